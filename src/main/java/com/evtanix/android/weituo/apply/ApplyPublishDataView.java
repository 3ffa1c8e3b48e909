/*
 * Shows issue data for a date range, as a list of stock rows or a no-data message. After inflation
 * the text and list views are bound and a default range is set; setPublishQueryDate may replace
 * it. Each onForeground re-applies the theme and asks the presenter, which was given this view, to
 * load data for the current range. updatePublishView rebuilds the list from a result, either
 * grouped by day under date headers or flat with a gap before each row. onRemove releases the
 * presenter and closes any dialog, after which onForeground no longer requests data.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.Map;

import unnamed.ApplyPublishPresenter;
import unnamed.ConfirmDialog;
import unnamed.DialogFactory;
import unnamed.DateUtils;

/**
 * 发行数据界面
 */
public class ApplyPublishDataView extends BaseComponent {
    private TextView noDataView;
    private LinearLayout dataLayout;
    /**
     * Created in the constructor and set to null in onRemove; each use checks for null.
     */
    private ApplyPublishPresenter presenter;
    /**
     * Range sent with each request; starts from initDefaultDates and is replaced by
     * setPublishQueryDate.
     */
    private String publishStartDate;
    private String publishEndDate;
    /**
     * Last dialog built by showAlertDialog, checked so a second one is not opened while it shows.
     */
    private ConfirmDialog alertDialog;

