package unnamed;

import java.util.HashSet;
import java.util.Set;

/**
 * What the trading notices and ads report while their page is in front: each one's display once
 * (isReported remembers the ids until reset, when the page comes to the front again), and whether
 * the notices are being tried out (the preference "sp_weituo_notice"/"simulated"), when displays
 * are reported as clicks of type 1.
 */
public class NoticeParamChecker {

    private final Set<String> reported = new HashSet<>();

    public void reset() {
        reported.clear();
    }

    /** Whether id was reported since the last reset; the first call for an id records it. */
    public boolean isReported(String id) {
        return !reported.add(id);
    }

    public boolean isSimulated() {
        return PreferenceUtils.getBoolean("sp_weituo_notice", "simulated", false);
    }
}
