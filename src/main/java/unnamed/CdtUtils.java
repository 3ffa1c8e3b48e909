package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The condition-order pages' helpers. */
public final class CdtUtils {

    /**
     * The condition types that the setting page (3031, NewOrderSettingPage) has no form for: the
     * first page shows them and opens nothing.
     */
    public static final Set<Integer> NOT_SUPPORTED_TYPES =
            new HashSet<>(Arrays.asList(100405, 100700, 100800));

    private CdtUtils() {
    }

    /** The statistics' name of a condition-order page. */
    public static String getCbasPrefix(int pageId) {
        return "jiaoyi_tiaojian_" + pageId;
    }
}
