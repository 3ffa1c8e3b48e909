package unnamed;

public class AccountUtils {
}

