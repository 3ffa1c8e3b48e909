package unnamed;

public class LoginInfo {
}

