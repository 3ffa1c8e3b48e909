package unnamed;

public class AccountStateChecker {
}

