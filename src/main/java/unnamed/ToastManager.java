package unnamed;

/**
 * Holds the toasts back while a dialog that asks for quiet is up, and shows the voice assistant
 * (the home page's voice button, a trading page's back view).
 */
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

    /**
     * Shows the voice assistant. Its own page (a React view) is not in this program; the
     * assistant answers through the intelligent adviser's page, which QuestionManager opens with a
     * question: here it opens with none.
     */
    public void show(boolean flag, int jumpFrom) {
        QuestionManager.getInstance().ask("", null, null);
    }
}
