package unnamed;

/** The statistics' keys of the my-orders pages. */
public final class ConditionTrackUtils {

    private ConditionTrackUtils() {
    }

    public static String getPageKey(int pageId) {
        return CdtUtils.getCbasPrefix(pageId);
    }
}
