/*
 * Shows the account statement list and drives its loading, filtering and error states. On each
 * foreground the page either runs a page action stored from the last runtime parameter, or
 * refreshes the notice, requests data and may show a one-time guide bubble. Interval info comes
 * from a local fetch or request 2154, and the main data comes from request config 119. Replies
 * arrive through parseSuccessExData, parseDataFail, receiveYKBusinessTextData or the local-fetch
 * callbacks. A title-bar button opens a filter popup whose options jump to other pages. onRemove
 * undoes the bindings made on the shared DuiZhangDanDataCenter singleton.
 */
package com.evtanix.android.weituo.ykfx.View;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.TitleBarTextView;
import com.evtanix.android.weituo.YYWConstant;
import com.evtanix.android.weituo.component.TradeFeedback;
import com.evtanix.android.weituo.view.WeiTuoYunyingNotice;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.bubblelayout.ArrowDirection;
import com.evtanix.util.bubblelayout.BubbleLayout;

import org.json.JSONObject;

import unnamed.TitleBarViewFactory;
import unnamed.TitleStruct;
import unnamed.QsConfigManager;
import unnamed.YKRequest;
import unnamed.YKRequestManager;
import unnamed.YKRequestHelper;
import unnamed.DuiZhangDanDataCenter;
import unnamed.LocalDataFetchListener;
import unnamed.YKRequestReceiver;
import unnamed.DataFetchCallback;
import unnamed.LocalDataFetcher;
import unnamed.LocalFetchSwitch;
import unnamed.YKRequestConfigs;
import unnamed.PageAction;
import unnamed.SourceInfo;
import unnamed.PrefsHelper;
import unnamed.UiThreadExecutor;
import unnamed.ThemeManager;
import unnamed.ThemedToast;
import unnamed.DateFormatUtil;
import unnamed.StatHelper;
import unnamed.DialogFactory;
import unnamed.ViewMeasureUtil;

/**
 * 对账单页面
 */
