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
    /** orientation, topOffset, edgeOffset, soundEnabled, clickable, handle, content, dragContent. */
    public static final int[] SLIDING_DRAWER = R.styleable.SLIDING_DRAWER;
    /** border, borderColor, marquee, ascent, ascentLeft, ascentTop, ascentRight, ascentBottom. */
    public static final int[] EXPAND_LABEL = R.styleable.EXPAND_LABEL;
    /** defaultScreen. */
    public static final int[] VIEW_SCROLLER = R.styleable.VIEW_SCROLLER;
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

    /** layoutMode, cellSpacing, lineFactor. */
    public static final int[] COLOR_TEXT_ATTRS = R.styleable.COLOR_TEXT_ATTRS;
    /** rows, columns, dashGap, dashLength, gridType, lineWidth, referenceLine, referenceLineWidth, lineColor, skipColumn, skipRow. */
    public static final int[] CURVE_GRID = R.styleable.CURVE_GRID;
    /** align, orientation, textSize, textScale, totalCount, showCount, duplicate, singleColor, singleTextColor, skipIndex. */
    public static final int[] AndroidCurveScale = R.styleable.AndroidCurveScale;
    /** cursorOn, cursorColor, cellCursorEnable, headersColor, headersFontSize, borderLineColor, borderLineWidth, vertical and horizontal lines, (9, 10 unused), valuesColor, valuesFontSize, colPadding, rowPadding. */
    public static final int[] AndroidFloadTable = R.styleable.AndroidFloadTable;
    /** (0-2 unused), headersColor, headersFontSize, borderLineColor, borderLineWidth, vertical and horizontal lines, left and top border, valuesColor, cellFontSize, colPadding, rowPadding, (15 unused), requestRows, bgColor, left and right angle, verticalDecile. */
    public static final int[] ANDROID_TABLE = R.styleable.ANDROID_TABLE;
    /** the row layout. */
    public static final int[] AndroidListView = R.styleable.AndroidListView;

    public static final int[] BUTTON_BAR = R.styleable.BUTTON_BAR;
    public static final int[] AndroidHQNewsList = R.styleable.AndroidHQNewsList;
    public static final int[] newsGroupAttrs = R.styleable.newsGroupAttrs;
    public static final int[] ANDROID_WEB_VIEW = R.styleable.ANDROID_WEB_VIEW;
    public static final int[] ColumnDragableListView = R.styleable.ColumnDragableListView;
    public static final int[] TABLE_ATTRS = R.styleable.TABLE_ATTRS;

    private StyleableAttrs() {
    }
}
