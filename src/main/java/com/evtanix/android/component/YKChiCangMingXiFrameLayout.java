/*
 * Wraps a YKChiCangMingXiOutScrollView and overlays a themed column-title bar on its top edge.
 * onFinishInflate checks for the scroll view and inflates the title layout. It colours the
 * layout's texts, dividers and background from the theme, then adds it last as an invisible,
 * fixed-height child aligned to the top. showTopView then switches that bar between visible and
 * invisible.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

/**
 * 盈亏持仓明细的外层控件。<br>
 * 必须包含一个 YKChiCangMingXiOutScrollView，并在顶部添加一个可显示/隐藏的标题栏。
 */
public class YKChiCangMingXiFrameLayout extends FrameLayout implements YKChiCangMingXiOutScrollView.TopViewHost {

    private View topView;

    public YKChiCangMingXiFrameLayout(Context context) {
        super(context);
    }

    public YKChiCangMingXiFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YKChiCangMingXiFrameLayout(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation fails here if no child has the id mingxiScroll; a child of another type with
        // that id fails the cast instead.
        YKChiCangMingXiOutScrollView bodyScrollView = (YKChiCangMingXiOutScrollView) findViewById(R.id.mingxiScroll);
        if (bodyScrollView == null) {
            throw new NullPointerException("YKChiCangMingXiFrameLayout Must contain one YKChiCangMingXiOutScrollView");
        }

        int titleHeight = getResources().getDimensionPixelSize(
                R.dimen.manyaccount_tradedetail_stocklist_head_height);
        // Inflated without a parent and attached below with its own LayoutParams: MATCH_PARENT
        // wide, titleHeight tall, at Gravity.TOP.
        topView = LayoutInflater.from(getContext()).inflate(
                R.layout.view_wtyk_chicang_mingxi_title_layout, null);
        if (topView == null) {
            throw new NullPointerException("mTopView is null");
        }
        int textColor = ThemeManager.getColor(getContext(),
                R.color.text_light_color);
        int dividerColor = ThemeManager.getColor(getContext(),
                R.color.list_divide_color);
        int bColor = ThemeManager.getColor(getContext(),
                R.color.kline_label_backgroud);
        ((TextView) topView.findViewById(R.id.jiaoyi_shijian_text)).setTextColor(textColor);
        ((TextView) topView.findViewById(R.id.chengjiao_jia_text)).setTextColor(textColor);
        ((TextView) topView.findViewById(R.id.chengjiao_e_text)).setTextColor(textColor);
        ((TextView) topView.findViewById(R.id.shixian_yingkui_text_head)).setTextColor(textColor);


        topView.findViewById(R.id.divider1_head).setBackgroundColor(dividerColor);
        topView.findViewById(R.id.divider2_head).setBackgroundColor(dividerColor);
        topView.findViewById(R.id.divider3_head).setBackgroundColor(dividerColor);
        topView.findViewById(R.id.slide_title_layout_top).setBackgroundColor(dividerColor);
        topView.findViewById(R.id.slide_3).setBackgroundColor(dividerColor);

        topView.findViewById(R.id.list_title_layout).setBackgroundColor(bColor);

        topView.bringToFront();
        // INVISIBLE rather than GONE, so the bar is still measured and laid out while hidden.
        topView.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, titleHeight, Gravity.TOP);
        // Added after the inflated children, so the FrameLayout draws the bar above them.
        addView(topView, layoutParams);

    }

    /**
     * 显示/隐藏顶部的标题栏
     *
     * @param isShow true 显示，false 隐藏。
     */
    public void showTopView(boolean isShow) {
        // Calls made before onFinishInflate has set topView are ignored.
        int visable = isShow ? View.VISIBLE : View.INVISIBLE;
        if (topView != null) {
            topView.setVisibility(visable);
        }

    }
}