@Deprecated
public class YKOldDuiZhangDan extends YKBasePage implements LocalDataFetchListener, DataFetchCallback {
    private YKDuiZhangDanPullRefreshListView pullRefreshListView;
    /**
     * Loaded from themed resources while the view is being constructed; initViews later shrinks
     * their bounds by density.
     */
    private Drawable ascDrawable = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_ascend_order_bg));
    private Drawable descDrawable = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_descend_order_bg));
    /**
     * Parsed from a string resource with Float.valueOf, so a non-numeric resource value throws
     * NumberFormatException during construction.
     */
    private float density = Float.valueOf(getContext().getResources().getString(R.string.display_density_value));
    private PopupWindow filterPopup;
    private View filterTitleView;
    private PopupWindow guidePopup;
    /**
     * Decides whether dismissing the filter popup records the "filter.quxiao" cancel event.
     * showFilterPopup sets it true, and option taps set it false before they dismiss the popup
     * themselves.
     */
    private boolean cancelLogEnabled = true;
    private WeiTuoYunyingNotice weituoYunyingNotice;
    /**
     * Page action id to run on the next onForeground instead of loading data; 0 means none. Set by
     * parseRuntimeParam and reset to 0 after it is used.
     */
    private int pendingAction = 0;
    private TextView failTextView;
    private TradeFeedback feedback;
    /**
     * Feedback view added below the fail text on failure. It is removed again on the next success
     * or failure.
     */
    private TradeFeedback errorFeedback;

    public YKOldDuiZhangDan(Context context) {
        super(context);
    }

    public YKOldDuiZhangDan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * initViews looks up child views with findViewById, so it can only run here, after the
     * layout's children exist.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        weituoYunyingNotice = (WeiTuoYunyingNotice) findViewById(R.id.weituo_yunying_notice);
        weituoYunyingNotice.setPageStatus(true);
        weituoYunyingNotice.showAt(YYWConstant.PageShowNotice.DUIZHANGDAN_PAGE);

        pullRefreshListView = (YKDuiZhangDanPullRefreshListView) findViewById(R.id.dzd_pullrefresh_listview);
        // The singleton data center keeps a reference to this list until onRemove clears its cache
        // and listeners.
        DuiZhangDanDataCenter.getInstance().bindListView(pullRefreshListView);
        // Scales the drawables' minimum size down by density. For example, a minimum width of 60
        // with density 2 gives a bound width of 30.
        ascDrawable.setBounds(0, 0, (int) (ascDrawable.getMinimumWidth() / density), (int) (ascDrawable
                .getMinimumHeight() / density));
        descDrawable.setBounds(0, 0, (int) (descDrawable.getMinimumWidth() / density), (int) (descDrawable
                .getMinimumHeight() / density));
        // Must be set before the function-id check below and before any request, because
        // getDzdDateData, requestIntervalInfo and that check all read it.
        requestConfig = YKRequestConfigs.get(119);
        String titleText = getResources().getString(R.string.dzd_filter_chaxun);
        filterTitleView = TitleBarViewFactory.createTextView(getContext(), titleText, 3,
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The label works as a toggle. Matching the query text records "filter"
                        // and switches the label to cancel; otherwise it records "filter.quxiao"
                        // and switches back. Either way a fresh content view is inflated and a new
                        // popup is shown.
                        TitleBarTextView titleBarTextView = (TitleBarTextView) filterTitleView;

                        if (TextUtils.equals(titleBarTextView.getText(),
                                getResources().getString(R.string.dzd_filter_chaxun))) {

                            StatHelper.recordClick(1, "filter", null, true);
                            titleBarTextView.setText(getResources().getString(R.string.cancel));
                        } else {
                            StatHelper.recordClick(1, "filter.quxiao", null, true);
                            titleBarTextView.setText(getResources().getString(R.string.dzd_filter_chaxun));
                        }
                        // Closes the first-visit guide bubble so it does not stay anchored over
                        // the filter popup.
                        if (guidePopup != null && guidePopup.isShowing()) {
                            guidePopup.dismiss();
                        }
                        View contentView = View.inflate(getContext(), R.layout.dzd_filter_popupwindow, null);
                        bindFilterItems(contentView);
                        showFilterPopup(view, contentView);
                    }
                });

        // Kept hidden until showDataResult parses a non-empty date list.
        filterTitleView.setVisibility(View.INVISIBLE);
        failTextView = (TextView) findViewById(R.id.fail_text_view);
        RelativeLayout relativeDes = (RelativeLayout) findViewById(R.id.weituo_duizhangdan_des_layout);
        relativeDes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                StatHelper.recordClick(1, "des", null, true);
                showDescDialog();
            }
        });

        // The description row is hidden only when the config's function id is "93". It stays
        // visible if the config is null.
        if (requestConfig != null && TextUtils.equals(requestConfig.getFunctionId(), "93")) {
            relativeDes.setVisibility(View.GONE);
        } else {
            relativeDes.setVisibility(View.VISIBLE);
        }

        ((ImageView) findViewById(R.id.image_title)).setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yk_dzd_is_one_day_ylic));
        // Created once and re-appended to the list after every successful parse; failure uses a
        // separate bordered instance.
        feedback = TradeFeedback.createDynamicTradeFeedback(getContext(), TradeFeedback.Style.NORMAL,
                "jydzd", "jiaoyi_duizhangdan_agu");
    }

    /**
     * Inflates a new description view on each call and recolors its title and content for the
     * current theme. Touching outside the dialog closes it.
     */
    private void showDescDialog() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.dlg_view_description, null);
        rootView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dialog_bg));
        ((TextView) rootView.findViewById(R.id.description_title)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        ((TextView) rootView.findViewById(R.id.description_content)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        Dialog dialog = DialogFactory.createViewDialog(getContext(), rootView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void initTheme() {
        super.initTheme();
        int textColor = ThemeManager.getColor(getContext(), R.color.text_dark_color);
        ((TextView) findViewById(R.id.dzd_trade_time_text)).setTextColor(textColor);
        ((TextView) findViewById(R.id.dzd_trade_number_text)).setTextColor(textColor);
        ((TextView) findViewById(R.id.dzd_trade_money_text)).setTextColor(textColor);
        failTextView.setTextColor(textColor);
        // mDiviserColor comes from the base page.
        findViewById(R.id.filter_item_divider).setBackgroundColor(mDiviserColor);
        findViewById(R.id.ykck_item_divider).setBackgroundColor(mDiviserColor);
        findViewById(R.id.weituo_list_title).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
    }

    @Override
    public void parseDataCalExData(JSONObject jsonObject) {
        // Only hides the list. The fail text and filter button keep whatever state they already
        // had.
        pullRefreshListView.setVisibility(View.GONE);
    }

    @Override
    public void parseSuccessExData(JSONObject jsonObject) {
        showDataResult(jsonObject);
    }

    /**
     * A null json changes nothing. Otherwise the failure UI is cleared before parsing, and this
     * page is passed to the list as its callback. The feedback view is appended after the parsed
     * rows. The filter button's visibility follows whether the parsed date item list is empty.
     */
    private void showDataResult(JSONObject json) {
        if (json != null) {
            pullRefreshListView.setVisibility(View.VISIBLE);
            pullRefreshListView.setPullToRefreshEnabled(true);
            failTextView.setVisibility(View.GONE);
            if (errorFeedback != null) {
                removeView(errorFeedback);
                errorFeedback = null;
            }
            pullRefreshListView.parseReceiveData(json, this);
            pullRefreshListView.addFeedbackView(feedback);
            if (pullRefreshListView.getDuiZhangDanDateItemModelList().isEmpty()) {
                filterTitleView.setVisibility(View.INVISIBLE);
            } else {
                filterTitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void parseDataFail() {
        // Hides the list and filter button so only the fail text and feedback remain.
        pullRefreshListView.setVisibility(View.GONE);
        filterTitleView.setVisibility(View.INVISIBLE);
        failTextView.setVisibility(View.VISIBLE);
        // Each failure replaces the feedback view below the fail text. The retry tap removes the
        // view captured here before requesting again.
        if (errorFeedback != null) {
            removeView(errorFeedback);
        }
        final TradeFeedback feedbackView = TradeFeedback.createDynamicTradeFeedback(getContext(),
                TradeFeedback.Style.BORDER, "jydzd", "jiaoyi_duizhangdan_agu");
        errorFeedback = feedbackView;
        RelativeLayout.LayoutParams errorParams = feedbackView.getBorderStyleLayoutParams();
        errorParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        errorParams.addRule(RelativeLayout.BELOW, R.id.fail_text_view);
        addView(feedbackView, errorParams);
        // Replaces any earlier listener, so one tap retries once through getDzdDateData, which
        // issues the same requests as a normal foreground.
        failTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                YKOldDuiZhangDan.this.removeView(feedbackView);
                getDzdDateData();
            }
        });
    }

    @Override
    public void receiveYKBusinessTextData(YKRequest header, String text) {
        // A text reply from the business layer is handled as a failed load once the base class has
        // processed it.
        super.receiveYKBusinessTextData(header, text);
        parseDataFail();
    }

    public void getDzdDateData() {
        // Interval info is requested only while the list's need-request flag is set. Filter jumps
        // clear that flag, and onRemove sets it again. With the local switch on, the loading view
        // is shown and the fetch is keyed "bills_inteval", the same key onRemove cancels.
        if (pullRefreshListView.isNeedRequestFlag()) {
            if (LocalFetchSwitch.isOn()) {
                showIntervalLoading();
                LocalDataFetcher.getInstance().fetch("bills_inteval", this);
            } else {
                //请求账单时间间隔信息
                requestIntervalInfo();
            }
        }

        // The main data request does not depend on the flag: it goes out whenever the helper
        // supports the config.
        if (YKRequestHelper.isSupported(requestConfig)) {
            YKRequestManager.requestData(requestConfig, this);
            YKRequest mRequest = YKRequestHelper.getRequest(requestConfig);
            if (mRequest != null) {
                // Reformats the request's yyyyMMdd date with slashes as yyyy/MM/dd for the date
                // label.
                setDateText(DateFormatUtil.convert(mRequest.date, "yyyyMMdd", "yyyy/MM/dd"));
            }
        }
    }

    /**
     * 请求账单时间间隔信息
     */
    private void requestIntervalInfo() {
        // The reply to request id 2154 comes back through this page as receiver. The URL
        // template's four %s slots are passed to buildRequestText together with requestConfig.
        int requestId = 2154;
        String senddata = YKRequestHelper.buildRequestText(requestConfig,
                "Host=xcs_analysis\n",
                "Url=capitalinfo/info/interval?userid=%s&zjzh=%s&qsid=%s&wtid=%s",
                "&terminal=2&version=G037.08.407.1.32\nflag=get"
        );
        YKRequestManager.sendRequest(requestConfig, requestId, false, senddata, this);
    }

    @Override
    public void onForeground() {
        super.onForeground();

        // A pending action takes the place of this foreground's load: it is run once and cleared,
        // so the next foreground loads normally.
        if (pendingAction != 0) {
            MiddlewareProxy.executorAction(new PageAction(1, pendingAction));
            pendingAction = 0;
        } else {
            if (weituoYunyingNotice != null) {
                weituoYunyingNotice.onForeground();
            }
            getDzdDateData();
            showTGuide(getContext(), filterTitleView);
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (weituoYunyingNotice != null) {
            weituoYunyingNotice.onBackground();
        }
    }

    /**
     * The data center is a singleton, so its cache and listeners are cleared here, otherwise the
     * next page would see this page's data. The need-request flag is set back to true, and the
     * local fetch and receiver are dropped so no late reply reaches a removed page.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        if (weituoYunyingNotice != null) {
            weituoYunyingNotice.onRemove();
        }

        DuiZhangDanDataCenter.getInstance().clearCache();
        DuiZhangDanDataCenter.getInstance().removeListeners();
        pullRefreshListView.removeHeaderUpdateListener();
        pullRefreshListView.setNeedRequestFlag(true);
        pullRefreshListView.setOnRefreshListener(null);
        pullRefreshListView.onRemoveListener();
        pullRefreshListView.removeLocalDataFetchListener();
        YKRequestManager.removeReceiver((YKRequestReceiver) this);
        LocalDataFetcher.getInstance().cancel("bills_inteval");
        if (filterPopup != null && filterPopup.isShowing()) {
            filterPopup.dismiss();
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setRightView(filterTitleView);
        return titleStruct;
    }

    public void showTGuide(Context context, View showAvchor) {
        // The preference defaults to true, so the bubble appears on the first visit. It is set to
        // false right after showing, so later visits skip it.
        boolean isFirstIn = PrefsHelper.getBoolean("sp_status", "sp_key_first_in_dzd_page", true);
        if (isFirstIn) {
            if (null == guidePopup || !guidePopup.isShowing()) {
                // The popup is built lazily once and reused. Its content and arrow position are
                // computed from the anchor at creation time.
                if (null == guidePopup) {
                    View contentView = createTipView(context, context.getString(R.string.dzd_guide_text));
                    guidePopup = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, true);
                    guidePopup.setAnimationStyle(R.style.BallPopWindowAnimStyle);
                    guidePopup.setFocusable(false);
                    guidePopup.setOutsideTouchable(false);
                    guidePopup.setBackgroundDrawable(new BitmapDrawable());
                }

                guidePopup.showAsDropDown(showAvchor, 0, 0);
                PrefsHelper.putBoolean("sp_status", "sp_key_first_in_dzd_page", false);
                // Closes the bubble after 10000 ms (10 s) if it is still showing.
                UiThreadExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (guidePopup != null && guidePopup.isShowing()) {
                            guidePopup.dismiss();
                        }
                    }
                }, 10000L);
            }
        }
    }

    private View createTipView(Context context, String tip) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.pop_text, null);
        TextView textView = (TextView) rootView.findViewById(R.id.pop_message);
        if (textView != null) {
            textView.setText(tip);
        }

        // Arrow position uses the first element of each measure result: the tip's value minus half
        // the anchor's, because division binds before subtraction. For example, 300 and 120 give
        // 300 - 60 = 240.
        int[] viewLoc = ViewMeasureUtil.measure(rootView);
        int[] anchorLoc = ViewMeasureUtil.measure(filterTitleView);
        int locZero = viewLoc[0];
        int targetLoc = anchorLoc[0];


        BubbleLayout bubbleLayout = (BubbleLayout) rootView.findViewById(R.id.pop_root);
        bubbleLayout.setArrowDirection(ArrowDirection.TOP);
        bubbleLayout.setArrowPosition(locZero - targetLoc / 2);

        //设置箭头宽度
        bubbleLayout.setArrowWidth(context.getResources().getDimensionPixelSize(R.dimen.pixel_21));
        //设置箭头高度
        bubbleLayout.setArrowHeight(context.getResources().getDimensionPixelSize(R.dimen.pixel_9));

        // Lays the bubble out again so the arrow settings just applied take effect.
        bubbleLayout.requestLayout();
        return rootView;
    }

    /**
     * 弹出对账单过滤popwindow
     *
     * @param view
     */
    private void showFilterPopup(View view, View contentView) {
        // Cancel logging is re-armed for each new popup. A new PopupWindow is created on every
        // call and assigned to filterPopup.
        cancelLogEnabled = true;
        filterPopup = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // A background is set, here from a null bitmap, along with focusable and
        // outside-touchable, so a touch outside closes the popup.
        filterPopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        filterPopup.setFocusable(true);
        filterPopup.setOutsideTouchable(true);
        filterPopup.showAsDropDown(view, 0, 0);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, whether from an option, the dismiss area or an outside touch,
                // resets the title label to the query text.
                TitleBarTextView titleBarTextView = (TitleBarTextView) filterTitleView;
                titleBarTextView.setText(getResources().getString(R.string.dzd_filter_chaxun));
                if (cancelLogEnabled) {
                    StatHelper.recordClick(1, "filter.quxiao", null, true);
                }
            }
        });
    }

    /**
     * 条件查询的弹出框控件 的一些监听和颜色设置
     *
     * @param contentView
     */
    private void bindFilterItems(View contentView) {
        contentView.findViewById(R.id.divider).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        // Tapping the transparent area below the options closes the popup like a cancel, because
        // cancelLogEnabled is still true.
        LinearLayout dismissLayout = (LinearLayout) contentView.findViewById(R.id.popup_dismiss_area);
        dismissLayout.setBackgroundResource(R.drawable.default_transparent_color);
        dismissLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
            }
        });
        TextView title = (TextView) contentView.findViewById(R.id.filter_title);
        TextView subTitle = (TextView) contentView.findViewById(R.id.filter_subtitle);

        TextView tvYZZZ = (TextView) contentView.findViewById(R.id.bt_yzzz);
        TextView tvXLXGG = (TextView) contentView.findViewById(R.id.bt_xgxl);
        TextView tvXGPX = (TextView) contentView.findViewById(R.id.bt_xgpx);
        RelativeLayout tvTdsbjl = (RelativeLayout) contentView.findViewById(R.id.bt_tdsbjl);
        TextView tvTdsbjlText = (TextView) tvTdsbjl.findViewById(R.id.tdsbrj_text);
        ImageView newCount = (ImageView) tvTdsbjl.findViewById(R.id.new_count);
        // The NEW badge shows while the stored display count is below two.
        if (shouldShowFilterNewBadge()) {
            newCount.setVisibility(View.VISIBLE);
        } else {
            newCount.setVisibility(View.GONE);
        }
        int textViewBg = ThemeManager.getDrawableRes(getContext(), R.drawable.dzd_filter_textview_bg);
        tvYZZZ.setBackgroundResource(textViewBg);
        tvXLXGG.setBackgroundResource(textViewBg);
        tvXGPX.setBackgroundResource(textViewBg);
        tvTdsbjl.setBackgroundResource(textViewBg);

        title.setTextColor(ThemeManager.getColor(getContext(), R.color.new_gray_list_one));
        subTitle.setTextColor(ThemeManager.getColor(getContext(), R.color.yk_dialog_title_color));
        ColorStateList sl = ThemeManager.getColorStateList(getContext(), R.color.yk_common_text_color);

        tvYZZZ.setTextColor(sl);
        tvXLXGG.setTextColor(sl);
        tvXGPX.setTextColor(sl);
        tvTdsbjlText.setTextColor(sl);

        // This option is never blocked. The other three first check the current entry against
        // "duizhangdan_unsupport_qs_list" and show a toast when it is listed.
        tvYZZZ.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestFilteredBills("4", "filter.yzzz");
            }
        });
        tvXLXGG.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QsConfigManager.getInstance().isCurrentQsInList("duizhangdan_unsupport_qs_list")) {
                    ThemedToast.make(getContext(), getResources().getString(R.string.gdzh_selete_xgxl_text_no_data),
                            2000, 0, 17, 0).show();
                } else {
                    requestFilteredBills("3", "filter.xingu");
                }
            }
        });
        tvXGPX.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QsConfigManager.getInstance().isCurrentQsInList("duizhangdan_unsupport_qs_list")) {
                    ThemedToast.make(getContext(), getResources().getString(R.string.gdzh_selete_xgxl_text_no_data),
                            2000, 0, 17, 0).show();
                } else {
                    requestFilteredBills("5", "filter.paixi");
                }
            }
        });
        tvTdsbjl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (QsConfigManager.getInstance().isCurrentQsInList("duizhangdan_unsupport_qs_list")) {
                    ThemedToast.make(getContext(), getResources().getString(R.string.gdzh_selete_xgxl_text_no_data),
                            2000, 0, 17, 0).show();
                } else {
                    // Same as requestFilteredBills except it jumps to page 2166 with no parameter.
                    // Logging is suppressed and the flag is cleared before the popup is dismissed.
                    cancelLogEnabled = false;
                    if (filterPopup != null) {
                        filterPopup.dismiss();
                    }
                    pullRefreshListView.setNeedRequestFlag(false);
                    StatHelper.recordJump(1, "filter.tjiaoyi", true, null, null, new SourceInfo(String.valueOf(2166)));
                    MiddlewareProxy.executorAction(new PageAction(1, 2166));
                }
            }
        });
    }

    /**
     * NEW标记已显示次数少于两次时需要显示
     *
     * @return true if 需要显示
     */
    private boolean shouldShowFilterNewBadge() {
        // A missing key reads as 0, so a first visit shows the badge.
        int newCount = PrefsHelper.getInt(getContext(), "sp_status", "sp_key_weituo_chaxun_duizhangdan_new_count", 0);
        if (newCount < 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Toast提示请求超时
     */
    private void showTimeOutToast() {
        // Shown for 1000 ms.
        int displayTime = 1000;
        ThemedToast.make(getContext(), getResources().getString(R.string.request_error_remind),
                displayTime, 4, 17, 0).show();
    }

    /**
     * 筛选账单
     *
     * @param type
     * @param eventId
     */
    private void requestFilteredBills(String type, String eventId) {
        // This must be set before dismiss, because the dismiss listener checks it to skip the
        // cancel event.
        cancelLogEnabled = false;
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
        // Type "4" opens page 2168. Types "3" and "5" both open page 2158, and the type tells them
        // apart through the EQParam value.
        int requestId = "4".equals(type) ? 2168 : 2158;
        // Clearing the flag means that on return, getDzdDateData skips the interval request and
        // reloads only the main data.
        pullRefreshListView.setNeedRequestFlag(false);
        StatHelper.recordJump(1, eventId, true, null, null, new SourceInfo(String.valueOf(requestId)));
        PageAction event = new PageAction(1, requestId);
        EQParam param = new EQParam(0, type);
        // Passes the list's current start time to the target page under "starttime".
        param.putExtraKeyValue("starttime", pullRefreshListView.getStartTime());
        event.setParam(param);
        MiddlewareProxy.executorAction(event);
    }


    @Override
    public void notifyYKUpdateDataSucc() {
        super.notifyYKUpdateDataSucc();
        // Unlike getDzdDateData, this sends the interval request directly, ignoring both the
        // need-request flag and the local-fetch switch.
        requestIntervalInfo();//请求账单时间间隔
        requestBaseInfo();
    }

    @Override
    public void receiveYKBusinessTimeOut(YKRequest header) {
        super.receiveYKBusinessTimeOut(header);
        // A timeout only shows a toast. The list and fail views keep their current state.
        showTimeOutToast();
    }

    @Override
    public void onCallBack(JSONObject result) {
        //请求成功之后隐藏
        hideIntervalLoading();
        // String.valueOf turns a null result into the text "null" before parsing.
        parseResouceData(String.valueOf(result));
    }

    @Override
    public void onCallBack(String result) {

    }

    @Override
    public void onLocalDataFetchStart() {
        //请求之前显示时间间隔view
        showIntervalLoading();
    }

    @Override
    public void onLocalDataFetchFinish() {
        //请求成功之后隐藏
        hideIntervalLoading();
    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        super.parseRuntimeParam(param);
        // The base class still receives a null param before this early return.
        if (param == null) {
            return;
        }
        // Only a type-5 param holding an Integer is stored as the pending action, for the next
        // onForeground to run. Any other param leaves pendingAction unchanged.
        if (param.getValueType() == 5
                && param.getValue() instanceof Integer) {
            pendingAction = (Integer) param.getValue();
        }
    }
}
