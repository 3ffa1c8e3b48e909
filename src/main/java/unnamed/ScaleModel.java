package unnamed;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * The model of a chart's scale: its labels (a text and a colour each), its range (top, bottom and
 * the base that the colours compare with), how its numbers are written (decimals, suffix, unit,
 * percent), how many marks it shows, and the colours of values above, below and at the base.
 */
public class ScaleModel extends EqModel {

    /** A label of the scale. */
    public static class Label {
        public String text;
        public int color;

        public Label(String text, int color) {
            this.text = text;
            this.color = color;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /** The indicator whose values the scale measures. */
    public static class Indicator {
        public boolean useDataDecimal;

        public boolean isUseDataDecimal() {
            return useDataDecimal;
        }
    }

    /** The graph that the scale belongs to. */
    public static class GraphItem {
        public boolean curveDecimal;

        public boolean useCurveDecimal() {
            return curveDecimal;
        }
    }

    private final List<Label> labels = new ArrayList<>();
    /** The images that an image-mode scale shows in place of its labels, top first. */
    private final List<Drawable> images = new ArrayList<>();
    private double max;
    private double min;
    private double base;
    private int riseColor;
    private int downColor;
    private int equalColor;
    private int decimalCount = 2;
    private int decimalSize = 2;
    private int percentDecimalCount = 2;
    private int scaleCount;
    private int showCount;
    private int textMode;
    private boolean imageMode;
    private boolean dupScale;
    private String suffix = "";
    private String unit = "";
    private Indicator indicator;
    private GraphItem graphItem;

    public ScaleModel() {
    }

    /** A model for the scale view that shows it (CurveUnit). */
    public ScaleModel(Object scale) {
    }

    public void addLabel(String text, int color) {
        labels.add(new Label(text, color));
    }

    public void addText(String text, int color) {
        addLabel(text, color);
    }

    public int getCount() {
        return labels.size();
    }

    public Label getLabel(int index) {
        return labels.get(index);
    }

    /** Forgets the labels. */
    public void clear() {
        labels.clear();
    }

    public void setColors(int rise, int down, int equal) {
        riseColor = rise;
        downColor = down;
        equalColor = equal;
    }

    public void setRange(double max, double min, double base) {
        this.max = max;
        this.min = min;
        this.base = base;
    }

    public void setValues(double max, double min, double base) {
        setRange(max, min, base);
    }

    public void setDecimalCount(int count) {
        decimalCount = count;
    }

    public void setDecimalSize(int size) {
        decimalSize = size;
    }

    public void setPercentDecimalCount(int count) {
        percentDecimalCount = count;
    }

    public void setScaleCount(int count) {
        scaleCount = count;
    }

    public void setShowCount(int count) {
        showCount = count;
    }

    public void setTextMode(int mode) {
        textMode = mode;
    }

    public void setImageMode(boolean imageMode) {
        this.imageMode = imageMode;
    }

    public void addImage(Drawable image) {
        images.add(image);
    }

    /** Whether the scale has its images (CurveUnit adds them once per model). */
    public boolean hasImages() {
        return !images.isEmpty();
    }

    public void setDupScale(boolean dupScale) {
        this.dupScale = dupScale;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /** A scale in percent: its suffix or unit is "%". */
    public boolean isShowPercent() {
        return "%".equals(suffix) || "%".equals(unit);
    }

    public boolean hasPercentScale() {
        return isShowPercent();
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void setIndicator(Indicator indicator) {
        this.indicator = indicator;
    }

    public GraphItem getGraphItem() {
        return graphItem;
    }

    public void setGraphItem(GraphItem graphItem) {
        this.graphItem = graphItem;
    }

    /**
     * The labels that a value scale shows: its own labels where it has them (a time scale), else
     * scaleCount values from max at the top down to min, written with decimalCount decimals (in
     * percent of the base, with percentDecimalCount, for a "%" scale), each coloured as it stands
     * to the base.
     */
    public List<Label> getShownLabels() {
        if (!labels.isEmpty() || scaleCount < 2 || max == min) {
            return new ArrayList<>(labels);
        }
        List<Label> shown = new ArrayList<>();
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < scaleCount; i++) {
            double value = max - (max - min) * i / (scaleCount - 1);
            if (isShowPercent()) {
                NumberFormatter.format(base == 0 ? 0 : (value - base) * 100 / base, percentDecimalCount, true, text);
                text.append('%');
            } else {
                NumberFormatter.format(value, decimalCount, true, text);
            }
            double diff = value - base;
            int color = Math.abs(diff) < Math.pow(10, -decimalCount) / 2 ? equalColor : diff > 0 ? riseColor : downColor;
            shown.add(new Label(text.toString(), color));
        }
        return shown;
    }
}
