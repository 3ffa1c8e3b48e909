package unnamed;

/** The condition-order pages' switches: which entries and help the first page shows (all on). */
public final class CdtSwitches {

    private CdtSwitches() {
    }

    public static boolean isSmartConditionOn() {
        return true;
    }

    public static boolean isConditionTradeOn() {
        return true;
    }

    public static boolean isHelpOn() {
        return true;
    }
}
