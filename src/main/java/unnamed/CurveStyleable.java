package unnamed;

import com.evtanix.plat.android.R;

/**
 * The attribute sets that the quote pages read from their layouts, by index (declared in
 * res/values/attrs_component_pages.xml and attrs_plat.xml in the order the pages read them).
 */
public final class CurveStyleable {

    /** maxHeight, defaultHeight, offset (AndroidSlidingSpace; plat's sliding space reads the same set). */
    public static final int[] slidingSpace = R.styleable.SLIDING_SPACE;
    /** listType (DianBoXuanGuLandscape: which pick list the page asks for). */
    public static final int[] DIANBO_XUANGU_ATTRS = R.styleable.DianBoXuanGu;

    /** line height, title size, source size of a news list's rows (HQNewsList). */
    public static final int[] LIST_STYLEABLE = R.styleable.NewsList;
    /** the news list's group type (HQNewsList). */
    public static final int[] GROUP_STYLEABLE = R.styleable.NewsGroup;

    /** the company notice list's group type (CompanyNoticeList). */
    public static final int[] NOTICE_LIST_ATTRS = R.styleable.NewsGroup;

    private CurveStyleable() {
    }
}
