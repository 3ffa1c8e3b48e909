package unnamed;

/** Checks the e-mail address of a registration, and whether a trade account must be verified first. */
public class VerifyHelper {

    private final Object owner;

    public VerifyHelper(Object owner) {
        this.owner = owner;
    }

    /**
     * Whether the entry must be verified before it logs in: it is bound to the signed-in user and
     * the user has not given the protect password in this session.
     */
    public static boolean needsVerification(PositionEntry positionEntry) {
        String userId = UserInfo.currentUserId();
        return positionEntry != null && AccountManager.getInstance().getBindingInfo(userId, positionEntry) != null
                && !AccountManager.getInstance().isPasswordVerified(userId);
    }

    /** Runs the verification task of the entry (a Runnable). */
    public static void verify(PositionEntry positionEntry, Object task) {
        if (task instanceof Runnable) {
            ((Runnable) task).run();
        }
    }
}
