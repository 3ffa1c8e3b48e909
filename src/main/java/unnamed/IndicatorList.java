package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of one technical indicator (a chart unit's model, CurveUnitModel). forTech gives the
 * indicators that the chart layouts name (curve settings, res/raw/curve.properties): 7001 the
 * time-share price line over the price series (id 10).
 */
public class IndicatorList {

    public static final int TECH_FENSHI_PRICE = 7001;

    private final List<IndicatorConfig> indicators = new ArrayList<>();

    /** The indicator list of a technical indicator, null for one that no layout names. */
    public static IndicatorList forTech(int techType, String title) {
        if (techType != TECH_FENSHI_PRICE) {
            return null;
        }
        IndicatorList list = new IndicatorList();
        list.indicators.add(new IndicatorConfig(techType, title, 100, new int[] {CurveData.ID_PRICE}, 0xFF2A7AE2));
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
