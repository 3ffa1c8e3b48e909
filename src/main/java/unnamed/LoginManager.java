package unnamed;

public class LoginManager {

    public interface Callback {
    }

    public interface Listener {
    }
}

