package unnamed;

import com.evtanix.android.component.CurveHorizontalScrollView;

/** Hears a chart unit's scroll view fling or scroll, so that the other units follow it. */
public interface ScrollListener {

    void onFling(CurveHorizontalScrollView view, int velocity);

    void onScrollTo(CurveHorizontalScrollView view, int width, int height);
}
