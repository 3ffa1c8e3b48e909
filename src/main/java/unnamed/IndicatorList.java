package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of one technical indicator (a chart unit's model, CurveUnitModel). forTech gives the
 * indicators that the chart layouts name (curve settings, res/raw/curve.properties): 7001 the
 * time-share price line over the price series (id 10); 7101 the K line's candles, 7102 its volume.
 */
public class IndicatorList {

    public static final int TECH_FENSHI_PRICE = 7001;
    /** The K line's candles over open (7), high (8), low (9) and close (11); its volume bars (13). */
    public static final int TECH_KLINE = 7101;
    public static final int TECH_VOLUME = 7102;
    private static final int RISE = 0xFFE93030;
    private static final int DROP = 0xFF009900;

    private final List<IndicatorConfig> indicators = new ArrayList<>();

    /** The indicator list of a technical indicator, null for one that no layout names. */
    public static IndicatorList forTech(int techType, String title) {
        IndicatorList list = new IndicatorList();
        if (techType == TECH_FENSHI_PRICE) {
            list.indicators.add(new IndicatorConfig(techType, title, 100, new int[] {CurveData.ID_PRICE}, 0xFF2A7AE2));
        } else if (techType == TECH_KLINE) {
            list.indicators.add(new IndicatorConfig(techType, title, 105, new int[] {CurveData.ID_OPEN, 8, 9, 11}, RISE, DROP));
        } else if (techType == TECH_VOLUME) {
            list.indicators.add(new IndicatorConfig(techType, title, 103, new int[] {13}, RISE, DROP));
        } else {
            return null;
        }
        return list;
    }

    public int getCount() {
        return indicators.size();
    }

    public IndicatorConfig getIndicator(int index) {
        return indicators.get(index);
    }

    public List<IndicatorConfig> toList() {
        return indicators;
    }
}
