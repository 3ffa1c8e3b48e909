package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The data of one chart unit (CurveUnitModel): the series of the server's curve answer
 * (StuffCurveStruct: id 1 the time or date, 10 the price, 7/8/9/11 open, high, low and close, 13
 * the volume) as numbers, where each item stands across the graph at each zoom level
 * (calcAxisPos), and the range of each indicator over the part that shows (calcIndicator,
 * buildScale). A time-share puts each item at its minute of the trading day across the whole width; a K line puts
 * one item a cell, ITEM_WIDTHS[zoom] wide, and shows the newest items that fit.
 */
public class CurveData {

    public static final int ID_TIME = 1;
    public static final int ID_PRICE = 10;
    public static final int ID_OPEN = 7;
    /** The minutes of a trading day's time-share (9:30-11:30, 13:00-15:00, both ends). */
    public static final int FENSHI_MINUTES = 241;
    /** A value that breaks a line, and one that is missing (carried on from the one before). */
    public static final double INVALID = 2147483647d;
    public static final double MISSING = -2147483648d;

    /** A K line's zoom levels: a bar's width, and a cell's (bar and gap). */
    public static final int[] BAR_WIDTHS = {1, 3, 5, 7, 9};
    public static final int[] ITEM_WIDTHS = {3, 5, 8, 11, 14};
    /** The same cells under the names that the units read. */
    public static final int[] cellWidths = ITEM_WIDTHS;
    public static final int[] cellSteps = ITEM_WIDTHS;

    private final Map<Integer, DataSeries> series = new HashMap<>();
    private final Map<Integer, ValueRange> ranges = new HashMap<>();
    private StuffCurveStruct source;
    private String key;
    private boolean fenshi;
    private int count;
    private int decimal = 2;
    private double base = Double.NaN;
    private AxisValues axisValues;

    public static boolean isInvalid(double value) {
        return value == INVALID || value == MISSING;
    }

    public static boolean isInvalidValue(double value) {
        return isInvalid(value);
    }

    /** A series value that is written as a text of its own: none of the answers' series is, so the caller formats the number. */
    public static String formatSpecialValue(double value, StringBuffer tmp) {
        return null;
    }

    /** Reads the series of a curve answer; the indicators name the series that they draw. */
    public void build(StuffCurveStruct struct, IndicatorList indicators) {
        source = struct;
        series.clear();
        ranges.clear();
        if (struct == null) {
            return;
        }
        key = struct.getExtData(4) + "/" + struct.getExtData(32769);
        fenshi = !struct.hasColumn(ID_OPEN);
        count = struct.getRowCount();
        for (int id : struct.getColumnIds()) {
            String[] texts = struct.getColumn(id);
            double[] values = new double[texts.length];
            for (int i = 0; i < texts.length; i++) {
                values[i] = parse(texts[i]);
                if (id == ID_PRICE && texts[i].indexOf('.') >= 0) {
                    decimal = texts[i].length() - texts[i].indexOf('.') - 1;
                }
            }
            series.put(id, new DataSeries(values, struct.getColors(id)));
        }
        Object preClose = struct.getExtData(6);
        base = preClose instanceof Number ? ((Number) preClose).doubleValue() : parse(String.valueOf(preClose));
    }

