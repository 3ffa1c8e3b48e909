/*
 * Holds a page indicator's settings as plain fields with getters and setters, and getClassType
 * reports the fixed type 1023. No setter checks its value, so a focus index outside 0 to count
 * minus one, or a negative width, gap or padding, is stored as given.
 */
package unnamed;

/** The page indicator of a paged view (class type 1023): the count of pages, the focused one, and how the dots are drawn. */
public class IndicatorModel extends EqModel {

    public static final int CLASS_TYPE = 1023;

    /**
     * Always 1023, whatever the fields hold.
     */
    @Override
    public int getClassType() {
        return CLASS_TYPE;
    }

    /**
     * count and focusIndex are independent: a new count leaves focusIndex where it was, even past
     * the last page.
     */
    private int count;
    private int focusIndex;
    private int itemWidth;
    private int itemGap;
    private int strokeWidth;
    private int focusColor;
    private int normalColor;
    private int topPadding;
    private int bottomPadding;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getFocusIndex() {
        return focusIndex;
    }

    public void setFocusIndex(int focusIndex) {
        this.focusIndex = focusIndex;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getItemGap() {
        return itemGap;
    }

    public void setItemGap(int itemGap) {
        this.itemGap = itemGap;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public int getFocusColor() {
        return focusColor;
    }

    public void setFocusColor(int focusColor) {
        this.focusColor = focusColor;
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getTopPadding() {
        return topPadding;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public int getBottomPadding() {
        return bottomPadding;
    }

    public void setBottomPadding(int bottomPadding) {
        this.bottomPadding = bottomPadding;
    }
}
