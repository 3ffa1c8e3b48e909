/*
 * Holds a scale's texts and colours as parallel arrays, top to bottom; the texts alone set the
 * count.
 */
package unnamed;

/** The scale beside a curve: its texts and their colours, top to bottom. */
public class CurveScaleModel extends EqModel {

    private String[] scaleTexts;
    private int[] scaleColors;

    public String[] getScaleTexts() {
        return scaleTexts;
    }

    public void setScaleTexts(String[] scaleTexts) {
        this.scaleTexts = scaleTexts;
    }

    public int[] getScaleColors() {
        return scaleColors;
    }

    public void setScaleColors(int[] scaleColors) {
        this.scaleColors = scaleColors;
    }

    /**
     * Zero without texts, so a loop up to this count never reads the null array.
     */
    public int getScaleCount() {
        return scaleTexts == null ? 0 : scaleTexts.length;
    }

    public String getScaleText(int i) {
        return scaleTexts[i];
    }

    /**
     * Missing or too few colours give 0.
     */
    public int getScaleColor(int i) {
        return scaleColors != null && i < scaleColors.length ? scaleColors[i] : 0;
    }
}
