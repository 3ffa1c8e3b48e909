package unnamed;

/** Holds the toasts back while a dialog that asks for quiet is up. */
public class ToastManager {

    private static final ToastManager INSTANCE = new ToastManager();

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    public static ToastManager instance() {
        return INSTANCE;
    }

    public void setBlocked(boolean blocked) {
        CustomToast.setBlocked(blocked);
    }
}
