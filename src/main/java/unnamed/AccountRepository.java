package unnamed;

public class AccountRepository {
}

