package unnamed;

/**
 * One line (or bar set) that a chart unit draws over its data (CurveGraph, CurveUnit's texts and
 * floaters): the technical indicator it belongs to, how it draws (drawType: 100 a line, 101
 * red/green bars, 102 rights marks, 103 volume, 104 histogram, 105 K-line candles ...), the data
 * series that it reads (data ids), the series whose values its texts show (output ids), the range
 * that scales it, its colours, name and number format. IndicatorList.forTech makes them.
 */
public class IndicatorConfig {

    private final int techId;
    private final String name;
    private final int drawType;
    private final int[] dataIds;
    private final int[] colors;
    private int rangeId;
    private int decimal = 2;
    private boolean useDataDecimal = true;

    public IndicatorConfig(int techId, String name, int drawType, int[] dataIds, int... colors) {
        this.techId = techId;
        this.name = name;
        this.drawType = drawType;
        this.dataIds = dataIds;
        this.colors = colors;
    }

    public int getTechId() {
        return techId;
    }

    public int getIndicatorId() {
        return techId;
    }

    public String getName() {
        return name;
    }

    public int getDrawType() {
        return drawType;
    }

    public int[] getDataIds() {
        return dataIds;
    }

    /** The series that the texts show: the data series themselves. */
    public int[] getOutputIds() {
        return dataIds;
    }

    /** The lines that the indicator draws, one a data series. */
    public int[] getLines() {
        return dataIds;
    }

    public int getRangeId() {
        return rangeId;
    }

    public int[] getColors() {
        return colors;
    }

    /** The colour at index, Integer.MIN_VALUE where the indicator has none. */
    public int getColor(int index) {
        return colors != null && index >= 0 && index < colors.length ? colors[index] : Integer.MIN_VALUE;
    }

    public int getDecimal() {
        return decimal;
    }

    public int getDecimalCount() {
        return decimal;
    }

    /** Whether values are written with the data's own decimals (a price's) rather than the indicator's. */
    public boolean useDataDecimal() {
        return useDataDecimal;
    }

    public boolean isUseDataDecimal() {
        return useDataDecimal;
    }

    public int getDivisor() {
        return 1;
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isPercent() {
        return false;
    }

    public boolean isShowSign() {
        return false;
    }

    public boolean isTimeValue() {
        return false;
    }

    public boolean isSingleValue() {
        return false;
    }

    public boolean isNameHidden() {
        return false;
    }

    public boolean isFixedNameColor() {
        return true;
    }

    public boolean hasDynamicColor() {
        return false;
    }

    public boolean isUseLastValue() {
        return false;
    }
}
