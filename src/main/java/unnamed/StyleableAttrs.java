package unnamed;

import com.evtanix.plat.android.R;

/**
 * The attribute sets that the page controls read from their layouts, by index (res/values/
 * attrs_plat.xml declares them in the order the controls read them).
 */
public final class StyleableAttrs {

    /** backgroundColor, progressColor, borderColor. */
    public static final int[] AndroidGraduation = R.styleable.AndroidGraduation;
    /** fillColor, strokeColor. */
    public static final int[] queueAttrs = R.styleable.queueAttrs;
    /** maxHeight, defaultHeight, offset. */
    public static final int[] SLIDING_SPACE = R.styleable.SLIDING_SPACE;
    /** checked, noticeMode. */
    public static final int[] EXPAND_RADIO = R.styleable.EXPAND_RADIO;

    /** inputMax. */
    public static final int[] AndroidEdit = R.styleable.AndroidEdit;

    /** paddingLeft, paddingRight, paddingTop, paddingBottom, itemPadding, itemHeight, (unused), textSize. */
    public static final int[] CJTJ_LIST = R.styleable.CJTJ_LIST;
    /** cursorMode, color, radius. */
    public static final int[] CURSOR_CTRL = R.styleable.CURSOR_CTRL;
    /** diameter. */
    public static final int[] pieChartAttrs = R.styleable.pieChartAttrs;
    /** clickEnabled. */
    public static final int[] simpleTableItemAttrs = R.styleable.simpleTableItemAttrs;
    /** onItemSelectListen. */
    public static final int[] SPINNER = R.styleable.SPINNER;
    /** columnWidth, itemHeight, fixCount. */
    public static final int[] DragableListViewItem = R.styleable.DragableListViewItem;

    /** needDiv. */
    public static final int[] seekBarAttrs = R.styleable.seekBarAttrs;

    private StyleableAttrs() {
    }
}
