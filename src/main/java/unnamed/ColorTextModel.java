package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The model of a line of coloured figures beside a curve: one entry per indicator line, each with
 * the item that shows it (component pages' ColorTextItem, plat's GraphItem), the indicator whose
 * value it shows (getIndicator, kept in EqModel's indicators) and its coloured key and value
 * (plat's ColorSegment). Entry i of each list belongs to the same line.
 */
public class ColorTextModel extends EqModel {

    private final List<Object> items = new ArrayList<>();
    private final List<Object> segments = new ArrayList<>();

    /** Adds a line; a null part stays null (the controls skip such lines). */
    public void addLine(Object item, Object indicator, Object segment) {
        items.add(item);
        indicators.add(indicator);
        segments.add(segment);
        changed = true;
    }

    public int getCount() {
        return items.size();
    }

    @SuppressWarnings("unchecked")
    public <T> T getItem(int index) {
        return index >= 0 && index < items.size() ? (T) items.get(index) : null;
    }

    public int getSegmentCount() {
        return segments.size();
    }

    @SuppressWarnings("unchecked")
    public <T> T getSegment(int index) {
        return index >= 0 && index < segments.size() ? (T) segments.get(index) : null;
    }
}
