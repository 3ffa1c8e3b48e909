package com.evtanix.android.weituo.component;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

import unnamed.DataRequestManager;
import unnamed.DimensionHelper;
import unnamed.SlidableItem;
import unnamed.SortState;

/**
 * The title row of the holdings list: the fixed column (名称/市值) and the columns that slide with
 * the rows, pairs as the rows show them (盈亏/盈亏率, 持仓/可用, 成本/现价, 当日盈亏/比例, 仓位, 持有天数).
 * A tap on a sortable title tells the title click listener its column id; the title of the sorted
 * column shows the order (▼ ▲).
 */
public class WeiTuoChiCangListTitle extends LinearLayout implements SlidableItem {

    public interface TitleClickListener {
        void onTitleClick(View titleView, int columnId);
    }

    private static final String[] TITLES = { "盈亏/盈亏率", "持仓/可用", "成本/现价", "当日盈亏", "仓位", "持有天数" };
    private static final int[] COLUMN_IDS = { DataRequestManager.ID_PROFIT, DataRequestManager.ID_HOLDING,
            DataRequestManager.ID_COST, -1, -1, -1 };
    private static final int DRYK = 3;
    private static final int HOLD_DAYS = 5;

    private TextView fixedTitle;
    private LinearLayout slidingView;
    private final TextView[] titles = new TextView[TITLES.length];
    private TextView selectHint;
    private TextView updateTip;
    private TitleClickListener titleClickListener;
    private SortState sortState;
    private final java.util.List<TextView> exTitles = new java.util.ArrayList<>();

    public WeiTuoChiCangListTitle(Context context) {
        super(context);
    }

