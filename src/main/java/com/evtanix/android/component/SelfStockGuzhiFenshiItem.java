/*
 * Lays out a list row made of a value bar, a compact chart view (simpleFenshi) and an expandable
 * overlay container (fenshiContainer), and switches between a collapsed and an expanded state. A
 * tap on the value bar runs handleItemClick, which animates both views and the row height, passes
 * the stock info and foreground/background calls to whichever view is now shown, and notifies the
 * FenshiStateListener. When the parent is a DragSortItemViewLeftSlideable, left-sliding is blocked
 * while expanded and taps are ignored while the row is slid open. The child views are looked up in
 * onFinishInflate, so the other methods rely on inflation having finished.
 */
package com.evtanix.android.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.curve.view.SimpleFenshiComponent;
import com.evtanix.android.component.hangqing.selfcode.SelfCodeDpOverLayContainer;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.mobeta.android.dslv.DragSortItemViewLeftSlideable;

import unnamed.ContainerLifecycle;
import unnamed.TitleStruct;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.CbasReporter;
import unnamed.Logger;
import unnamed.HandleProvider;
import unnamed.CurveZone;
import unnamed.DpData;

public class SelfStockGuzhiFenshiItem extends LinearLayout implements
        ContainerLifecycle, HandleProvider {

    /**
     * Called only from handleItemClick, with isOpen true when the tap expanded the container;
     * openFenshiComponent and closeFenshiComponent never call it.
     */
    public interface FenshiStateListener {
        void onFenshiStateChanged(SelfStockGuzhiFenshiItem guzhiItem,
                                  boolean isOpen);
    }

    private StockInfo stockInfo;
    private SelfStockGuzhiItemValueBar valueBar;
    private SimpleFenshiComponent simpleFenshi;
    private SelfCodeDpOverLayContainer fenshiContainer;
    private FenshiStateListener stateListener;
    /**
     * Set only when a tap collapses the container and cleared only by onActivity, so programmatic
     * opens and closes leave it unchanged.
     */
    private boolean closedByUser;

    public SelfStockGuzhiFenshiItem(Context context) {
        super(context);
    }

    public SelfStockGuzhiFenshiItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfStockGuzhiFenshiItem(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        valueBar = (SelfStockGuzhiItemValueBar) findViewById(R.id.guzhi_item_valuebar);
        valueBar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps on a row that is slid open are ignored, so the value bar cannot expand
                // while the slide-out area is showing.
                if (!isParentOpened())
                    handleItemClick();
            }
        });
        simpleFenshi = (SimpleFenshiComponent) findViewById(R.id.guzhi_item_simplefenshi);
        fenshiContainer = (SelfCodeDpOverLayContainer) findViewById(R.id.guzhi_item_fenshi);
    }

    private boolean isParentOpened() {
        return (getParent() instanceof DragSortItemViewLeftSlideable) ? ((DragSortItemViewLeftSlideable) getParent())
                .isOpened() : false;
    }

    private void setCanSlideLeft(boolean can) {
        if (getParent() instanceof DragSortItemViewLeftSlideable)
            ((DragSortItemViewLeftSlideable) getParent()).setCanBeOpened(can);
    }

    public void handleItemClick() {
        // This is the new state: true means this tap expands, because the container is not yet
        // VISIBLE.
        final boolean opened = fenshiContainer.getVisibility() != View.VISIBLE;
        valueBar.onFenshiOpenStateChange(opened);
        setCanSlideLeft(!opened);
        // Opening runs in sequence: the compact chart shrinks over 200 ms, then the container
        // grows while the row height changes over 300 ms. Closing runs in parallel: the container
        // shrinks over 300 ms while the height animates over 500 ms, and the compact chart regrows
        // over 200 ms after that, so both finish at 300 + 200 = 500 ms.
        if (opened) {
            animateFenshiView(simpleFenshi, false, 200, new Runnable() {

                @Override
                public void run() {
                    animateFenshiView(fenshiContainer, opened, 300, null);
                    animateItemHeight(opened, 300);
                }
            });
        } else {
            animateFenshiView(fenshiContainer, opened, 300, new Runnable() {

                @Override
                public void run() {
                    // The compact chart was set GONE at the end of its hide animation, so it is
                    // made visible before its show animation is started.
                    simpleFenshi.setVisibility(View.VISIBLE);
                    animateFenshiView(simpleFenshi, !opened, 200, null);
                }
            });
            animateItemHeight(opened, 500);
        }
        // The data hand-over happens at once, not after the animations. On open, the compact chart
        // goes to the background and the container gets the current stockInfo and comes to the
        // foreground; on close, the overlay is closed and the compact chart resumes.
        if (opened) {
            simpleFenshi.onBackground();
            fenshiContainer.parseRuntimeParam(new RuntimeParam(
                    1, stockInfo));
            fenshiContainer.onOpenGuzhiOverlay();
            fenshiContainer.onForeground();
        } else {
            fenshiContainer.onCloseGuzhiOverlay();
            simpleFenshi.onForeground();
            closedByUser = true;
        }
        if (stateListener != null)
            stateListener.onFenshiStateChanged(this, opened);
        // Reports for example zixuan_zhishulist.<tag>.open; a null tag leaves the segment empty,
        // giving zixuan_zhishulist..open.
        CbasReporter.report(opened ? String.format(
                "zixuan_zhishulist.%s.open",
                getTag() != null ? getTag() : "") : String.format(
                "zixuan_zhishulist.%s.close",
                getTag() != null ? getTag() : ""), false);
    }

    /**
     * Plays a vertical scale together with a fade, then sets the final visibility and runs
     * endAction. Show grows from zero height as alpha goes from 0 to 1; hide shrinks to zero
     * height as alpha drops only to 0.5, then the view is set GONE. A null view plays nothing, and
     * endAction then never runs.
     */
    private void animateFenshiView(final View view, final boolean show,
                                   long duration, final Runnable endAction) {
        if (view != null) {
            ScaleAnimation scale;
            AlphaAnimation alpha;
            if (show) {
                // A pivot of 0,0 is the top-left corner in pixels, so the view unfolds downward
                // from its top edge and folds back up toward it.
                scale = new ScaleAnimation(1, 1, 0, 1, 0, 0);
                alpha = new AlphaAnimation(0f, 1f);
            } else {
                scale = new ScaleAnimation(1, 1, 1, 0, 0, 0);
                alpha = new AlphaAnimation(1f, 0.5f);
            }
            scale.setDuration(duration);
            alpha.setDuration(duration);
            // Both children get the same duration, so they finish together.
            AnimationSet set = new AnimationSet(false);
            set.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (show)
                        view.setVisibility(VISIBLE);
                    else
                        view.setVisibility(GONE);
                    if (endAction != null)
                        endAction.run();
                }
            });
            set.addAnimation(scale);
            set.addAnimation(alpha);
            set.startNow();
            view.startAnimation(set);
        }
    }

    /**
     * Animates this row's layout height between collapsed (value bar plus list-item height) and
     * expanded (value bar plus overlay curve height). For example, with dimens of 40, 60 and 200
     * px, opening goes from 100 to 240 px. Below API 11 nothing happens and the height is left as
     * it was.
     */
    private void animateItemHeight(boolean open, long duration) {
        if (Build.VERSION.SDK_INT >= 11) {
            int valueBarHeight = getResources().getDimensionPixelSize(
                    R.dimen.guzhilist_valuebar_height);
            int fenshiHeight = getResources().getDimensionPixelSize(
                    R.dimen.zixuan_dpoverlay_curveview_height);
            int listItemHeight = getResources().getDimensionPixelSize(
                    R.dimen.xuangu_list_height);
            int realFrom = 0;
            int realTo = 0;
            if (open) {
                realFrom = valueBarHeight + listItemHeight;
                realTo = valueBarHeight + fenshiHeight;
            } else {
                realFrom = valueBarHeight + fenshiHeight;
                realTo = valueBarHeight + listItemHeight;
            }
            ValueAnimator heightAnimator = new ValueAnimator();
            heightAnimator.setDuration(duration);
            heightAnimator.setIntValues(realFrom, realTo);
            heightAnimator
                    .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @TargetApi(11)
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Writes each frame straight into the existing layout params, so the
                            // row must be attached with layout params set.
                            getLayoutParams().height = (Integer) animation
                                    .getAnimatedValue();
                            requestLayout();
                        }
                    });
            heightAnimator.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // On end or cancel the row goes back to WRAP_CONTENT, so its children set the
                    // final height rather than the last animated value.
                    getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                }
            });
            heightAnimator.start();
        }
    }

    /**
     * Collapses at once, with no animation, listener call or report, and leaves closedByUser as it
     * is; the compact chart gets stockInfo again before it resumes.
     */
    public void closeFenshiComponent() {
        setCanSlideLeft(true);
        fenshiContainer.setVisibility(GONE);
        fenshiContainer.onCloseGuzhiOverlay();
        valueBar.onFenshiOpenStateChange(false);
        simpleFenshi.setVisibility(VISIBLE);
        simpleFenshi.setStockInfo(stockInfo);
        simpleFenshi.onForeground();
    }

    /**
     * Expands at once, with no animation, listener call or report, and does nothing while the
     * parent row is slid open.
     */
    public void openFenshiComponent() {
        if (!isParentOpened()) {
            simpleFenshi.setVisibility(GONE);
            simpleFenshi.onBackground();
            setCanSlideLeft(false);
            fenshiContainer.setVisibility(VISIBLE);
            fenshiContainer.parseRuntimeParam(new RuntimeParam(
                    1, stockInfo));
            fenshiContainer.onOpenGuzhiOverlay();
            fenshiContainer.onForeground();
            valueBar.onFenshiOpenStateChange(true);
        }
    }

    public boolean isFenshiCloseByUserClick() {
        return closedByUser;
    }

    /**
     * A null info or an empty stock code is logged and ignored, keeping the previous stockInfo;
     * otherwise both chart views get the new stock.
     */
    public void setAllComponentStockInfo(StockInfo info) {
        if (info == null || TextUtils.isEmpty(info.stockCode)) {
            Logger.log("SelfStockGuzhiFenshiItem",
                    "stockinfo is invalidate...");
            return;
        }
        stockInfo = info;
        fenshiContainer.parseRuntimeParam(new RuntimeParam(
                1, info));
        simpleFenshi.setStockInfo(info);
    }

    /**
     * Reapplies the theme colours, then resumes only the chart view that is currently VISIBLE, so
     * the hidden one stays in the background.
     */
    @Override
    public void onComponentContainerForeground() {
        findViewById(R.id.backview).setBackgroundColor(
                ThemeManager.getColor(getContext(),
                        R.color.mycapital_list_delete_bg));
        TextView textView = (TextView) findViewById(R.id.txt_delete);
        int color = getResources().getColor(R.color.white);
        if (textView != null)
            textView.setTextColor(color);
        if (valueBar != null)
            valueBar.initTheme();
        if (fenshiContainer.getVisibility() == VISIBLE)
            fenshiContainer.onForeground();
        if (simpleFenshi.getVisibility() == VISIBLE)
            simpleFenshi.onForeground();
    }

    /**
     * Pauses both chart views no matter which one is shown.
     */
    @Override
    public void onComponentContainerBackground() {
        if (fenshiContainer != null)
            fenshiContainer.onCloseGuzhiOverlay();
        if (simpleFenshi != null)
            simpleFenshi.onBackground();
    }

    @Override
    public void onComponentContainerRemove() {
        if (fenshiContainer != null)
            fenshiContainer.onRemove();
        if (simpleFenshi != null)
            simpleFenshi.onRemove();
    }

    /**
     * Resets to the collapsed default without animation: overlay and arrow hidden, compact chart
     * shown, parent row slid back with left-sliding allowed, and the user-close flag cleared.
     */
    public void onActivity() {
        if (fenshiContainer != null) {
            fenshiContainer.setVisibility(GONE);
            fenshiContainer.onActivity();
            valueBar.onFenshiOpenStateChange(false);
        }
        if (simpleFenshi != null) {
            simpleFenshi.setVisibility(VISIBLE);
            simpleFenshi.onActivity();
        }
        if (getParent() instanceof DragSortItemViewLeftSlideable) {
            ((DragSortItemViewLeftSlideable) getParent()).goToDefault(false);
            ((DragSortItemViewLeftSlideable) getParent()).setCanBeOpened(true);
        }
        closedByUser = false;
    }

    public void setGuzhiValueBarData(DpData data) {
        if (valueBar != null)
            valueBar.updateUI(data);
    }

    public StockInfo getStockInfo() {
        return stockInfo;
    }

    /**
     * These interface members return fixed values: no title, no bottom bar, no menu handling, zero
     * handle width, and backview as the handle view id.
     */
    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public int getHandleViewWidth() {
        return 0;
    }

    @Override
    public int getHandleViewResId() {
        return R.id.backview;
    }

    /**
     * Reads visibility, so this stays true during the collapse animation until the container is
     * set GONE at its end.
     */
    public boolean isFenshiComponentOpen() {
        return fenshiContainer.getVisibility() == View.VISIBLE;
    }

    public void setOnFenshiComponentStateChangeListener(
            FenshiStateListener listener) {
        this.stateListener = listener;
    }

    public boolean hasOnFenshiComponentStateChangeListener() {
        return stateListener != null;
    }

    public void setOnSelfstockDpClickListener(
            CurveZone.OnZoneClickListener onFenshiClickListener) {
        if (fenshiContainer != null) {
            fenshiContainer
                    .setOnCurveZoneClickListener(onFenshiClickListener);
        }
    }

    /**
     * Pauses and removes both chart views, then drops every reference; call it last, because
     * methods such as handleItemClick dereference these fields directly.
     */
    public void destoryRes() {
        onComponentContainerBackground();
        onComponentContainerRemove();
        stateListener = null;
        valueBar = null;
        simpleFenshi = null;
        if (fenshiContainer != null) {
            fenshiContainer.setOnCurveZoneClickListener(null);
        }
        fenshiContainer = null;
        stockInfo = null;
    }
}
