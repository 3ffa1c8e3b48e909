package unnamed;

import java.util.HashSet;
import java.util.Set;

/** The condition types of the condition-order pages. */
public final class ConditionTypes {

    /**
     * The first page's types that the setting page's reselect list leaves out: those that it has no
     * form for (CdtUtils.NOT_SUPPORTED_TYPES) and the smart order (100103), which opens pages of
     * its own.
     */
    public static final Set<Integer> RESELECT_EXCLUDED_CODES = new HashSet<>(CdtUtils.NOT_SUPPORTED_TYPES);

    static {
        RESELECT_EXCLUDED_CODES.add(100103);
    }

    private ConditionTypes() {
    }
}
