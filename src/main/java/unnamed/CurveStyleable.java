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

    private CurveStyleable() {
    }
}
