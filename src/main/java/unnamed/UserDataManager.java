package unnamed;

public class UserDataManager {
}

