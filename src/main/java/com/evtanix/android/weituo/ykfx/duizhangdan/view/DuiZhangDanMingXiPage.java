/*
 * Shows the statement detail page for one stock. It reads a YKStockInfo from the runtime parameter
 * and requests detail data, either through LocalJsManager or as a network request on the frame
 * model. When a result succeeds, the page picks a cleared-position layout or a holding layout. The
 * chosen DuiZhangDanDataView is inflated into the content container, handed the stock info and the
 * JSON, and follows this page's foreground, background and remove calls. The title shows the stock
 * name and a hidden price line that notifyUpdateXianJia fills later. A DuiZhangDanShareController
 * drives sharing and calls back shareStart and shareFinish, so a private share runs with the data
 * hidden.
 */
package com.evtanix.android.weituo.ykfx.duizhangdan.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.ykfx.View.YKBasePage;
import com.evtanix.android.weituo.ykfx.YKStockInfo;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionRequest;
import unnamed.DataUpdateListener;
import unnamed.DialogUtils;
import unnamed.DuiZhangDanDataView;
import unnamed.DuiZhangDanShareController;
import unnamed.ErrorLogger;
import unnamed.FrameModel;
import unnamed.FrameModelManager;
import unnamed.JSONCallback;
import unnamed.LocalJsCheck;
import unnamed.LocalJsManager;
import unnamed.NumberFormatter;
import unnamed.RequestBuilder;
import unnamed.RequestManager;
import unnamed.ScreenUtils;
import unnamed.StatHelper;
import unnamed.StockCodeUtil;
import unnamed.StuffDataManager;
import unnamed.ThemeUtils;
import unnamed.TitleStruct;
import unnamed.TitleViewFactory;
import unnamed.ToastUtils;
import unnamed.YKBusinessEvent;
import unnamed.YKModeManager;

/**
 * Acts as the controller's ShareCallback and as the DataUpdateListener that setContentView
 * registers on each new inner data view.
 */
public class DuiZhangDanMingXiPage extends YKBasePage implements DuiZhangDanShareController.ShareCallback, DataUpdateListener {
    // 拼接参数
    private static final String HEAD = "Host=xcs_analysis\n";
    /**
     * The format slots in URL_ARGS and STOCK_CODE are filled inside RequestBuilder.buildRequest,
     * which receives HEAD, these pieces, stockcode and startdate from requestDetailData.
     */
    private static final String URL_ARGS = "capitalinfo/info/duizhangdanTmx?userid=%s&zjzh=%s&qsid=%s&wtid=%s";
    private static final String STOCK_CODE = "&stock=%s&cjrq=%s";
    private static final String DATA_ARGS = "&terminal=2&version=G037.08.407.1.32";
    private static final String FLAG = "flag=get";

    /**
     * Inner content view, null until the first successful result. setContentView replaces it on
     * every result, so onForeground, onBackground and onRemove check it for null before use.
     */
    private DuiZhangDanDataView dataView;

    public DuiZhangDanMingXiPage(Context context) {
        super(context);
    }

    public DuiZhangDanMingXiPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set only by parseRuntimeParam; while it is null no detail request is made and the title is
     * left empty.
     */
    private YKStockInfo stockInfo;

    // 存储当前页面是否是清仓模式
    private boolean isClearedMode = false;

    // 是否隐藏“更多建仓”按钮
    private boolean hideJiancang;

    // 内容容器
    private RelativeLayout contentContainer;

    // 分享对话框
    private Dialog shareDialog = null;

    // 是否显示更多
    private boolean showTitleAction = false;

    // 分享
    private DuiZhangDanShareController sharePresenter;

