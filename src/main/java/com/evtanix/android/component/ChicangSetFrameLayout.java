/*
 * Frames a holdings scroll area with a column-title row that floats over it. After inflation it
 * requires a ChicangSetOutScrollView child, inflates the title row, themes its five column headers
 * and background, and adds the row pinned to the top. showTopView later switches the row between
 * visible and invisible.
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

public class ChicangSetFrameLayout extends FrameLayout implements YKChiCangMingXiOutScrollView.TopViewHost {
    private View topView;

    public ChicangSetFrameLayout(Context context) {
        super(context);
    }

    public ChicangSetFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ChicangSetFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflation fails with a NullPointerException when the layout lacks this child; the
        // reference is not kept.
        ChicangSetOutScrollView chicangSetOutScrollView = (ChicangSetOutScrollView) findViewById(R.id.chicang_set_outscrollview);
        if (chicangSetOutScrollView == null) {
            throw new NullPointerException("ChicangSetFrameLayout Must contain one ChicangSetOutScrollView");
        }
        // Inflated with a null root, so the row's own XML layout params are dropped; the params
        // built below replace them.
        this.topView = LayoutInflater.from(getContext()).inflate(R.layout.view_chicang_set_titlerow, null);
        if (this.topView == null) {
            throw new NullPointerException("mTopView is null");
        }
        TextView nameCol = (TextView) this.topView.findViewById(R.id.capitallist_fundnamecol);
        TextView profitPriceCol = (TextView) this.topView.findViewById(R.id.capitallist_profitpricecol);
        TextView todayProfitPriceCol = (TextView) this.topView.findViewById(R.id.capitallist_todayprofitpricecol);
        TextView stockPriceCol = (TextView) this.topView.findViewById(R.id.capitallist_stockpricecol);
        TextView totalPriceCol = (TextView) this.topView.findViewById(R.id.capitallist_totalpriceecol);
        int titlerowHeight = getResources().getDimensionPixelSize(R.dimen.common_titlerow_height_new);
        // All five headers share one text colour taken from the current theme.
        int titleTextColor = ThemeManager.getColor(getContext(), R.color.hxc_common_list_item_text_color);
        nameCol.setTextColor(titleTextColor);
        profitPriceCol.setTextColor(titleTextColor);
        todayProfitPriceCol.setTextColor(titleTextColor);
        stockPriceCol.setTextColor(titleTextColor);
        totalPriceCol.setTextColor(titleTextColor);
        this.topView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.hxc_fundtitle));
        this.topView.bringToFront();
        // The row starts hidden until showTopView(true).
        this.topView.setVisibility(View.INVISIBLE);
        // The height comes from the title-row dimen, and the row is pinned to
        // the top.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, titlerowHeight, Gravity.TOP);
        // Added last, so the FrameLayout draws it above the children inflated from XML, including
        // the scroll view.
        addView(this.topView, lp);
    }

    public void showTopView(boolean isShow) {
        // This does nothing if called before onFinishInflate.
        int visible = isShow ? View.VISIBLE : View.INVISIBLE;
        // Hiding uses INVISIBLE rather than GONE, so the row is still measured and keeps its place
        // while it is not drawn.
        if (this.topView != null) {
            this.topView.setVisibility(visible);
        }
    }
}
