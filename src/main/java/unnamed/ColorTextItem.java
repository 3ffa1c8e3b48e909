/*
 * One mutable line of chart text: a name and a value, each with its own colour, which the setters
 * change in place.
 */
package unnamed;

/** One line of a chart's texts (CurveColorText, CurveFloater): a name and a value, each in its colour. */
public class ColorTextItem {

    private String name;
    private String value;
    private int nameColor;
    private int valueColor;

    /**
     * The value starts null and both colours start as the one given; setValueColor or setColors
     * splits them afterwards.
     */
    public ColorTextItem(String name, int color) {
        this.name = name;
        this.nameColor = color;
        this.valueColor = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setText(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public int getNameColor() {
        return nameColor;
    }

    public void setNameColor(int color) {
        this.nameColor = color;
    }

    public int getValueColor() {
        return valueColor;
    }

    public void setValueColor(int color) {
        this.valueColor = color;
    }

    public void setColors(int nameColor, int valueColor) {
        this.nameColor = nameColor;
        this.valueColor = valueColor;
    }
}