    /**
     * Falls back to frame model 119 when the base class has not set one, because the share-mode
     * check below reads its account. It builds the title "more" button once here. showTitleAction
     * is fixed at this point and later decides both the title's right view and whether the share
     * callback is registered.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        if (frameModel == null) {
            frameModel = FrameModelManager.getFrameModel(119);
        }

        contentContainer = (RelativeLayout) findViewById(R.id.container);

        // 初始化 Title 更多按钮
        titleActionView = createTitleButton(getContext(), R.drawable.dzd_more_settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached to view_container in createTitleButton, so this id
                // check passes for taps on that container.
                if (v.getId() == R.id.view_container) {
                    StatHelper.sendClickEvent(0, "share", null, true);
                    showShareDialog();
                }
            }
        });

        // 调整 Title 显示模式
        showTitleAction = YKModeManager.getInstance().isShareMode(frameModel.getAccount());
    }

    /**
     * The dialog is built lazily on first use and then reused. The public option is re-checked on
     * every show so that an earlier private choice does not carry over.
     */
    private void showShareDialog() {
        if (shareDialog == null) {
            View contentView = createShareDialogView();
            shareDialog = DialogUtils.createDialog(getContext(), contentView);
            shareDialog.findViewById(R.id.share_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                }
            });
        }
        ((RadioButton) shareDialog.findViewById(R.id.share_public_radiobutton)).setChecked(true);
        shareDialog.show();
    }

    private View createShareDialogView() {
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dzd_btn_share_control, null, false);
        contentView.setBackgroundColor(ThemeUtils.getColor(getContext(), R.color.yk_dialog_bgColor));
        final RadioButton privateCheckBox = (RadioButton) contentView.findViewById(R.id.share_private_radiobutton);
        final RadioButton publicCheckBox = (RadioButton) contentView.findViewById(R.id.share_public_radiobutton);
        ImageView closeBtn = (ImageView) contentView.findViewById(R.id.share_close);
        closeBtn.setImageResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.yk_dialog_del));

        Button shareBtn = (Button) contentView.findViewById(R.id.share_btn);

        Drawable privateCheckBoxDrawable = null;
        Drawable publicCheckBoxDrawable = null;
        // Theme type 0 takes the day selector and any other value takes the night selector.
        // setBounds is needed because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws nothing for a drawable without bounds.
        if (ThemeUtils.getThemeType() == 0) {
            privateCheckBoxDrawable = this.getResources().getDrawable(R.drawable.yk_share_radio_button_selector);
            privateCheckBoxDrawable.setBounds(0, 0, privateCheckBoxDrawable.getMinimumWidth(), privateCheckBoxDrawable.getMinimumHeight());
            publicCheckBoxDrawable = this.getResources().getDrawable(R.drawable.yk_share_radio_button_selector);
            publicCheckBoxDrawable.setBounds(0, 0, publicCheckBoxDrawable.getMinimumWidth(), publicCheckBoxDrawable.getMinimumHeight());
        } else {
            privateCheckBoxDrawable = this.getResources().getDrawable(R.drawable.yk_share_radio_button_selector_night);
            privateCheckBoxDrawable.setBounds(0, 0, privateCheckBoxDrawable.getMinimumWidth(), privateCheckBoxDrawable.getMinimumHeight());
            publicCheckBoxDrawable = this.getResources().getDrawable(R.drawable.yk_share_radio_button_selector_night);
            publicCheckBoxDrawable.setBounds(0, 0, publicCheckBoxDrawable.getMinimumWidth(), publicCheckBoxDrawable.getMinimumHeight());
        }
        privateCheckBox.setCompoundDrawables(privateCheckBoxDrawable, null, null, null);
        publicCheckBox.setCompoundDrawables(publicCheckBoxDrawable, null, null, null);

        privateCheckBox.setTextColor(ThemeUtils.getColor(getContext(), R.color.yk_cc_666666));
        publicCheckBox.setTextColor(ThemeUtils.getColor(getContext(), R.color.yk_cc_666666));
        publicCheckBox.setChecked(true);
        shareBtn.setBackgroundResource(ThemeUtils.getDrawableRes(getContext(), R.drawable.yk_share_btn_bg));
        // Reads the private choice before dismissing the dialog, then hands the list view, the
        // empty layout and the top offset to the controller. If the controller or the data view
        // does not exist yet, the click only records the statistic and closes the dialog.
        shareBtn.setOnClickListener(v -> {
            boolean isPrivate = privateCheckBox.isChecked();
            String event = isPrivate ? "private.share" : "normal.share";
            StatHelper.sendClickEvent(0, event, null, true);
            shareDialog.dismiss();
            if (sharePresenter != null && dataView != null) {
                sharePresenter.share(isPrivate, getContext(), getTopHeight(), dataView.getListView(), dataView.getEmptyLayout());
            }
        });
        return contentView;
    }

    private View titleActionView;

    /**
     * The context argument is used only to resolve the themed background; inflation itself uses
     * getContext().
     */
    private View createTitleButton(Context context, int iconRes, OnClickListener onClickListener) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ykfx_title_compinent, null, false);
        if (onClickListener != null) {
            view.findViewById(R.id.view_container).setOnClickListener(onClickListener);
        }
        view.findViewById(R.id.view_container).setBackgroundResource(ThemeUtils.getDrawableRes(context, R.drawable.yk_comm_detailpage_more_bg));
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        icon.setImageResource(iconRes);
        return view;
    }

    /**
     * Offset from the top of the screen to the list: status bar, plus the px90 dimension, plus the
     * data view's header. For example 60 + 90 + 200 gives 350 px. It needs a non-null dataView,
     * which the share click checks before calling.
     */
    private int getTopHeight() {
        return ScreenUtils.getStatusBarHeight(getContext()) + getResources().getDimensionPixelSize(R.dimen.px90)
                + dataView.getHeadViewHeight();
    }

    @Override
    public void shareStart(boolean isPrivate) {
        // The scroll is reset for every share. Only a private share also hides the data, and
        // shareFinish shows it again for that same case.
        dataView.resetScrollView();
        if (isPrivate) {
            hideDataView();
        }
    }

    @Override
    public void shareFinish(boolean isPrivate) {
        if (isPrivate) {
            showDataView();
        }
    }

    private void hideDataView() {
        dataView.hideData();
    }

    private void showDataView() {
        dataView.showData();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // 第一次进来请求数据
        if (dataView == null || dataView.getDataSize() == 0) {
            requestDetailData();
        }
        if (dataView != null) {
            dataView.onForeground();
        }

        // The controller is created once and kept. The callback is set only in share mode, and
        // because onBackground clears it, it is set again on each foreground.
        if (sharePresenter == null) {
            sharePresenter = new DuiZhangDanShareController();
        }
        if (showTitleAction) {
            sharePresenter.setShareCallback(this);
        }
    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        super.parseRuntimeParam(param);

        if (param != null) {
            // The stock is taken only when the value type is 52 and the value really is a
            // YKStockInfo; otherwise the previous stockInfo stays.
            if (52 == param.getValueType()) {
                if (param.getValue() != null && param.getValue() instanceof YKStockInfo) {
                    stockInfo = (YKStockInfo) param.getValue();
                }
            }
            if (param.getExtraValue("hide_jiancang") != null) {
                // The extra is cast directly, so it must hold a Boolean when present; when absent,
                // hideJiancang keeps its earlier value.
                hideJiancang = (Boolean) param.getExtraValue("hide_jiancang");
            }
        }
    }

    // 请求明细数据
    private void requestDetailData() {
        // Without stock info nothing is sent. Otherwise the stock code is formatted once and used
        // by either path below.
        if (stockInfo != null) {
            String stockcode = StockCodeUtil.formatStockCode(stockInfo.mStockCode);
            String startdate = stockInfo.startDate;

            // Local path: the loading view is shown first. If getBaseParams returns null, loading
            // is hidden and no request is made. A JSONException while adding the fields is only
            // logged, and the request is still sent.
            if (LocalJsCheck.isLocalJsEnabled()) {
                // 发起请求 Loading 图
                showLoading();

                // 构造数据发送给 LocalJsManager
                JSONObject data = LocalJsManager.getInstance().getBaseParams();
                if (data != null) {
                    try {
                        data.put("startdate", startdate);
                        data.put("stockcode", stockcode);
                    } catch (JSONException e) {
                        ErrorLogger.printStackTrace(e);
                    }
                    LocalJsManager.getInstance().request("bills_list_t_detail", data, new JSONCallback() {
                        @Override
                        public void onCallBack(JSONObject jsonObject) {
                            // The callback hides loading whether the result is a success or a
                            // failure, then passes the JSON's string form to parseResouceData. The
                            // String overload below does nothing.
                            ErrorLogger.debug("LocalCalJS", "DuiZhangDanMingXiPage: " + jsonObject);
                            // 请求成功/失败 Loading 图消失
                            hideLoading();

                            // 解析数据
                            parseResouceData(String.valueOf(jsonObject));
                        }

                        @Override
                        public void onCallBack(String s) {

                        }
                    });
                } else {
                    hideLoading();
                }

            } else {
                // Network path: the response comes back to this page as the listener. No loading
                // view is shown on this path.
                if (frameModel == null) {
                    frameModel = FrameModelManager.getFrameModel(119);
                }
                String contentUrl = RequestBuilder.buildRequest(frameModel, HEAD, "Url=" + URL_ARGS,
                        STOCK_CODE + DATA_ARGS + "\n" + FLAG, stockcode, startdate);
                RequestManager.sendRequest(frameModel, 2159, false,
                        contentUrl, this);
            }
        }

    }

    @Override
    public void receiveYKBusinessTimeOut(YKBusinessEvent event) {
        // Only timeouts for this page's frame model show the toast; events for other models are
        // ignored.
        if (event != null && event.matches(frameModel)) {
            showTimeOutToast();
        }
    }

    @Override
    public void parseSuccessExData(JSONObject jsonResult) {
        // parseYqcData must run before setContentView. It updates stockInfo and sets
        // isClearedMode, and setContentView uses both to pick the layout and configure the new
        // view.
        super.parseSuccessExData(jsonResult);

        // 解析 YQC
        parseYqcData(jsonResult);

        // 绑定数据
        setContentView(jsonResult);
    }

    private void parseYqcData(JSONObject jsonResult) {
        // YQC
        isClearedMode = jsonResult.optInt("yqc") == 1;
        if (isClearedMode) {
            // 清仓模式
            stockInfo.profit = jsonResult.optString("yk");
            String yk = jsonResult.optString("ykb");
            if (!TextUtils.isEmpty(yk)) {
                // The ratio is multiplied by 100 before formatting, so "0.1234" becomes 12.34
                // before NumberFormatter and then gets a trailing "%".
                stockInfo.profitRatio = NumberFormatter.formatNumber(Float.parseFloat(yk) * 100) + "%";
            }
            stockInfo.clearDate = jsonResult.optString("qcrq");
            stockInfo.openDate = jsonResult.optString("jcrq");
            stockInfo.holdDays = jsonResult.optInt("cgts");
            // A missing "flag" reads as 0 and gives false; any non-zero value gives true.
            stockInfo.flag = jsonResult.optInt("flag") != 0;

        } else {
            // 非清仓情况，从持仓表格中获取盈亏数据
            fillStockInfoFromTable(stockInfo);
        }
    }

    /**
     * 从表格中获取当前选中的股票的 盈亏价格 盈亏比例 成本价 设置给stockInfo
     *
     * @param stockInfo 当前股票信息
     */
    private void fillStockInfoFromTable(final YKStockInfo stockInfo) {
        // Reads frame model 119 afresh instead of using the field. If the model, its data manager
        // or item 1 is null, stockInfo is left unchanged.
        FrameModel frameModel = FrameModelManager.getFrameModel(119);
        if (frameModel != null) {
            StuffDataManager manager = (StuffDataManager) frameModel.getDataManager();
            if (manager != null) {
                AbsWTDataItem item = manager.getDataItem(1);
                if (item != null) {
                    fillStockPriceFields(item.getStuffTableStruct(), stockInfo);
                }
            }
        }
    }

    /**
     * 根据股票代码从表格数据中填充盈亏金额、盈亏比例和成本价
     *
     * @param stockInfo 页面股票信息
     */
    private void fillStockPriceFields(StuffTableStruct struct, YKStockInfo stockInfo) {
        if (struct != null) {
            // 代码，盈亏价格、比例，成本价
            int[] fields = {2102, 2147, 3616, 2117};
            String[] stockCode = null;
            String[] ykje = null;
            String[] ykbl = null;
            String[] cbj = null;
            for (int keyId : fields) {
                String[] data = struct.getData(keyId);
                // A null or empty column leaves its variable null.
                if (data != null && data.length > 0) {
                    if (keyId == fields[0]) {
                        stockCode = data;
                    } else if (keyId == fields[1]) {
                        ykje = data;
                    } else if (keyId == fields[2]) {
                        ykbl = data;
                    } else if (keyId == fields[3]) {
                        cbj = data;
                    }
                }
            }

            if (stockCode != null) {
                // All four columns must be present, or nothing is copied. Rows are matched by
                // index i across the columns. If several rows match, the last one wins.
                if (ykje != null && ykbl != null && cbj != null) {
                    for (int i = 0; i < stockCode.length; i++) {
                        if (stockInfo != null && getQuoteCode(stockInfo).equals(stockCode[i])) {
                            stockInfo.profit = ykje[i];
                            stockInfo.profitRatio = ykbl[i];
                            stockInfo.costPrice = cbj[i];
                        }
                    }
                }
            }
        }
    }

    /**
     * A five-character code that starts with "0" gets an "HK" prefix in place of that zero, so
     * "00700" becomes "HK0700". Other codes pass through unchanged, which lets them match the
     * table's code column.
     */
    private String getQuoteCode(YKStockInfo stockInfo) {
        if (stockInfo == null) {
            return "";
        }
        String code = stockInfo.mStockCode;
        if (code != null && code.length() == 5 && code.startsWith("0")) {
            // 港股 HK转换
            code = "HK" + code.substring(1);
        }
        return code;
    }

    @SuppressLint("InflateParams")
    private void setContentView(JSONObject jsonResult) {
        // The old view is told it is removed and detached first, so the container only ever holds
        // one data view.
        if (dataView != null) {
            dataView.onRemove();
            contentContainer.removeView((View) dataView);
        }
        if (isClearedMode) {
            dataView = (DuiZhangDanDataView) LayoutInflater.from(getContext()).inflate(R.layout.dzd_detail_inner_cleared, null);
        } else {
            dataView = (DuiZhangDanDataView) LayoutInflater.from(getContext()).inflate(R.layout.dzd_detail_inner, null);
        }
        contentContainer.addView((View) dataView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The listener is set before requestData, so updates from the view's own requests can
        // reach this page. The JSON is bound last, after the view has been started.
        dataView.setYKStockInfo(stockInfo);
        dataView.setDataUpdateListener(this);
        // 初始化页面事件
        dataView.onForeground();
        // 各自请求数据
        dataView.requestData();

        // 绑定数据
        dataView.parseSuccessExData(jsonResult);
    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (dataView != null) {
            // The share callback is cleared so the controller does not call into a page in the
            // background; onForeground sets it again.
            dataView.onBackground();
        }
        if (sharePresenter != null) {
            sharePresenter.setShareCallback(null);
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        if (dataView != null) {
            dataView.onRemove();
        }
        // Drops any pending local request by name, so its callback does not run after removal.
        LocalJsManager.getInstance().removeRequest("bills_list_t_detail");
        if (sharePresenter != null) {
            sharePresenter = null;
        }
    }

    private void showTimeOutToast() {
        String msg = getResources().getString(R.string.ykfx_timeout_tip);
        // Shows the timeout tip centred for 1000 with the remaining display arguments passed as
        // given to ToastUtils.
        ToastUtils.makeText(getContext(), msg,
                1000, 4, Gravity.CENTER, 0).show();
    }

    // 标题显示股票名称和现价
    @Override
    public TitleStruct getTitleStruct() {
        // Returns an empty TitleStruct when there is no stock info. Otherwise it stacks the name,
        // shown only when non-empty, above a price line. A new hidden priceView is created each
        // time the title is built and replaces the field, so notifyUpdateXianJia updates the
        // latest one.
        TitleStruct title = new TitleStruct();
        if (stockInfo != null) {
            int color = ThemeUtils.getColor(getContext(), R.color.yk_cc_4d4d4d);
            LinearLayout.LayoutParams llContainerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llContainerParams.gravity = Gravity.CENTER;
            LinearLayout llContainer = new LinearLayout(getContext());
            llContainer.setOrientation(LinearLayout.VERTICAL);
            if (!TextUtils.isEmpty(stockInfo.mStockName)) {
                TextView stockNameView = new TextView(getContext());
                stockNameView.setText(stockInfo.mStockName);
                stockNameView.setTextColor(color);
                stockNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources().getDimensionPixelSize(R.dimen.ykfx_mingxi_title_stockname_size));
                llContainer.addView(stockNameView, llContainerParams);
            }

            priceView = new TextView(getContext());
            priceView.setTextColor(color);
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimensionPixelSize(R.dimen.ykfx_mingxi_title_hangqing_size));
            priceView.setVisibility(GONE);
            llContainer.addView(priceView, llContainerParams);

            title.setMiddleView(llContainer);

            // In share mode the right view is the share button. Otherwise it is the "更多建仓" link
            // unless hideJiancang is set, and in that case there is no right view.
            if (showTitleAction) {
                title.setRightView(titleActionView);
            } else {
                // 显示‘更多建仓’，点击跳到建仓记录
                if (!hideJiancang) {
                    View buyView = TitleViewFactory.createTextTitleView(getContext(), "更多建仓", 3, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sends a statistic, then issues an action to page 2164 with the
                            // current stockInfo as the goto parameter.
                            sendStatistics("morejc", 2164);

                            ActionRequest request = new ActionRequest(1, 2164);
                            request.setParam(new EQGotoParam(0, stockInfo));
                            //跳转至建仓记录页面
                            MiddlewareProxy.executorAction(request);
                        }
                    });
                    // Padding is applied on the right side only.
                    buyView.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.title_padding_left), 0);
                    title.setRightView(buyView);
                }
            }
        }
        return title;
    }

    private TextView priceView;

    @Override
    public void notifyUpdateXianJia(final String[] zuixinValue, final String[] zhangfuValue) {
        try {
            // The first element of each array is parsed on the calling thread, and only the view
            // update is posted. A parse failure, null arrays or empty arrays throw and are
            // swallowed, so the price line keeps its previous state.
            final double price = Double.valueOf(zuixinValue[0]).doubleValue();
            final String zhangfu = zhangfuValue[0];
            post(new Runnable() {
                @Override
                public void run() {
                    ErrorLogger.debug("cleared_stocks_request",
                            "receive: xianjia hangqing data " + price + " " + zhangfu);
                    // priceView is null until getTitleStruct has run with a stock, so updates that
                    // arrive earlier are dropped.
                    if (priceView == null) {
                        return;
                    }
                    priceView.setVisibility(VISIBLE);
                    // Shows, for example, "现价 12.3 1.5%", and makes the line visible on the first
                    // valid update.
                    priceView.setText(String.format(Locale.getDefault(), "现价 %s %s",
                            NumberFormatter.formatNumber(price), formatPercent(zhangfu)));
                }
            });
        } catch (Exception e) {
            // 价格解析失败时不更新
        }
    }

    private String formatPercent(String percent) {
        // Only text ending in "%" is reformatted: the sign is stripped, the number is formatted
        // and the sign is added back, so "1.5%" becomes formatNumber(1.5) plus "%". Text that is
        // unparsable, empty or has no "%" shows "--".
        if (!TextUtils.isEmpty(percent) && percent.endsWith("%")) {
            String tip = "--";
            try {
                tip = NumberFormatter.formatNumber(Double.valueOf(percent.substring(0,
                        percent.length() - 1)).doubleValue()) + "%";
            } catch (Exception e) {
                // 解析失败时显示 --
            }
            return tip;
        }
        return "--";
    }
}
