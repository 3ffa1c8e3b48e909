package unnamed;

public class AccountFactory {
}

