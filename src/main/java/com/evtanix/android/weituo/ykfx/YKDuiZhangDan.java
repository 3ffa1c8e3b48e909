/*
 * Shows the account statement list and refreshes it from the middleware. request() sends a data
 * request (2154, 1101) whose body lists a Host, a Url and a flag, and arms a 20-second timeout
 * message. Any of the three parse callbacks cancels that timeout and then shows or hides the list
 * and its no-data view. When the position's pollFlag is "1", a poll task is started with a loading
 * indicator, and its status callbacks either fetch the data again or poll again. A title-bar
 * filter button opens a popup whose choices launch request 2158 with a type code and the list's
 * start time. onRemove tears down the timeout, the poll task and the list's listeners.
 */
package com.evtanix.android.weituo.ykfx;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import unnamed.CustomToast;
import unnamed.DateUtils;
import unnamed.DialogFactory;
import unnamed.HeaderManager;
import unnamed.PollTask;
import unnamed.PositionInfo;
import unnamed.PositionManager;
import unnamed.ProductStatInfo;
import unnamed.RequestWithId;
import unnamed.RuntimeParam;
import unnamed.Statistics;
import unnamed.TaskManager;
import unnamed.TitleStruct;
import unnamed.TradeSupport;
import unnamed.ViewFactory;

public class YKDuiZhangDan extends YKBasePage implements PollTask.PollTaskListener {

    /**
     * Parses received data itself, and its need-request flag decides whether request() sends the
     * data request at all.
     */
    private YKDuiZhangDanPullRefreshListView listView;
    private TextView noDataView;
    private View filterButton;
    private PopupWindow filterPopup;

    private Drawable lastMonthIcon = getResources().getDrawable(
            ThemeManager.getDrawableRes(getContext(), R.drawable.last_month));
    private Drawable nextMonthIcon = getResources().getDrawable(
            ThemeManager.getDrawableRes(getContext(), R.drawable.next_month));

    /**
     * Parsed from a string resource, so that string must be a number; Float.valueOf throws
     * NumberFormatException otherwise.
     */
    private float imgMagnification = Float.valueOf(getContext().getResources().getString(R.string.img_magnification));

    private PositionInfo accountInfo;

    /**
     * 轮询任务
     */
    private PollTask jobRequest;


    /**
     * Handler
     */
    private TimeoutHandler timeoutHandler = new TimeoutHandler(Looper.myLooper(), this);

    /**
     * 筛选框消失时是否记录取消筛选的log
     */
    private boolean cancelLogEnabled = true;

    /**
     * @param context
     */
    public YKDuiZhangDan(Context context) {
        super(context);
    }

