package unnamed;

/**
 * The voice assistant's state: which of its views is in front (-1 none), as its page reports it;
 * refreshState() tells the app whether the assistant shows (AppState).
 */
public class AssistantCore {

    private static final AssistantCore INSTANCE = new AssistantCore();

    private int foregroundView = -1;

    public static AssistantCore getInstance() {
        return INSTANCE;
    }

    public void onViewForeground(int view) {
        foregroundView = view;
    }

    public void onViewBackground(int view) {
        if (foregroundView == view) {
            foregroundView = -1;
        }
    }

    public void refreshState() {
        AppState.voiceAssistantShowing = foregroundView >= 0;
    }
}
