// Stand-in for the pull-to-refresh library (lib2, not served): a vertical layout that holds the
// refreshable view. A drag of more than a fifth of its height down from the top (or up from the
// bottom), where the mode allows that end, starts a refresh and calls the listener; the caller
// ends it with onRefreshComplete. No header or footer is drawn.
package com.handmark.pulltorefresh.lib2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    /** The texts of the header and footer. */
    public interface ILoadingLayout {
        void setRefreshingLabel(CharSequence label);
    }

    private final Mode defaultMode;
    private Mode mode;
    private State state = State.RESET;
    private T refreshableView;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private OnPullEventListener<T> onPullEventListener;
    private CharSequence refreshingLabel;
    private boolean scrollingWhileRefreshing;
    private boolean showViewWhileRefreshing = true;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.defaultMode = mode;
        this.mode = mode;
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** The views that a layout puts inside this one go into the refreshable view, when it holds views. */
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        if (refreshableView instanceof android.view.ViewGroup && child != refreshableView) {
            ((android.view.ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    /** Whether the refreshable view (a list, else a scroll view) shows its first row at its top edge. */
    protected boolean isReadyForPullStart() {
        if (!(refreshableView instanceof android.widget.AbsListView)) {
            return refreshableView.getScrollY() == 0;
        }
        android.widget.AbsListView list = (android.widget.AbsListView) refreshableView;
        return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    /** Whether the refreshable view (a list, else a scroll view) shows its last row at its bottom edge. */
    protected boolean isReadyForPullEnd() {
        if (!(refreshableView instanceof android.widget.AbsListView)) {
            View child = ((android.view.ViewGroup) refreshableView).getChildAt(0);
            return child == null || refreshableView.getScrollY() >= child.getHeight() - refreshableView.getHeight();
        }
        android.widget.AbsListView list = (android.widget.AbsListView) refreshableView;
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
        return list.getChildCount() == 0 || (list.getLastVisiblePosition() == count - 1
                && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    /** Back to the mode that the view was made with. */
    public void setDefaultMode() {
        mode = defaultMode;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    /** Starts a refresh from the start end, as the user's pull would. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * doScroll is ignored here, and the listener is called at once. In the library, doScroll
     * decides whether the header scrolls into view as the refresh starts.
     */
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            startRefresh(State.MANUAL_REFRESHING, mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET, mode);
        }
    }

    /** Ends the refresh at once. */
    public final void onFastRefeshComplete() {
        onRefreshComplete();
    }

    /** Whether the content keeps its own top padding under the header: no header is drawn, so it always does. */
    public void setCustomPaddingTop(boolean custom) {
    }

    /** Whether the content stays shown during a refresh. */
    public void setShowViewWhileRefreshing(boolean show) {
        showViewWhileRefreshing = show;
        getRefreshableView().setVisibility(show || !isRefreshing() ? VISIBLE : INVISIBLE);
    }

    /**
     * No indicator is ever drawn in this stub, whereas the library shows pull indicators when this
     * is on.
     */
    public void setShowIndicator(boolean show) {
    }

    /**
     * Ignored here; in the library this turns on refreshing by overscrolling the content.
     */
    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    /**
     * This proxy only stores the refreshing label, and nothing shows it. The library's proxy sets
     * the text on the header and footer layouts.
     */
    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setRefreshingLabel(CharSequence label) {
                refreshingLabel = label;
            }
        };
    }

    public CharSequence getRefreshingLabel() {
        return refreshingLabel;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            return false;
        }
        if (isRefreshing()) {
            return !scrollingWhileRefreshing;
        }
        float dy = event.getY() - downY;
        return (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart())
                || (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isRefreshing() || mode == Mode.DISABLED || mode == Mode.MANUAL_REFRESH_ONLY) {
            return false;
        }
        float dy = event.getY() - downY;
        // The library measures the pull against the header's size; this stub uses a fifth of its
        // own height, at least one pixel.
        float threshold = Math.max(getHeight() / 5f, 1f);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                Mode direction = dy > 0 ? Mode.PULL_FROM_START : Mode.PULL_FROM_END;
                setState(Math.abs(dy) > threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH, direction);
                return true;
            case MotionEvent.ACTION_UP:
                if (dy > threshold && mode.permitsPullFromStart()) {
                    startRefresh(State.REFRESHING, Mode.PULL_FROM_START);
                } else if (-dy > threshold && mode.permitsPullFromEnd()) {
                    startRefresh(State.REFRESHING, Mode.PULL_FROM_END);
                } else {
                    setState(State.RESET, mode);
                }
                return true;
            default:
                return false;
        }
    }

    private void startRefresh(State refreshing, Mode direction) {
        setState(refreshing, direction);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (direction == Mode.PULL_FROM_END) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else {
                onRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    private void setState(State newState, Mode direction) {
        state = newState;
        getRefreshableView().setVisibility(showViewWhileRefreshing || !isRefreshing() ? VISIBLE : INVISIBLE);
        if (onPullEventListener != null) {
            onPullEventListener.onPullEvent(this, newState, direction);
        }
    }
}
