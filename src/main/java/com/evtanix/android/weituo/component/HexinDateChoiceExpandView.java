/*
 * A panel for picking a date range, with three preset labels (today, week, month), start and end
 * date fields and a confirm button. All date logic is delegated to a DateChoiceListener: it
 * classifies a start/end pair for highlighting, supplies the dates for a preset, and receives
 * date-field taps and the confirmed pair. startDate and endDate hold the current range and
 * selectedView the highlighted label. onFinishInflate must run before any setter or initTheme, and
 * setListeners must be called before setDate, the date setters or any click, since those call the
 * listener without a null check.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

public class HexinDateChoiceExpandView extends LinearLayout implements View.OnClickListener {

    /**日期选择接口DateChoiceListener，由调用者实现，setListeners(DateChoiceListener listener)设置监听;
     * */
    public interface DateChoiceListener {
        /**
         * 根据startDate和endDate值，判决属于哪个时间段，比如今天或者本周；类型跟下面type值对应,否则返回0
         * @param startDate
         * @param endDate
         * @return 1 今天，2 本周，3 本月，否则返回0
         */
        int judgeDateType(String startDate,String endDate);

        /**
         *根据参数过滤规则获取startDate
         * @param type(1 今天，2 本周，3 本月)
         * @return startDate值
         */
        String getStartDateWithType(int type);
        /**
         *获取endDate
         * @return endDate值
         */
        String getEndDateWithType();

        /**
         * The listener gets the tapped image or text view, which tells start from end, along with
         * the value currently stored for that end.
         */
        void onDateChoiceClick(View startOrEndButton, String currentTimeValue);

        /**
         * Receives the stored pair as last set by setDate, setStartDateEt, setEndDateEt or a
         * preset click.
         */
        void onComfinButtonClick(String startDate, String endDate);
    }

    /**
     * 今天类型匹配
     */
    public static final int TODAY = 1;
    /**
     * 近一周类型匹配
     */
    public static final int WEEK = 2;
    /**
     * 近一月类型匹配
     */
    public static final int MONTH = 3;

    public static final int COMMON = 4;

    private DateChoiceListener listener;
    private String startDate;
    private String endDate;
    private TextView startDateView;
    private TextView endDateView;

    private TextView todayView;
    private TextView weekView;
    private TextView monthView;
    // 当前被选中的日期类型文字
    private TextView selectedView;

    private Button confirmButton;

    public HexinDateChoiceExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HexinDateChoiceExpandView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // All lookups need these ids in the inflated layout; the fields stay null until this runs.
        todayView = (TextView) findViewById(R.id.today);
        todayView.setOnClickListener(this);
        weekView = (TextView) findViewById(R.id.his_a_week);
        weekView.setOnClickListener(this);
        monthView = (TextView) findViewById(R.id.his_a_month);
        monthView.setOnClickListener(this);

        confirmButton = (Button) findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(this);

        // Each date has a clickable image and a clickable text; onClick treats both the same by
        // id.
        ImageView startImage = (ImageView) findViewById(R.id.start_date_iv);
        startImage.setOnClickListener(this);
        ImageView endImage = (ImageView) findViewById(R.id.end_date_iv);
        endImage.setOnClickListener(this);

        startDateView = (TextView) findViewById(R.id.start_date_et);
        startDateView.setOnClickListener(this);
        endDateView = (TextView) findViewById(R.id.end_date_et);
        endDateView.setOnClickListener(this);

    }

    /**
     * Both the text and the stored value change before the re-highlight, so judgeDateType sees the
     * new pair.
     */
    public void setDate(String startDate, String endDate) {
        startDateView.setText(startDate);
        endDateView.setText(endDate);
        HexinDateChoiceExpandView.this.startDate = startDate;
        HexinDateChoiceExpandView.this.endDate = endDate;
        highlightDateType(this.startDate, this.endDate);
    }
    /**
     * 判断时间区间类型了，并高亮之
     * @param start
     * @param end
     */
    private void highlightDateType(final String start, final String end) {
        // The listener's verdict picks the label: for example, a return of 2 highlights weekView.
        // Any value other than 1 to 3, COMMON included, clears every label.
        int type = listener.judgeDateType(start, end);
        if (type == TODAY) {
            setTvChoice(todayView);
        } else if (type == WEEK) {
            setTvChoice(weekView);
        } else if (type == MONTH) {
            setTvChoice(monthView);
        } else {
            setUnChoiceAll();
        }
    }

    /**
     * 开始时间设定
     * @param startDate
     */
    public void setStartDateEt(String startDate) {
        startDateView.setText(startDate);
        HexinDateChoiceExpandView.this.startDate = startDate;
        // Pairs the new start with the currently stored end, so the highlight reflects the whole
        // range.
        HexinDateChoiceExpandView.this.highlightDateType(HexinDateChoiceExpandView.this.startDate, HexinDateChoiceExpandView.this.endDate);
    }

    public void setEndDateEt(String endDate) {
        endDateView.setText(endDate);
        HexinDateChoiceExpandView.this.endDate = endDate;
        HexinDateChoiceExpandView.this.highlightDateType(HexinDateChoiceExpandView.this.startDate, HexinDateChoiceExpandView.this.endDate);
    }

    private void setTvChoice(TextView tv) {

        // Reselecting the current label does nothing; otherwise all labels are reset first so only
        // one stays highlighted.
        if (selectedView != tv) {
            setUnChoiceAll();
            tv.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.stock_option_date_select_bg));
            tv.setTextColor(ThemeManager.getColor(getContext(), R.color.ggqq_data_poup_content_textselect_color));
            selectedView = tv;
        }

    }


    /**
     * Clearing selectedView here means a later setTvChoice on any label, even the previous one,
     * restyles it.
     */
    public void setUnChoiceAll() {

        int normalcolor = ThemeManager.getColor(getContext(),
				R.color.text_dark_color);
        todayView.setTextColor(normalcolor);
        weekView.setTextColor(normalcolor);
        monthView.setTextColor(normalcolor);
        int selectbg = ThemeManager.getDrawableRes(getContext(), R.drawable.stock_option_date_unselect_bg);
        todayView.setBackgroundResource(selectbg);
        weekView.setBackgroundResource(selectbg);
        monthView.setBackgroundResource(selectbg);
        selectedView = null;
    }


    public void setListeners(DateChoiceListener l) {
        listener = l;
    }

    /**
     * 释放监听
     */
    public void clearData() {

        // After this, setDate, the date setters and clicks must not reach the view, since they
        // call the listener unchecked.
        if (listener != null) {
            listener = null;
        }
    }


    @Override
    public void onClick(View v) {
        // Preset labels are matched by reference; date views by id, so both image and text of one
        // date reach the same callback.
        if (v == todayView || v == weekView || v == monthView) {
            applyDateTypeClick(v);
        } else if (v.getId() == R.id.start_date_iv || v.getId() == R.id.start_date_et) {
            listener.onDateChoiceClick(v, startDate);
        } else if (v.getId() == R.id.end_date_iv || v.getId() == R.id.end_date_et) {
            listener.onDateChoiceClick(v, endDate);
        } else if (v == confirmButton) {
            listener.onComfinButtonClick(startDate, endDate);

        }
    }

    /**
     * The start depends on the preset type, while the end comes from a single type-free call. The
     * clicked label is highlighted directly, without asking judgeDateType.
     */
    private void applyDateTypeClick(View view) {

        if (view == todayView) {
            startDate =listener.getStartDateWithType(TODAY);

        } else if (view == weekView) {
            startDate =listener.getStartDateWithType(WEEK );

        } else if (view == monthView) {
            startDate =listener.getStartDateWithType(MONTH );

        }
        endDate=listener.getEndDateWithType();
        startDateView.setText(startDate);
        endDateView.setText(endDate);
        // onClick sends only the three TextView labels here, so the cast holds.
        setTvChoice((TextView) view);
    }

    /**
     * Needs the inflated view. It resets label and date text to the normal color but leaves label
     * backgrounds and selectedView as they are.
     */
    public void initTheme() {
        // The overlay color comes straight from resources, not through ThemeManager like the rest.
        setBackgroundColor(getResources().getColor(R.color.view_half_transparent));
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        findViewById(R.id.hexindata_content).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_data_poup_content_bg_color));
        ((TextView) findViewById(R.id.hexin_date_title)).setTextColor(ThemeManager.getColor(getContext(),
                R.color.ggqq_data_poup_content_titletext_color));
        findViewById(R.id.hexin_data_divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.ggqq_data_divider_color));
        todayView.setTextColor(textColor);
        weekView.setTextColor(textColor);
        monthView.setTextColor(textColor);
        startDateView.setTextColor(textColor);
        endDateView.setTextColor(textColor);
        int startdate_background = ThemeManager.getDrawableRes(getContext(), R.drawable.ggqq_hexin_date_bg);
        findViewById(R.id.hexin_date_startdate_layout).setBackgroundResource(startdate_background);
        findViewById(R.id.hexin_date_enddate_layout).setBackgroundResource(startdate_background);
        confirmButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
    }
}
