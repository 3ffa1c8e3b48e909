package unnamed;

import com.evtanix.plugininterface.StockListModel;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Watches the colours of the holdings (profit up, down or even) from one answer to the next: a
 * stock whose colours changed is collected, and the changes are recorded (statistics
 * "chicang.color") once per answer.
 */
public class ColorRefreshHelper {

    private static final ColorRefreshHelper INSTANCE = new ColorRefreshHelper();
    private final Map<String, int[]> lastColors = new HashMap<>();
    private String lastFlushed;

    public static ColorRefreshHelper getInstance() {
        return INSTANCE;
    }

    /** True where the stock's colours differ from its last answer's (its code is then added to codes). */
    public synchronized boolean collectChanged(StockListModel model, StringBuffer codes) {
        if (model == null || model.stockCode == null) {
            return false;
        }
        int[] colors = model.getDataColorList();
        int[] before = lastColors.put(model.stockCode, colors == null ? null : colors.clone());
        boolean changed = before != null && !Arrays.equals(before, colors);
        if (changed) {
            codes.append(codes.length() == 0 ? "" : ",").append(model.stockCode);
        }
        return changed;
    }

    /** Records the codes whose colours changed. */
    public synchronized void flushColors(String codes) {
        if (codes != null && !codes.isEmpty() && !codes.equals(lastFlushed)) {
            lastFlushed = codes;
            Statistics.logEvent("chicang.color." + codes, true);
        }
    }
}