    public ApplyPublishDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        presenter = new ApplyPublishPresenter(this, context);
    }

    public ApplyPublishDataView(Context context) {
        super(context);
        presenter = new ApplyPublishPresenter(this, context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        // Runs after the views are bound, so a range passed to setPublishQueryDate before
        // inflation finishes is overwritten by the default.
        initDefaultDates();
    }

    @Override
    public void onForeground() {
        applyTheme();
        if (presenter != null) {
            // Requested on every return to the foreground, not just the first, so the list
            // refreshes each time.
            presenter.requestPublishData(publishStartDate, publishEndDate);
        }
    }

    @Override
    public void onRemove() {
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * 设置发行查询时间区间
     *
     * @param startDate 开始时间
     * @param endDate   结束时间
     */
    public void setPublishQueryDate(String startDate, String endDate) {
        publishStartDate = startDate;
        publishEndDate = endDate;
    }

    /**
     * 通过传进来的数据渲染发行查询界面数据
     *
     * @param result 发行查询数据
     *               result 为null时，不更新数据
     *               result 数据为空时，显示暂无发行数据
     *               result 数据不为空时，显示数据列表
     */
    public void updatePublishView(ApplyPublishPresenter.PublishResult result) {
        if (result != null) {
            int count = result.getCount();
            if (count > 0) {
                // 将原来的数据清除
                dataLayout.removeAllViews();
                //显示数据布局，隐藏无数据提示文本框
                dataLayout.setVisibility(VISIBLE);
                noDataView.setVisibility(GONE);
                // 当前组的剩余item数，从0开始
                int remainItemCountInGroup = 0;
                boolean isPdf = result.isPdf();
                for (int i = 0; i < count; i++) {
                    Map<Integer, String> itemData = result.getItem(i);
                    // A null item is skipped without touching the group counter, so it does not
                    // use up a slot in the day's count.
                    if (itemData != null) {
                        if (isPdf) {
                            // 按天分组的条目，每天的条目的开始展示的是日期标题和数量
                            if (remainItemCountInGroup <= 0) {
                                // The group size is parsed by the result from the 2198 value,
                                // which is also shown as the header date. Trace with groups of 2
                                // and 1: i=0 opens a header (size 2), counts down to 1 and adds a
                                // divider after its row; i=1 counts down to 0 and gets no divider;
                                // i=2 opens the next header.
                                remainItemCountInGroup = result.parseCount(itemData.get(2198));
                                String date = itemData.get(2198);
                                String week = itemData.get(2197);
                                // The header shows the parsed group size, not the number of rows
                                // that end up under it.
                                String dataSizeDesc = remainItemCountInGroup + "只";
                                dataLayout.addView(createDateHeader(date, week, dataSizeDesc, i == 0));
                            }
                            // If the parsed size is 0 or less the counter goes negative, so the
                            // next item opens another header.
                            remainItemCountInGroup--;
                        } else {
                            // 非pdf 不分组，每个条目前加一个间隔
                            addDivider(dataLayout);
                        }
                        View itemView = createItemView(itemData, result.columnNames, result.columnIds);
                        dataLayout.addView(itemView);
                        // pdf类型在组内条目之间添加间隔，组的最后一条不加
                        if (remainItemCountInGroup > 0 && isPdf) {
                            addDivider(dataLayout);
                        }
                    }
                }
            } else {
                //隐藏数据布局，显示无数据提示文本框
                dataLayout.setVisibility(GONE);
                noDataView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 改变发行查询界面的显示状态
     *
     * @param hasData true：显示数据，false：隐藏数据，显示暂无查询发行数据
     */
    public void changePublishViewVisible(boolean hasData) {
        if (hasData) {
            dataLayout.setVisibility(VISIBLE);
            noDataView.setVisibility(GONE);
        } else {
            dataLayout.setVisibility(GONE);
            noDataView.setVisibility(VISIBLE);
            // The cast needs the no-data view to sit directly in a LinearLayout.
            LinearLayout.LayoutParams textViewLayoutParams = (LinearLayout.LayoutParams) noDataView.getLayoutParams();
            // Pushes the message down by 40% of the window height, for example 800px on a 2000px
            // window.
            int yMargin = (int) (HexinUtils.getWindowHeight() * 0.4);
            textViewLayoutParams.setMargins(0, yMargin, 0, 0);
        }
    }

    /**
     * 展示提示文本框
     *
     * @param title   标题
     * @param message 内容
     */
    public void showAlertDialog(String title, String message) {
        // Does nothing for an empty message, or while an earlier dialog is still showing, in which
        // case the new message is dropped.
        if (!TextUtils.isEmpty(message) && (alertDialog == null || !alertDialog.isShowing())) {
            String notice = TextUtils.isEmpty(title) ? getResources().getString(R.string.notice) : title;
            String ok = getResources().getString(R.string.button_ok);
            alertDialog = DialogFactory.createAlertDialog(getContext(), notice, message, ok);
            alertDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.show();
        }
    }

    private void initViews() {
        noDataView = (TextView) findViewById(R.id.nodata_tips_view);
        dataLayout = (LinearLayout) findViewById(R.id.data_layout_view);
    }

    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        int textColor = ThemeManager.getColor(getContext(), R.color.apply_title_text_color);
        noDataView.setTextColor(textColor);
    }

    /**
     * 创建发行的每天的标题布局
     *
     * @param date     日期
     * @param week     星期
     * @param dataSize 数量描述
     * @param isFirst  是否是第一个
     * @return 发行标题view
     */
    private View createDateHeader(String date, String week, String dataSize, boolean isFirst) {
        int textColor = ThemeManager.getColor(getContext(), R.color.apply_title_text_color);
        // Inflated against this view to get layout parameters but not attached; the caller adds it
        // to dataLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_apply_publish_item_header_view, this, false);
        view.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        TextView dateView = (TextView) view.findViewById(R.id.date_view);
        dateView.setText(DateUtils.convertFormat(date, "yyyyMMdd", "yyyy-MM-dd"));
        dateView.setTextColor(textColor);
        TextView weekView = (TextView) view.findViewById(R.id.week_view);
        weekView.setText(week);
        weekView.setTextColor(textColor);
        TextView sizeView = (TextView) view.findViewById(R.id.size_view);
        sizeView.setText(dataSize);
        sizeView.setTextColor(textColor);
        View line = view.findViewById(R.id.line);
        // 只有第一个标题显示分割线
        if (isFirst) {
            line.setVisibility(VISIBLE);
            line.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        } else {
            line.setVisibility(GONE);
        }
        return view;
    }

    /**
     * 创建发行日历的子项布局
     *
     * @param itemData 每个子项的数据
     * @param colNames 名字
     * @param colIds   id
     * @return 创建的列表子项
     */
    private View createItemView(Map<Integer, String> itemData, String[] colNames, int[] colIds) {
        // Inflated with no parent, so the root element's layout_ attributes are not applied; the
        // layout root must be an ApplyPublishItemView for the cast.
        ApplyPublishItemView itemView = (ApplyPublishItemView) LayoutInflater.from(getContext()).inflate(R.layout.view_apply_publish_item_view, null);
        itemView.setItemData(itemData, colNames, colIds);
        return itemView;
    }

    /**
     * 添加间隔到数据布局dataLayout中
     *
     * @param parent 父控件
     */
    private void addDivider(ViewGroup parent) {
        TextView textView = new TextView(getContext());
        // A blank TextView in the page background colour serves as a gap of apply_margin_15
        // pixels.
        int height = getResources().getDimensionPixelSize(R.dimen.apply_margin_15);
        textView.setHeight(height);
        textView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        parent.addView(textView);
    }

    /**
     * 初始化发行的起止时间
     */
    private void initDefaultDates() {
        // Element 0 becomes the start and element 1 the end of the range.
        String[] dates = DateUtils.getDefaultDateRange();
        publishStartDate = dates[0];
        publishEndDate = dates[1];
    }
}
