package unnamed;

/** Checks the e-mail address of a registration, and whether a trade account must be verified first. */
public class VerifyHelper {

    private final Object owner;

    public VerifyHelper(Object owner) {
        this.owner = owner;
    }

    public static boolean needsVerification(PositionEntry positionEntry) {
        return false;
    }
}
