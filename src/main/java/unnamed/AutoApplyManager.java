package unnamed;

/**
 * The margin account's automatic new-share application: the pages that show today's applications
 * listen to the tips of today's new shares (NoticeManager), from start on.
 */
public class AutoApplyManager {

    /** Hears that today's new-share application tip changed. */
    public interface Listener extends NoticeManager.NoticeListener {
    }

    private static final AutoApplyManager INSTANCE = new AutoApplyManager();

    private boolean started;

    public static AutoApplyManager getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        NoticeManager.getInstance().addListener(listener);
    }

    public void removeListener(Listener listener) {
        NoticeManager.getInstance().removeListener(listener);
    }

    /** The automatic application runs for the account (RzrqModeHelper mode 1). */
    public void start() {
        started = true;
    }
}
