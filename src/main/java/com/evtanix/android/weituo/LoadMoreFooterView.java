/*
 * Shows a footer row that a list uses while loading further pages, switching one icon and one text
 * between four states. The constructors inflate the layout and build the spinning animation.
 * Colours and the icon image are applied only once the view is attached, and the spin is resumed
 * then if loading is in progress. setViewStatus is the single entry point that changes the views;
 * it stores the new status, so repeated calls with the same value do nothing.
 */
package com.evtanix.android.weituo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plugininterface.R;

import unnamed.ResourceUtil;

/**
 * 主要运用与手动下拉加载更多所需的 footer
 */

public class LoadMoreFooterView extends LinearLayout {
    public static final int STATUS_LOADING_SHOW = 0;    //加载更多或default状态
    public static final int STATUS_LOADING = 1;         //正在加载中
    public static final int STATUS_LOADING_HIDE = 2;    //全部加载完毕,隐藏
    public static final int STATUS_LOADING_FAIL = 3;    //加载失败状态

    protected LinearLayout loadingContainer;
    protected ImageView loadingIcon;
    protected TextView loadingText;
    
    protected RotateAnimation rotateAnimation;

    /**
     * Colour resource id set in initViews and applied as the background only on attach, not at
     * construction.
     */
    protected int backgroundColorId;
    
    /**
     * Starts at 0, which equals STATUS_LOADING_SHOW, so a new view already counts as in that state
     * and setViewStatus(STATUS_LOADING_SHOW) on it returns without touching the views.
     */
    protected int status;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public LoadMoreFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
        initAnimation();
    }

    protected void initAnimation() {
        // Spins the icon one full turn around its own centre; at 500 ms per turn with 40 repeats
        // it plays 41 turns, about 20.5 seconds, then stops.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(500L);
        rotateAnimation.setRepeatCount(40);
        
    }

    protected void initViews() {
        // Inflated without a parent and then added with explicit params, so it fills the width and
        // wraps its height; the findViewById calls below search this new child.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_load_more_footer, null);
        addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));

        loadingContainer = (LinearLayout) findViewById(R.id.loading_container);
        loadingIcon = (ImageView) findViewById(R.id.loading_icon);
        loadingText = (TextView) findViewById(R.id.loading_text);
        backgroundColorId = R.color.dialog_bg_color;
    }

    // 进行主题的设置
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.setBackgroundColor(ResourceUtil.getColor(getContext(), backgroundColorId));
        loadingIcon.setImageResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.hz_xueqiusquare_loading));
        loadingText.setTextColor(ResourceUtil.getColor(getContext(), R.color.new_blue));
        // The animation is started only here and in setViewStatus, so reattaching while loading
        // restarts the spin.
        if (status == STATUS_LOADING) {
        	loadingIcon.startAnimation(rotateAnimation);
		}
    }

    /**
     * 设置footer显示的状态
     */
    public void setViewStatus(int status) {
        // Same-state calls return early, which also keeps a running spin from being restarted.
        if (this.status == status) {
            return;
        }
        switch (status) {
        case STATUS_LOADING_SHOW:
            // 刚创建时的状态
            loadingContainer.setVisibility(View.VISIBLE);
            loadingIcon.setVisibility(View.VISIBLE);
            loadingText.setText(R.string.loading_more_text);
            break;
        case STATUS_LOADING:
            // 加载下一页时
            loadingContainer.setVisibility(View.VISIBLE);
            loadingText.setText(R.string.loading_text);
            loadingIcon.setVisibility(View.VISIBLE);
            loadingIcon.startAnimation(rotateAnimation);
            break;
        case STATUS_LOADING_HIDE:
            // 已经没有下一页，设置footer不可见
            loadingIcon.clearAnimation();
            loadingText.setText(R.string.loading_more_text);
            loadingContainer.setVisibility(View.GONE);
            break;
        case STATUS_LOADING_FAIL:
            // 加载失败状态
            loadingContainer.setVisibility(View.VISIBLE);
            loadingIcon.clearAnimation();
            // In the failure state only the text stays visible; STATUS_LOADING and
            // STATUS_LOADING_SHOW make the icon visible again.
            loadingIcon.setVisibility(View.GONE);
            loadingText.setText(R.string.loading_fail_text);
            break;
        default:
            break;
        }
        // Any value is stored, including one no case matches, though an unmatched value leaves the
        // views as they were.
        this.status = status;
    }

    /**
     * 获取footer显示状态 
     */
    public int getStatus() {
        return status;
    }
}
