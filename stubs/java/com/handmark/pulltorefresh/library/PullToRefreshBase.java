/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which no
 * package registry serves: the members that the project calls, written from its callers. A view
 * wraps a refreshable view (a list, a scroll view); pulling it down at its top (or up at its
 * end) past a threshold starts a refresh and tells the listener; onRefreshComplete ends it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How far a pull must go, in touch slops, to start a refresh. */
    private static final int PULL_SLOPS = 3;

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean overScrollEnabled = true;
    private boolean scrollingWhileRefreshingEnabled;
    private boolean showViewWhileRefreshing = true;
    private float downY;
    private boolean pulling;
    private boolean pullingFromStart;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerView = makeLabel(context);
        footerView = makeLabel(context);
        refreshableView = createRefreshableView(context, attrs);
        super.addView(headerView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        super.addView(refreshableView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footerView, -1, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Views added to this view (a layout's own children) go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(refreshableView instanceof ViewGroup)) {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    private static TextView makeLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(0, pad, 0, pad);
        label.setVisibility(GONE);
        return label;
    }

    /** The wrapped view, made once when this view is made. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the wrapped view shows its first content at the top. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the wrapped view shows its last content at the bottom. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final Mode getMode() {
        return mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    /** A listener may name a subclass of the wrapped view's type. */
    @SuppressWarnings("unchecked")
    public final void setOnRefreshListener(OnRefreshListener2<? extends T> listener) {
        onRefreshListener2 = (OnRefreshListener2<T>) listener;
    }

    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
        overScrollEnabled = enabled;
    }

    /** Whether the refreshable view may scroll while a refresh runs (not by default). */
    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    /** Whether the header (or footer) stays shown while a refresh runs (by default it does). */
    public final void setShowViewWhileRefreshing(boolean show) {
        showViewWhileRefreshing = show;
    }

    /** The library's pull indicators beside the view: this stand-in draws none. */
    public final void setShowIndicator(boolean show) {
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the refreshing header; with notify, the listener is told as if the user pulled. */
    public final void setRefreshing(boolean notify) {
        startRefreshing(true, notify);
    }

    public final void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    /** Ends the refresh; success tells whether the new data came. */
    public final void onRefreshComplete(boolean success) {
        onRefreshComplete();
    }

    private void startRefreshing(boolean fromStart, boolean notify) {
        refreshing = true;
        TextView label = fromStart ? headerView : footerView;
        label.setText(fromStart ? "正在刷新…" : "正在加载…");
        label.setVisibility(showViewWhileRefreshing ? VISIBLE : GONE);
        if (!notify) {
            return;
        }
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            // The refreshable view gets the touches only if it may scroll meanwhile.
            return !scrollingWhileRefreshingEnabled;
        }
        if (mode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
                    pulling = true;
                    pullingFromStart = true;
                } else if (-dy > touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
                    pulling = true;
                    pullingFromStart = false;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing && !scrollingWhileRefreshingEnabled) {
            return true;
        }
        if (!pulling) {
            return super.onTouchEvent(event);
        }
        float distance = Math.abs(event.getY() - downY);
        boolean far = distance > PULL_SLOPS * touchSlop;
        TextView label = pullingFromStart ? headerView : footerView;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                label.setText(far ? "松开刷新" : pullingFromStart ? "下拉刷新" : "上拉加载");
                label.setVisibility(overScrollEnabled || far ? VISIBLE : GONE);
                return true;
            case MotionEvent.ACTION_UP:
                pulling = false;
                if (far) {
                    startRefreshing(pullingFromStart, true);
                } else {
                    label.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                label.setVisibility(GONE);
                return true;
            default:
                return true;
        }
    }
}
