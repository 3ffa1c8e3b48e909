package unnamed;

import com.evtanix.plat.android.R;

/**
 * The attribute sets that the quote pages read from their layouts, by index (declared in
 * res/values/attrs_component_pages.xml, attrs_plat.xml and attrs_chart.xml in the order the pages
 * read them).
 */
public final class CurveStyleable {

    /** maxHeight, defaultHeight, offset (AndroidSlidingSpace; plat's sliding space reads the same set). */
    public static final int[] slidingSpace = R.styleable.SLIDING_SPACE;
    /** listType (DianBoXuanGuLandscape: which pick list the page asks for). */
    public static final int[] DIANBO_XUANGU_ATTRS = R.styleable.DianBoXuanGu;
    /** DIANBO_XUANGU_ATTRS under the portrait list's name (DBXGTable). */
    public static final int[] attrs = R.styleable.DianBoXuanGu;

    /** url, orderIndex (StockSDMMAndCJTJContainer: its order page and the paid function it sells). */
    public static final int[] STOCK_SDMM_CONTAINER = R.styleable.StockSdmmContainer;

    /** line height, title size, source size of a news list's rows (HQNewsList). */
    public static final int[] LIST_STYLEABLE = R.styleable.NewsList;
    /** the news list's group type (HQNewsList). */
    public static final int[] GROUP_STYLEABLE = R.styleable.NewsGroup;

    /** the F10 list's group type (F10List). */
    public static final int[] F10_LIST_ATTRS = R.styleable.NewsGroup;

    /** the company notice list's group type (CompanyNoticeList). */
    public static final int[] NOTICE_LIST_ATTRS = R.styleable.NewsGroup;

    /** curveType (CurveLayout: which chart its settings describe, 0 to 10). */
    public static final int[] CURVE_LAYOUT_ATTRS = R.styleable.CurveLayout;
    /** fuquanType, exRightsMode (CurveCtrl). */
    public static final int[] CURVE_CTRL_ATTRS = R.styleable.CurveCtrl;
    /** text size, text colour, stroke width, scrollable (CurveGraph). */
    public static final int[] CURVE_GRAPH = R.styleable.CurveGraph;

    private CurveStyleable() {
    }
}
