package unnamed;

/**
 * One segment of a line of coloured figures: a key and its value, each with its colour. The curve
 * controls read the same as first and second text and colour.
 */
public class ColorSegment {

    private final String key;
    private final String value;
    private final int keyColor;
    private final int valueColor;

    public ColorSegment(String key, int keyColor, String value, int valueColor) {
        this.key = key;
        this.keyColor = keyColor;
        this.value = value;
        this.valueColor = valueColor;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getKeyColor() {
        return keyColor;
    }

    public int getValueColor() {
        return valueColor;
    }

    public String getFirstText() {
        return key;
    }

    public String getSecondText() {
        return value;
    }

    public int getFirstColor() {
        return keyColor;
    }

    public int getSecondColor() {
        return valueColor;
    }
}
