package unnamed;

public class BindingCallbackManager {

    public interface PageEventListener {
    }

    public interface Callback {
    }
}

