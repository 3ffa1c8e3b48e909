package unnamed;

public class LoginStateManager {

    public interface LoginStateListener {
    }
}

