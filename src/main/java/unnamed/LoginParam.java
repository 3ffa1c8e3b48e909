package unnamed;

public class LoginParam {

    public static class Builder {
    }
}

