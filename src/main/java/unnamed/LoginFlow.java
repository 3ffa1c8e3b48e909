package unnamed;

public class LoginFlow {
}

