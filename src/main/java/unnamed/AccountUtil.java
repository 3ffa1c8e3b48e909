package unnamed;

public class AccountUtil {
}

