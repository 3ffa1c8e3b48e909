package unnamed;

import java.util.Hashtable;

/** The data ids of the capital figures (total profit, today's profit, position, assets). */
public class ThemeIds {

    public static final int[] FIELD_IDS = {};

    public static final int[] CAPITAL_IDS = FIELD_IDS;

    public interface Listener {
        void updateCaptialView(Hashtable<Integer, String> values);
    }
}
