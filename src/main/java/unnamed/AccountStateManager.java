package unnamed;

public class AccountStateManager {
}