    public WeiTuoChiCangListTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int fixedWidth = DimensionHelper.getDimen(com.evtanix.plat.android.R.dimen.chicang_list_first_item_width);
        int columnWidth = unnamed.ColumnWidthHelper.cutFourParts(fixedWidth,
                DimensionHelper.getDimen(com.evtanix.plat.android.R.dimen.chicang_list_item_width));
        LinearLayout fixed = new LinearLayout(getContext());
        fixed.setOrientation(VERTICAL);
        fixedTitle = cell("名称/市值");
        fixedTitle.setTag(Integer.valueOf(DataRequestManager.ID_VALUE));
        fixedTitle.setOnClickListener(this::onTitle);
        fixed.addView(fixedTitle);
        selectHint = cell("选择清仓");
        selectHint.setVisibility(GONE);
        fixed.addView(selectHint);
        addView(fixed, new LayoutParams(fixedWidth, LayoutParams.WRAP_CONTENT));
        FrameLayout clip = new FrameLayout(getContext());
        slidingView = new LinearLayout(getContext());
        slidingView.setOrientation(HORIZONTAL);
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = cell(TITLES[i]);
            if (COLUMN_IDS[i] > 0) {
                titles[i].setTag(Integer.valueOf(COLUMN_IDS[i]));
                titles[i].setOnClickListener(this::onTitle);
            }
            slidingView.addView(titles[i], new LayoutParams(columnWidth, LayoutParams.WRAP_CONTENT));
        }
        titles[HOLD_DAYS].setVisibility(GONE);
        clip.addView(slidingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        addView(clip, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        updateTip = cell("持仓已更新");
        updateTip.setVisibility(GONE);
        addView(updateTip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView cell(String text) {
        TextView view = new TextView(getContext());
        // A pair's titles on two lines, as its column shows two values; each title whole in its column.
        view.setText(text.replace("/", "/\n"));
        view.setGravity(Gravity.CENTER);
        view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 12);
        view.setPadding(0, 8, 0, 8);
        return view;
    }

    private void onTitle(View view) {
        if (titleClickListener != null && view.getTag() instanceof Integer) {
            titleClickListener.onTitleClick(view, (Integer) view.getTag());
        }
    }

    public void setTitleClickListener(TitleClickListener listener) {
        titleClickListener = listener;
    }

    /** Marks the sorted column's title with the order, and the others without. */
    public void updateSortView(TextView titleView, SortState state) {
        sortState = state;
        for (TextView title : allTitles()) {
            String text = title.getText().toString().replace(" ▼", "").replace(" ▲", "");
            if (title == titleView && state.getOrder() != SortState.NONE) {
                text += state.isDescending() ? " ▼" : " ▲";
            }
            title.setText(text);
        }
    }

    /** Shows the kept sort on the title of its column. */
    public void setInitialSortStatus(SortState state) {
        if (state == null) {
            return;
        }
        for (TextView title : allTitles()) {
            if (Integer.valueOf(state.getColumnId()).equals(title.getTag())) {
                updateSortView(title, state);
                return;
            }
        }
    }

    private TextView[] allTitles() {
        TextView[] all = new TextView[titles.length + 1];
        all[0] = fixedTitle;
        System.arraycopy(titles, 0, all, 1, titles.length);
        return all;
    }

    public void setHoldDaysVisible(boolean visible) {
        titles[HOLD_DAYS].setVisibility(visible ? VISIBLE : GONE);
    }

    /** In the one-key clearance the fixed column asks to choose the stocks. */
    public void showSelectAKeyClearance(boolean show) {
        selectHint.setVisibility(show ? VISIBLE : GONE);
    }

    /** Flashes "持仓已更新" (a holding changed after an order). */
    public void startUpdateTipAnim() {
        updateTip.setVisibility(VISIBLE);
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(1500);
        fade.setStartOffset(1000);
        updateTip.startAnimation(fade);
        postDelayed(() -> updateTip.setVisibility(GONE), 2500);
    }

    /** Back to the first columns, without a sort mark. */
    public void reset() {
        slidingView.scrollTo(0, 0);
        for (TextView title : allTitles()) {
            title.setText(title.getText().toString().replace(" ▼", "").replace(" ▲", ""));
        }
    }

    /** No more columns to slide to: the title shows no arrow (there are no rows). */
    public void hideRightArrow() {
        slidingView.scrollTo(0, 0);
    }

    public void initTheme() {
        int color = ThemeManager.getColor(getContext(), com.evtanix.plat.android.R.color.text_dark_color);
        setBackgroundColor(Color.TRANSPARENT);
        for (TextView title : allTitles()) {
            title.setTextColor(color);
        }
    }

    @Override
    public int getFixedViewWidth() {
        return fixedTitle.getWidth();
    }

    @Override
    public View getSlidingView() {
        return slidingView;
    }

    @Override
    public void onSliding(int offsetX) {
    }

    @Override
    public int onPreIdle(int offsetX) {
        return -1;
    }

    @Override
    public boolean allowToSlid() {
        return true;
    }

    @Override
    public int offsetSize() {
        return 0;
    }

    /** The margin list's columns beside the fixed ones: a title each of ids (names), made once. */
    public void addSlideingViewItem(java.util.List<Integer> ids, java.util.List<String> names) {
        int columnWidth = unnamed.ColumnWidthHelper.cutFourParts(
                DimensionHelper.getDimen(com.evtanix.plat.android.R.dimen.chicang_list_first_item_width),
                DimensionHelper.getDimen(com.evtanix.plat.android.R.dimen.chicang_list_item_width));
        for (int i = 0; i < ids.size() && i < names.size(); i++) {
            if (slidingView.findViewWithTag(ids.get(i)) == null) {
                TextView title = cell(names.get(i));
                title.setTag(ids.get(i));
                exTitles.add(title);
                slidingView.addView(title, new LayoutParams(columnWidth, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /** Drops the columns that addSlideingViewItem added. */
    public void removeExSlideView() {
        for (TextView title : exTitles) {
            slidingView.removeView(title);
        }
        exTitles.clear();
    }

    /** Shows or hides the title of today's profit (its column of the rows: WeiTuoChiCangListItem.setDrykViewDataVisibility). */
    public void setDrykVisible(boolean visible) {
        titles[DRYK].setVisibility(visible ? VISIBLE : GONE);
    }
}
