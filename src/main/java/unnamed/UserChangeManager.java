package unnamed;

public class UserChangeManager {
}

