package unnamed;

/**
 * Asks whether the margin account may apply for new shares before a jump to the apply pages
 * (frames 2882, 2883) while the account's mode (RzrqModeHelper) is not known: the info that the
 * runtime data keeps answers at once, and the listener hears it.
 */
public class SupportApplyRouter {

    private static final SupportApplyRouter INSTANCE = new SupportApplyRouter();

    public static SupportApplyRouter getInstance() {
        return INSTANCE;
    }

    public void requestSupport(RzrqSupportListener listener, SupportApplyInfo info) {
        if (listener != null) {
            listener.onRZRQSupportApplyReceived(info);
        }
    }
}
