package unnamed;

public class LoginValidator {
}

