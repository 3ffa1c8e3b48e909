package unnamed;

/** One figure of the K-line head: its label and value, each with its colour. */
public class HeadTextItem {

    private final String label;
    private final int labelColor;
    private final String value;
    private final int valueColor;

    public HeadTextItem(String label, int labelColor, String value, int valueColor) {
        this.label = label;
        this.labelColor = labelColor;
        this.value = value;
        this.valueColor = valueColor;
    }

    public String getLabel() {
        return label;
    }

    public int getLabelColor() {
        return labelColor;
    }

    public String getValue() {
        return value;
    }

    public int getValueColor() {
        return valueColor;
    }
}
