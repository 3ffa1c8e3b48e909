/*
 * Implements an options order-query page: a bar shows the chosen date range, and tapping it opens
 * a popup date chooser whose start and end fields each open a system date picker. When the page is
 * inflated, the views and listeners are set up first, and then the today, week-ago and month-ago
 * strings are computed. Every later comparison relies on these strings, all in the same
 * "yyyy/MM/dd" form. Confirming a range in the popup stores startDate and endDate, redraws the bar
 * text and calls requestData. requestData asks the list for today's data when the range is exactly
 * today, and for history data otherwise. Coming to the foreground also resets the list and queries
 * again with the stored range.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.HexinDateChoiceExpandView;
import com.evtanix.plat.android.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.ComponentPage;
import unnamed.ContainerLifecycle;
import unnamed.TitleStruct;
import unnamed.RuntimeParam;
import unnamed.ViewFactory;

/**
 * 个股期权委托查询
 */
public class StockOptionWeiTuoQuery extends LinearLayout implements ComponentPage, ContainerLifecycle, View.OnClickListener,
        View.OnTouchListener, PopupWindow.OnDismissListener, HexinDateChoiceExpandView.DateChoiceListener {

    private RelativeLayout dateLayout;// 日期选择view
    private TextView dateText;// 日期选择view内容
    private ImageView arrowImage;// 右侧箭头

    /**
     * A new PopupWindow is built on every tap of the date bar, so this is null until the bar has
     * been tapped at least once.
     */
    private PopupWindow datePopup;// 点击日期选择view后弹出的popup
    private HexinDateChoiceExpandView dateChoiceView;// popup的view
    private DatePickerDialog.OnDateSetListener startDateListener;// 开始日期修改按钮监听
    private DatePickerDialog.OnDateSetListener endDateListener;// 结束日期修改按钮监听

    private String startDate;// 开始日期
    private String endDate;// 结束日期
    /**
     * todayDate, weekAgoDate and monthAgoDate are fixed when the view is inflated and are not
     * recomputed later; judgeDateType and refreshDateText compare against them as exact strings.
     */
    private String todayDate;// 当前系统日期
    private String weekAgoDate;// 一周前日期
    private String monthAgoDate;// 一个月前日期
    /**
     * The handler is created in initViews with no looper argument, so it is bound to the looper of
     * the thread that inflates this view.
     */
    private DateHandler handler;// 日期数据更新监听
    private StockOptionQueryStockList stockList;// listview

    /**
     * These codes are the only message types DateHandler acts on; any other what value is ignored.
     */
    private final static int UPDATE_START_DATE = 1;// 开始日期更新
    private final static int UPDATE_END_DATE = 2;// 结束日期更新

    public StockOptionWeiTuoQuery(Context context) {
        super(context);
    }

    public StockOptionWeiTuoQuery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // initViews must run first, because it creates the views and listeners that the rest of
        // the page reads.
        initViews();
        initDates();
    }

    /**
     * 控件初始化
     */
    private void initViews() {
        handler = new DateHandler();

        dateLayout = (RelativeLayout) findViewById(R.id.weituo_date_layout);
        dateLayout.setOnClickListener(this);
        dateLayout.setOnTouchListener(this);

        dateText = (TextView) findViewById(R.id.weituo_query_date);
        arrowImage = (ImageView) findViewById(R.id.arrow_image);

        // 日期选择view界面初始化
        dateChoiceView = (HexinDateChoiceExpandView) LayoutInflater.from(getContext()).inflate(
                R.layout.component_weituo_stock_option_date_choice, null);

        // 开始日期监听
        startDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The picked date goes back into the popup's start field, not into startDate;
                // startDate changes only when the confirm button is pressed.
                dateChoiceView.setStartDateEt(formatDate(year, monthOfYear, dayOfMonth));
            }
        };

        // 结束日期监听
        endDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                dateChoiceView.setEndDateEt(formatDate(year, monthOfYear, dayOfMonth));
            }
        };

        stockList = (StockOptionQueryStockList) findViewById(R.id.weituo_stock_list);
    }

    /**
     * 初始化时间 初始化为当前系统日期
     */
    private void initDates() {
        // This pattern yields the same zero-padded text as formatDate, so for the same day,
        // todayDate equals the initial startDate and endDate.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        // Both ends start at today, so the first query is a single-day query (type 1).
        startDate = endDate = formatDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));// 当前系统时间

        todayDate = format.format(calendar.getTime());
        // The week-ago date is seven calendar days back, and the month is rolled over if needed.
        calendar.add(Calendar.DATE, -7);
        weekAgoDate = format.format(calendar.getTime());

        // The calendar is reset to today before subtracting a month; without this, monthAgoDate
        // would be counted from the week-ago date.
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, -1);
        monthAgoDate = format.format(calendar.getTime());
    }

    /**
     * 计算点击日期查询状态
     * 
     * @return 1当日查询，2上周查询，3近一月查询，4日期段查询
     */
    @Override
    public int judgeDateType(String start, String end) {
        // Type 4 is the fallback for any range that is not exactly one of the three presets, and
        // also for a null end or a null or empty start.
        int type = 4;
        if (start != null && end != null && !"".equals(start)) {
            if (start.equals(end) && start.equals(todayDate)) {// 当日查询
                type = 1;
            } else if (start.equals(weekAgoDate) && end.equals(todayDate)) {// 一周查询
                type = 2;
            } else if (start.equals(monthAgoDate) && end.equals(todayDate)) {// 一月查询
                type = 3;
            }
        }
        return type;
    }

    /**
     * 根据查询类型获取开始时间
     */
    @Override
    public String getStartDateWithType(int type) {
        // Only types 1 and 2 are mapped explicitly, so 3, 4 and any other value all return
        // monthAgoDate.
        return (type == 1) ? todayDate : ((type == 2) ? weekAgoDate : monthAgoDate);
    }

    /**
     * 获取查询结束的日期
     */
    @Override
    public String getEndDateWithType() {
        return todayDate;
    }

    /**
     * 格式化日期
     */
    private String formatDate(int year, int month, int date) {
        // Calendar months are zero-based, hence the +1. For example, year y, month 2, day 5
        // becomes "y/03/05".
        return year + "/" + pad(month + 1) + "/" + pad(date);
    }

    /**
     * 给数据补零
     */
    private static String pad(int c) {
        // This pads to two digits only; for example, 7 gives "07" and 12 gives "12".
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * 日期修改弹出框选择日期
     */
    private void showDatePicker(String date, DatePickerDialog.OnDateSetListener listener) {
        // 获取当前系统时间
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // A null date opens the picker on today. Otherwise the string must be three
        // slash-separated integers, or Integer.valueOf throws NumberFormatException.
        if (date != null) {
            String[] splitDate = date.split("/");
            year = Integer.valueOf(splitDate[0]);
            // The one-based text month is turned back into the zero-based month that
            // DatePickerDialog expects; for example, "03" becomes 2.
            month = Integer.valueOf(splitDate[1]) - 1;
            day = Integer.valueOf(splitDate[2]);
        }
        DatePickerDialog datePicker = new DatePickerDialog(getContext(), listener, year, month, day);
        datePicker.setTitle("选择日期");
        if (datePicker != null) {
            datePicker.show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == dateLayout) {
            showDatePopup();
        }
    }

    /**
     * 日期popup页面点击事件
     */
    @Override
    public void onDateChoiceClick(View v, String date) {
        int id = v.getId();
        // The message comes from the shared pool and is sent only for the four ids below. The
        // picker then opens when DateHandler handles it, not inside this callback.
        Message msg = Message.obtain();
        switch (id) {
            // The icon and the text field on the same side lead to the same message, so either one
            // opens the start-date picker.
            case R.id.start_date_iv:// 开始日期右侧按钮点击
            case R.id.start_date_et:
                msg.what = UPDATE_START_DATE;
                msg.obj = date;
                handler.sendMessage(msg);
                break;
            case R.id.end_date_iv:// 结束日期右侧按钮点击
            case R.id.end_date_et:
                msg.what = UPDATE_END_DATE;
                msg.obj = date;
                handler.sendMessage(msg);
                break;
            default:
                break;
        }
    }

    /**
     * 日期查询按钮点击事件
     */
    @Override
    public void onComfinButtonClick(String startDate, String endDate) {
        // The fields are stored before refreshDateText and requestData, because both read them.
        this.startDate = startDate;
        this.endDate = endDate;

        // datePopup is set only in showDatePopup, so this method relies on the popup having been
        // shown. Dismissing it also fires the dismiss listener, which restores the arrow and
        // clears the chooser.
        datePopup.dismiss();

        refreshDateText();// 刷新日期段文字

        requestData();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the click listener on dateLayout still
        // fires.
        return false;
    }

    /**
     * 刷新日期段文字
     */
    private void refreshDateText() {
        // A single day is shown when the two ends are equal or one of them is null; otherwise the
        // text is "start-end".
        if (startDate == null || endDate == null || startDate.equals(endDate)) {
            String day = (startDate != null) ? startDate : endDate;
            // The "今日" prefix is added only when the shown day equals todayDate as it was at
            // inflation.
            dateText.setText(todayDate.equals(day) ? "今日  " + day : day);
        } else {
            dateText.setText(startDate + "-" + endDate);
        }
    }

    /**
     * 弹出日期选择popup
     */
    private void showDatePopup() {
        arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.ggqq_jiaoyi_right_arrow_expand));// 右侧箭头点击状态

        dateChoiceView.initTheme();
        dateChoiceView.setListeners(this);// 添加popup的监听
        // A tap on the area outside the chooser content dismisses the popup, and only if it is
        // showing.
        dateChoiceView.findViewById(R.id.hexindata_content_outside).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (datePopup != null && datePopup.isShowing()) {
                            datePopup.dismiss();
                        }
                    }
                });
        // The chooser is filled with the last confirmed range, so edits that were not confirmed
        // are not carried over.
        dateChoiceView.setDate(startDate, endDate);

        datePopup = new PopupWindow(dateLayout);
        float marginLeft = getResources().getDimension(
                R.dimen.weituo_login_popwindow_margin_left);
        // The popup is 2×margin wider than the bar and shifted left by one margin, so it extends
        // by one margin on each side. For example, with a 300px bar and a 10px margin, it is 320px
        // wide at x offset -10.
        datePopup.setWidth(dateLayout.getWidth() + (int) (2.0F * marginLeft));
        datePopup.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        datePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        datePopup.setOutsideTouchable(true);
        datePopup.setFocusable(true);
        datePopup.setContentView(dateChoiceView);
        datePopup.showAsDropDown(dateLayout, -((int) marginLeft), 0);
        // The listener restores the collapsed arrow and then calls the outer onDismiss, which
        // clears the chooser's data.
        datePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // popup消失后
                arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                        R.drawable.ggqq_jiaoyi_right_arrow));// 箭头左侧
                StockOptionWeiTuoQuery.this.onDismiss();
            }
        });
    }

    @Override
    public void onDismiss() {
        // The null check covers a dismiss that could arrive before initViews has created the
        // chooser.
        if (dateChoiceView != null) {
            dateChoiceView.clearData();
        }
    }

    /**
     * 日期更新处理
     */
    class DateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The date string in msg.obj comes from onDateChoiceClick; the picker's result goes
            // back through the matching listener into the popup fields.
            switch (msg.what) {
                case UPDATE_START_DATE:
                    showDatePicker((String) msg.obj, startDateListener);
                    break;
                case UPDATE_END_DATE:
                    showDatePicker((String) msg.obj, endDateListener);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    /**
     * 页面不可见时
     */
    @Override
    public void onBackground() {
        // Dismissing here also runs the popup's dismiss listener, so the arrow and chooser are
        // reset when the page goes to the background.
        if (datePopup != null && datePopup.isShowing()) {
            datePopup.dismiss();
        }
    }

    /**
     * 页面可见时
     */
    @Override
    public void onForeground() {
        applyTheme();// 更改皮肤
        refreshDateText();// 刷新日期文字显示

        // After onRemove sets stockList to null, coming to the foreground only re-themes and
        // redraws the date text, without sending a request.
        if (stockList != null) {
            stockList.initTheme();
            stockList.setDatas(0);

            requestData();
        }
    }

    /**
     * 根据主题设置样式
     */
    private void applyTheme() {
        arrowImage.setImageResource(ThemeManager.getDrawableRes(getContext(),
                R.drawable.ggqq_jiaoyi_right_arrow));// 右侧箭头
        dateLayout.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.ggqq_weituo_date_bg_color));// 日期栏背景颜色
        dateText.setTextColor(ThemeManager.getColor(getContext(),
                R.color.ggqq_data_poup_content_titletext_color));// 文字颜色
    }

    @Override
    public void onRemove() {
        // The reference is dropped after the list is told to remove itself, which stops
        // onForeground from using it again.
        if (stockList != null) {
            stockList.onRemove();
            stockList = null;
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public boolean getBottomVisiable() {
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    /**
     * 发送查询请求
     */
    private void requestData() {
        // Only a range that is exactly today takes the today request; week, month and custom
        // ranges all go through the history request.
        if (judgeDateType(startDate, endDate) == 1) {
            stockList.requestTodayData(22056);// 当日委托查询请求
        } else {
            // Slashes are removed, so "yyyy/MM/dd" is sent as eight digits, "yyyyMMdd".
            stockList.requestHistoryData(22057, startDate.replace("/", ""),
                    endDate.replace("/", ""));
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        View rightView = ViewFactory.createImageView(getContext(), R.drawable.hk_refresh_img);
        // The title-bar refresh button runs the same query again with the currently stored range.
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData();
            }
        });
        titleStruct.setRightView(rightView);
        return titleStruct;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }
}