    /**
     * @param context
     * @param attrs
     */
    public YKDuiZhangDan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * @Description: 初始化控件
     */
    private void initViews() {
        listView = (YKDuiZhangDanPullRefreshListView) this.findViewById(R.id.listview);
        listView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.page_dzd_head_bg));
        HeaderManager.getInstance().register(listView);

        // Icon bounds are divided by imgMagnification and truncated, e.g. a minimum width of 60
        // with magnification 2.0 gives 30.
        lastMonthIcon.setBounds(0, 0, (int) (lastMonthIcon.getMinimumWidth() / imgMagnification),
                (int) (lastMonthIcon.getMinimumHeight() / imgMagnification));
        nextMonthIcon.setBounds(0, 0, (int) (nextMonthIcon.getMinimumWidth() / imgMagnification),
                (int) (nextMonthIcon.getMinimumHeight() / imgMagnification));

        // Read once at inflate; the request URL and the poll task both use this position.
        accountInfo = PositionManager.getInstance().getCurrentPosition();

        filterButton = ViewFactory.createTitleBarButton(getContext(), getResources().getString(R.string.filter_text),
                3, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The label alternates between the filter text and the cancel text, but
                        // the popup is inflated and shown on every tap; dismissal resets the label
                        // to the filter text.
                        TitleBarTextView titleBaBtn = (TitleBarTextView) filterButton;
                        if (TextUtils.equals(titleBaBtn.getText(), getResources().getString(R.string.filter_text))) {
                            Statistics.reportClick(1, "filter", null, true);
                            titleBaBtn.setText(getResources().getString(R.string.cancle_filter));
                        } else {
                            Statistics.reportClick(1, "filter.quxiao", null, true);
                            titleBaBtn.setText(getResources().getString(R.string.filter_text));
                        }
                        View popContentView = View.inflate(getContext(), R.layout.page_wtyk_duizhangdan_pop, null);
                        setupFilterPopup(popContentView);
                        showFilterPopup(v, popContentView);
                    }
                });

        // Stays hidden until parseSuccessExData receives non-null data, and is hidden again on
        // failure.
        filterButton.setVisibility(View.INVISIBLE);

        noDataView = (TextView) this.findViewById(R.id.dzdnodata);

        RelativeLayout helpView = (RelativeLayout) this.findViewById(R.id.dzdhelp);

        helpView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Statistics.reportClick(1, "des", null, true);
                showHelpDialog();
            }
        });

        ImageView dzdhelp = (ImageView) this.findViewById(R.id.img_dzdhelp);
        dzdhelp.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.duizhangdan_help));

    }

    private void showHelpDialog() {
        View panel = LayoutInflater.from(getContext()).inflate(R.layout.dialog_dzd_help, null);
        panel.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_stock_tip_dialog_bg));
        ((TextView) panel.findViewById(R.id.tv_title)).setTextColor(ThemeManager.getColor(getContext(),
                R.color.wt_qsname_text_color));

        ((TextView) panel.findViewById(R.id.tv_content)).setTextColor(ThemeManager.getColor(getContext(),
                R.color.wt_qsname_text_color));

        Dialog dialog = DialogFactory.createDialog(getContext(), panel);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void applyTheme() {
        this.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.page_dzd_head_bg));
        int strcolor = ThemeManager.getColor(getContext(), R.color.wt_qsname_text_color);

        findViewById(R.id.head).setBackgroundColor(
                ThemeManager.getColor(getContext(), R.color.page_dzd_head_bg));

        // 设置文字颜色
        ((TextView) findViewById(R.id.header1)).setTextColor(strcolor);
        ((TextView) findViewById(R.id.header2)).setTextColor(strcolor);
        ((TextView) findViewById(R.id.header3)).setTextColor(strcolor);

        noDataView.setTextColor(strcolor);

        View slide1 = findViewById(R.id.slide1);
        slide1.setBackgroundColor(mDiviserColor);
        View slide5 = findViewById(R.id.slide5);
        slide5.setBackgroundColor(mDiviserColor);
    }

    @Override
    public boolean isDataNeedUnPress() {
        return false;
    }

    @Override
    public void parseDataCalExData(JSONObject data) {
        // Clears the pending timeout and hides the list; the no-data view and filter button are
        // left as they were.
        timeoutHandler.removeMessages(5);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void parseSuccessExData(JSONObject data) {
        timeoutHandler.removeMessages(5);
        // Null data leaves every view unchanged, although the timeout is still cancelled above.
        if (data != null) {
            // 请求有数据 显示列表
            listView.setVisibility(View.VISIBLE);
            listView.setPullToRefreshEnabled(true);
            noDataView.setVisibility(View.GONE);

            listView.parseReceiveData(data);
            filterButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void parseDataFail() {
        timeoutHandler.removeMessages(5);
        listView.setVisibility(View.GONE);
        filterButton.setVisibility(View.INVISIBLE);
        noDataView.setVisibility(View.VISIBLE);

        // Tapping the no-data text retries request(); the listener is set again on each failure.
        noDataView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });
    }

    @Override
    public void request() {
        // applyFilter clears this flag so no request goes out while filtering, and onRemove sets
        // it back to true.
        if (listView.isNeedRequestFlag()) {
            MiddlewareProxy.request(2154, 1101, HexinUtils.getInstanceid(YKDuiZhangDan.this),
                    getRequestStr());
            // If no parse callback removes message 5 within 20000 ms, TimeoutHandler shows the
            // timeout toast.
            timeoutHandler.sendEmptyMessageDelayed(5, 20000);
        }

        // 发轮询单据
        if (accountInfo != null) {
            // Any earlier poll task is stopped and released before being replaced, so only one
            // task reports to this page.
            if ("1".equals(accountInfo.pollFlag)) {
                if (jobRequest != null) {
                    jobRequest.stop();
                    jobRequest.release();
                }
                jobRequest = TaskManager.getInstance().createPollTask(accountInfo);
                jobRequest.setListener(this);
                // Rewrites dataDate from yyyyMMdd to yyyy/MM/dd for the loading text.
                String date = DateUtils.convertFormat(accountInfo.dataDate, "yyyyMMdd", "yyyy/MM/dd");
                showLoading(date);
            }
        }
    }

    /**
     * 获取请求url
     * 
     * @return String
     */
    private String getRequestStr() {
        // Builds three newline-separated lines: "Host=xcs_analysis", the Url line, then
        // "flag=get". With no position, the middle line is empty.
        StringBuffer sb = new StringBuffer();
        sb.append("Host=").append("xcs_analysis").append("\n")
                .append(getRequestBaseStr()).append("\n")
                .append("flag=").append("get");
        return sb.toString();
    }

    private String getRequestBaseStr() {
        String requestStr = "";
        if (accountInfo != null) {
            // Positional placeholders fill in the user id, fund account and broker id in that
            // order.
            requestStr = String.format(
                    "Url=capitalinfo/info/interval?userid=%1$s&zjzh=%2$s&qsid=%3$s&terminal=2&version=3.0",
                    MiddlewareProxy.getUserId(), accountInfo.fundAccount, accountInfo.brokerId);
        }
        return requestStr;
    }

    @Override
    public void onForeground() {
        applyTheme();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Removing every message ensures a pending timeout cannot show a toast after the page is
        // gone.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }

        if (jobRequest != null) {
            jobRequest.stop();
            jobRequest.release();
            jobRequest = null;
        }

        // The header registrations made in initViews are undone, and the list is reset to need a
        // request the next time it is used.
        HeaderManager.getInstance().unregisterAll();
        HeaderManager.getInstance().clear();
        listView.removeHeaderUpdateListener();
        listView.setNeedRequestFlag(true);
        listView.setOnRefreshListener(null);
        listView.onRemoveListener();
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The filter button lives in the title bar rather than in this layout.
        titleStruct.setRightView(filterButton);
        return titleStruct;
    }

    /**
     * 展示筛选框
     */
    private void showFilterPopup(View v, View popupView) {
        // Each popup starts assuming a dismissal is a cancel until applyFilter says otherwise.
        cancelLogEnabled = true;
        filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent, non-null background, together with focusable and outside-touchable, lets
        // a touch outside the popup dismiss it.
        filterPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        filterPopup.setFocusable(true);
        filterPopup.setOutsideTouchable(true);

        filterPopup.showAsDropDown(v, 0, 0);

        // Runs on every dismissal path: an outside touch, a tap on the area below, or applyFilter.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 恢复“筛选”文字
                ((TitleBarTextView) filterButton).setText(getResources().getString(R.string.filter_text));

                if (cancelLogEnabled) {
                    Statistics.reportClick(1, "filter.quxiao", null, true);
                }
            }
        });
    }

    /**
     * @param view
     */
    private void setupFilterPopup(View view) {
        // 背景
        View backimage = view.findViewById(R.id.pop_content_layout);
        backimage.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.page_dzd_head_bg));
        
        LinearLayout popContentView = (LinearLayout) view.findViewById(R.id.pop_below_view);
        popContentView.setBackgroundResource(R.drawable.ggqq_yindao_bg);
        // Tapping the shaded area below the panel closes the popup, which counts as a cancel.
        popContentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
            }
        });

        TextView dzdTxt = (TextView) view.findViewById(R.id.dzd_pop_txtleft);

        TextView yzzz = (TextView) view.findViewById(R.id.dzd_pop_yzzz);
        TextView xgsg = (TextView) view.findViewById(R.id.dzd_pop_xgsg);
        TextView fhsg = (TextView) view.findViewById(R.id.dzd_pop_fhsg);

        int bgid = ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_duizhangdan_pop_button_bg);
        yzzz.setBackgroundResource(bgid);
        xgsg.setBackgroundResource(bgid);
        fhsg.setBackgroundResource(bgid);

        // 设置文字颜色
        dzdTxt.setTextColor(ThemeManager.getColor(getContext(), R.color.wt_qsname_text_color));

        ColorStateList colorList = ThemeManager.getColorStateList(getContext(), R.color.duizhangdan_pop_text_color);
        yzzz.setTextColor(colorList);
        xgsg.setTextColor(colorList);
        fhsg.setTextColor(colorList);

        // The three choices send type codes "4", "3" and "5". The last two are refused with a 2000
        // ms toast while TradeSupport reports the account as restricted.
        yzzz.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                applyFilter("4", "filter.yzzz");
            }
        });
        xgsg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TradeSupport.getInstance().isRestricted()) {
                    CustomToast
                        .makeText(getContext(), getResources().getString(R.string.dzd_unsupport_tip),
                                2000, 0, 17, 0).show();
                } else {
                    applyFilter("3", "filter.xingu");
                }

            }
        });
        fhsg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TradeSupport.getInstance().isRestricted()) {
                    CustomToast
                        .makeText(getContext(), getResources().getString(R.string.dzd_unsupport_tip),
                                2000, 0, 17, 0).show();
                } else {
                    applyFilter("5", "filter.paixi");
                }
            }
        });
    }

    private void showTimeoutToast() {
        // A short 1000 ms toast shown only through TimeoutHandler's message 5.
        CustomToast.makeText(getContext(), getResources().getString(R.string.dzd_timeout),
                1000, 4, 17, 0)
            .show();
    }

    /**
     * @param type
     * @param statisticsFilterType
     * @Description: 添加筛选
     */
    private void applyFilter(String type, String statisticsFilterType) {
        // Cleared before dismiss so that onDismiss, which runs from the dismiss call, skips the
        // cancel log.
        cancelLogEnabled = false;
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
        // 筛选时列表应不可刷新
        listView.setNeedRequestFlag(false);

        Statistics.reportPageClick(1, statisticsFilterType, true, null, null,
                new ProductStatInfo(String.valueOf(2158)));

        // Request 2158 carries the filter type as a type-0 parameter, with the list's start time
        // under the "starttime" extra.
        RequestWithId request = new RequestWithId(1, 2158);
        RuntimeParam param = new RuntimeParam(0, type);
        param.putExtra("starttime", listView.getStartTime());
        request.setParam(param);
        MiddlewareProxy.executorAction(request);
    }

    @Override
    public void notifyJobStatus(String status, String message) {

        // Status "0" fetches the data again and hides the loading view; this call skips the
        // need-request check and arms no timeout. Status "1" does nothing. Any other status,
        // including null, asks for another poll.
        if ("0".equals(status)) {
            MiddlewareProxy.request(2154, 1101, getIntanceId(),
                    getRequestStr());
            hideLoading();

        } else if (!"1".equals(status)) { // 继续发送一个轮询请求。

            TaskManager.getInstance().requestPoll(accountInfo);
        }
    }

    @Override
    public void notifyJobStatusError(String positionId) {
        // A poll error also asks for another poll, keeping the cycle going until a "0" or "1"
        // status arrives.
        TaskManager.getInstance().requestPoll(accountInfo);
    }

    /**
     * Static, with a weak reference, so a queued timeout message does not keep a removed page in
     * memory; if the page is already collected, the message is ignored.
     */
    public static class TimeoutHandler extends Handler {
        private final WeakReference<YKDuiZhangDan> pageRef;

        /**
         * @param looper
         */
        public TimeoutHandler(Looper looper, YKDuiZhangDan pager) {
            super(looper);
            pageRef = new WeakReference<YKDuiZhangDan>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    if (pageRef.get() != null) {
                        pageRef.get().showTimeoutToast();
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
