package unnamed;

public class AccountFlagUtil {
}