    private static double parse(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return INVALID;
        }
    }

    public boolean isBuilt() {
        return source != null;
    }

    public StuffCurveStruct getSourceData() {
        return source;
    }

    /** The stock and period that the data is of. */
    public String getKey() {
        return key;
    }

    public int getCount() {
        return count;
    }

    public int getLength() {
        return count;
    }

    public int getDecimal() {
        return decimal;
    }

    public int getDecimalCount() {
        return decimal;
    }

    public DataSeries getSeries(int id) {
        return series.get(id);
    }

    /** The time axis of a time-share: the session's opening, midday and closing minutes. */
    public Object getExtra(int id) {
        return id == 32770 && fenshi ? new int[] {570, 690, 780, 900} : null;
    }

    /**
     * Where the items stand across a graph width wide, at each zoom level: a time-share's day
     * across the width, a K line's cells from the left, as many as fit (all of them when the graph
     * scrolls).
     */
    public void calcAxisPos(int width, int height, boolean scrollable, boolean keepStart) {
        int[][] positions = new int[ITEM_WIDTHS.length][];
        DataSeries times = series.get(ID_TIME);
        for (int zoom = 0; zoom < ITEM_WIDTHS.length; zoom++) {
            int slots = fenshi ? count : scrollable ? Math.max(count, 1) : Math.max(1, width / ITEM_WIDTHS[zoom]);
            int[] pos = new int[slots];
            for (int i = 0; i < slots; i++) {
                pos[i] = fenshi ? sessionMinute(times.getValues()[i]) * (width - 1) / (FENSHI_MINUTES - 1)
                        : i * ITEM_WIDTHS[zoom];
            }
            positions[zoom] = pos;
        }
        axisValues = new AxisValues(positions);
    }

    /** The minute of the trading day that a time (hhmm) falls on: 9:30 is 0, 11:30 and 13:00 are 120, 15:00 is 240. */
    static int sessionMinute(double hhmm) {
        int minute = (int) hhmm / 100 * 60 + (int) hhmm % 100;
        int fromOpen = minute - 570;
        if (minute > 690) {
            fromOpen = Math.max(120, minute - 780 + 120);
        }
        return Math.max(0, Math.min(FENSHI_MINUTES - 1, fromOpen));
    }

    public int[] getPositions(int zoom) {
        return axisValues == null || zoom < 0 || zoom >= axisValues.positions.length ? null : axisValues.positions[zoom];
    }

    public int[] getAxisPositions(int zoom) {
        return getPositions(zoom);
    }

    public AxisValues getAxisValues() {
        return axisValues;
    }

    public void setAxisValues(AxisValues axisValues) {
        this.axisValues = axisValues;
    }

    /**
     * The range of an indicator's series over items start to end (exclusive). A time-share's range
     * stands even around the previous close, so that the close is the middle line.
     */
    public void calcIndicator(int start, int end, Object indicator, boolean replace) {
        IndicatorConfig config = (IndicatorConfig) indicator;
        if (!replace && ranges.containsKey(config.getRangeId())) {
            return;
        }
        double max = -Double.MAX_VALUE;
        double min = Double.MAX_VALUE;
        for (int id : config.getDataIds()) {
            DataSeries s = series.get(id);
            if (s == null) {
                continue;
            }
            double[] values = s.getValues();
            for (int i = Math.max(0, start); i < Math.min(end, values.length); i++) {
                if (!isInvalid(values[i])) {
                    max = Math.max(max, values[i]);
                    min = Math.min(min, values[i]);
                }
            }
        }
        if (max < min) {
            ranges.remove(config.getRangeId());
            return;
        }
        double rangeBase = Double.isNaN(base) || base == INVALID ? (max + min) / 2 : base;
        if (fenshi) {
            double spread = Math.max(Math.max(max - rangeBase, rangeBase - min), rangeBase * 0.001);
            max = rangeBase + spread;
            min = rangeBase - spread;
        }
        ranges.put(config.getRangeId(), new ValueRange(max, min, rangeBase));
    }

    public void buildScale(int start, int end, IndicatorConfig indicator, boolean replace) {
        calcIndicator(start, end, indicator, replace);
    }

    public void buildScales(int start, int end, IndicatorList indicators) {
        for (int i = 0; indicators != null && i < indicators.getCount(); i++) {
            buildScale(start, end, indicators.getIndicator(i), true);
        }
    }

    public ValueRange getMaxMin(int rangeId) {
        return ranges.get(rangeId);
    }

    /** The range of the first indicator (the unit's scale). */
    public ValueRange getRange() {
        return ranges.get(0);
    }

    /**
     * Switches the rights adjustment of the prices (from one fuquan type to another): the answers
     * carry no adjustment factors, so the prices stand as the server sent them.
     */
    public void convertPeriod(int fromPeriod, int toPeriod) {
    }
}
