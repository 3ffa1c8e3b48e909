package unnamed;

public class UserAccount {
}

