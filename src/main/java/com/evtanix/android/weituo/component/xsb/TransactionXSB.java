/*
 * Drives a trading screen that switches its layout and request ids according to the transfer mode
 * of the selected stock. Mode is taken from the stock's type in updateViewByMode: 4 selects the
 * market-transfer view, 5 the agreement-transfer view and 6 the bidding view. Mode 5 uses the
 * extra linkage inputs and the xsbHQView quote list, while modes 4 and 6 use the inherited
 * normalHQ and cbasHQ views. Each switch also resets pageId, ctrlIds and requestCode through
 * initPageIdByMode. Order requests built in buildRequestParam are sent through ctrlIds[2] and page
 * data requests through ctrlIds[3].
 */
package com.evtanix.android.weituo.component.xsb;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.Transaction;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.math.BigInteger;

import unnamed.ActionParam;
import unnamed.ActionRequest;
import unnamed.ComponentDialog;
import unnamed.DialogUtils;
import unnamed.PreferenceUtils;
import unnamed.PricingStockInfo;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.StockManager;
import unnamed.TradeDataLoader;
import unnamed.TradeResult;
import unnamed.Logger;

// 新三板交易Component
public class TransactionXSB extends Transaction implements PricingHQComponent.PricingItemClickListener {
    // 协议转让模式下使用的pageId
    protected static final int[] AGREEMENT_PAGE_IDS = {2661/*协议买入*/,
            2662/*协议卖出*/};
    // 协议转让模式下买入、卖出分别使用的ctrlId
    protected static final int[] AGREEMENT_BUY_CTRL_IDS = {20103,
            20104,
            20106,
            20107};
    /**
     * Each ctrl-id array is read by position: index 2 carries transfer and bidding orders and
     * index 3 carries the page data request. Any array placed in ctrlIds therefore needs at least
     * four entries.
     */
    protected static final int[] AGREEMENT_SELL_CTRL_IDS = {20105,
            20110,
            20108,
            20109};
    private LinkageView linkageView; // 联动view
    private XSBHQViewComponent xsbHQView; // 新三板五档行情view
    /**
     * Tip dialog shown on the first entry into agreement mode. It is kept so that onBackground can
     * dismiss it, and so that showAgreementDialog can avoid stacking a second copy.
     */
    private ComponentDialog agreementDialog;
    /**
     * Static, so the flag is shared by every instance: init sets it to true and resetState sets it
     * to false.
     */
    public static boolean isXSBPageLive = false; // 新三板交易页面是否存活
    private View xieyiTitleView; // 协议转让列表标题栏

    public TransactionXSB(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TransactionXSB(Context context, AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
    }

    @Override
    public void init(Context context, AttributeSet attributeSet) {
        // Attribute index 0 of the Transaction styleable gives the buy or sell side and defaults
        // to buy. It picks the first or second entry of pageIds together with the matching
        // control-id array.
        TypedArray a = context.obtainStyledAttributes(attributeSet,
                unnamed.R.styleable.Transaction);
        buyState = a.getBoolean(0, true);
        // 设置默认的交易模式对应的pageId和ctrlId
        if (buyState) {
            pageId = pageIds[0];
            ctrlIds = buyCtrlIds;
        } else {
            pageId = pageIds[1];
            ctrlIds = sellCtrlIds;
        }
        a.recycle();
        isXSBPageLive = true;
        // The loader posts its results to this component's handler, so it is created after the
        // side-dependent ids are set.
        tradeDataLoader = new TradeDataLoader(handler);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        linkageView = (LinkageView) findViewById(R.id.weituo_type_view);
        xsbHQView = (XSBHQViewComponent) findViewById(R.id.xsb_hq_list_view);
        // The quote view is told the side before the listeners are attached, so that item clicks
        // and depth selections it reports match this screen.
        xsbHQView.setBuyState(buyState);
        xsbHQView.addStockWDMMSelectChangeListner(this);
        xsbHQView.addPricingItemClickListener(this);
        xieyiTitleView = findViewById(R.id.scroller_title_xieyi_layout);
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // The quote view has its own teardown, which the inherited onRemove does not reach.
        xsbHQView.onRemove();
    }

    @Override
    protected void resetState() {
        // In debug builds the selected stock survives a reset, so the screen reopens on the same
        // stock.
        if (!DEBUG_MODE) {
            stockInfo = null;
        }
        isXSBPageLive = false;
    }

    @Override
    protected void restoreBiddingView() {
        super.restoreBiddingView();
        // Restoring the bidding view while in agreement mode forces mode 6 and clears the inputs,
        // keeping the selected stock.
        if (mode == 5) {
            mode = 6;
            changeViewForBiddingTransfer();
            clear(true);
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        refreshData(false, false);
        // Agreement mode cannot run without a stock. When no stock is selected the screen falls
        // back to bidding mode and clears its inputs.
        if (mode == 5 && stockInfo == null) {
            mode = 6;
            changeViewForBiddingTransfer();
            clear(true);
        }
        // The linkage panel keeps its scroll page only when the code remembered in lastCode
        // matches the current stock; in any other case it returns to page 0.
        boolean isSameStock = (stockInfo != null
                && !TextUtils.isEmpty(lastCode) && lastCode.equals(stockInfo.code));
        linkageView.onForeground(buyState);
        linkageView.setSoftkeyBoard(softKeyboard);
        if (!isSameStock) {
            linkageView.scrollTo(0);
        }
        xsbHQView.setStockInfo(stockInfo);
        xsbHQView.onForeground();
        // Runs on every foreground so that a theme change made while in the background recolours
        // the agreement title bar.
        updateTitleTextColor();
    }

    @Override
    public void onBackground() {
        super.onBackground();
        // A dismiss here still fires the dialog's dismiss listener, which then lays out the
        // agreement view.
        if (agreementDialog != null && agreementDialog.isShowing()) {
            agreementDialog.dismiss();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam data) {
        super.parseRuntimeParam(data);
        // 联动处理
        if (stockInfo instanceof PricingStockInfo) {
            PricingStockInfo pricingInfo = (PricingStockInfo) stockInfo;
            if (pricingInfo != null) {
                Logger.d("wt_xsb", "transactionXSB runtime price=" + pricingInfo.price + ",number=" + pricingInfo.amount);
                if (linkageView != null) {
                    linkageView.scrollTo(1);
                    linkageView.setYueDingHao(pricingInfo.yuedingHao);
                    linkageView.setXiWeiHao(pricingInfo.xiweiHao);
                }
            }
        }
    }

    @Override
    protected void requestPageData() {
        // Both sides send through ctrlIds[3]. The buy side adds one extra control (36641 with
        // value 0) to its request string, while the sell side sends only the reqctrl.
        if (buyState) {
            MiddlewareProxy.request(pageId, ctrlIds[3], getInstanceId(), "reqctrl=2001\nctrlcount=1\nctrlid_0=36641\nctrlvalue_0=0");
        } else {
            MiddlewareProxy.request(pageId, ctrlIds[3], getInstanceId(), "reqctrl=4626");
        }

    }

    @Override
    protected void requestTransferQuery() {
        // A null result means the input failed validation, in which case nothing is sent and no
        // timeout is scheduled.
        String text = buildRequestParam("36615", "4507", true,
                2, getWeiTuoZRType());
        if (text != null) {
            MiddlewareProxy.request(pageId, ctrlIds[2], getInstanceId(), text);
            // Message 16 is posted to the handler 5000 ms after each sent order.
            handler.sendEmptyMessageDelayed(16, 5000);
        }
    }

    @Override
    protected String buildRequestParam(String adjustType,
                                       String adjustValue, boolean isTransaction, int modelId,
                                       String clientType) {
        String data = null;
        // Only agreement mode builds its own request here; every other mode uses the inherited
        // builder.
        if (mode == 5) {
            if (isInputValid()) {
                String price = yuedingEdit.getText().toString();
                String count = priceEdit.getText().toString();
                String amount = numberEdit.getText().toString();
                // The type read from the linkage panel decides which of its fields are required.
                // Any type other than "dingjiaweituo" needs an agreement number and a seat number,
                // and "hubaochengjiao" also needs a shareholder number.
                String wdtype = linkageView.getWeiTuoType();
                String yuedingHao = linkageView.getYueDingHao();
                String xiweiHao = linkageView.getXiWeiHao();
                String gudongHao = linkageView.getGuDongHao();
                int errCode = 0; // 0表示正确，1表示错误
                String errMsg = "";
                // The checks run in order and only the first missing field is reported. For
                // example, type "hubaochengjiao" with agreement number "123" and an empty seat
                // number reports the seat-number message, and the shareholder number is never
                // checked.
                if (!TextUtils.equals(wdtype, "dingjiaweituo")) {
                    if (TextUtils.isEmpty(yuedingHao)) {
                        errCode = 1;
                        errMsg = "请输入约定编号！";
                    } else if (TextUtils.isEmpty(xiweiHao)) {
                        errCode = 1;
                        errMsg = "请输入对方席位号！";
                    } else if (TextUtils.isEmpty(gudongHao) && TextUtils.equals(wdtype, "hubaochengjiao")) {
                        errCode = 1;
                        errMsg = "请输入对方股东号！";
                    }
                }
                // A failed check posts message 4 to mainHandler, carrying a ResultData with code 0
                // and the error text, and the method then returns null so that callers skip
                // sending.
                if (errCode != 0) {
                    ResultData resultData = new ResultData();
                    Message msg = new Message();
                    msg.what = 4;
                    resultData.code = 0;
                    resultData.message = errMsg;
                    msg.obj = resultData;
                    mainHandler.sendMessage(msg);
                } else {
                    // Seven controls go into one newline-separated string. The %S conversions
                    // upper-case the three edit values, adjustType and adjustValue, while the
                    // linkage type and the three numbers use %s and are kept as typed.
                    data = String.format(
                            "ctrlcount=7\nctrlid_0=2102\nctrlvalue_0=%1$S\nctrlid_1=2127\nctrlvalue_1=%2$S\nctrlid_2=%3$S\nctrlvalue_2=%4$S\n" +
                                    "reqctrl=%5$S\nctrlid_3=36622\nctrlvalue_3=%6$s\nctrlid_4=36623\nctrlvalue_4=%7$s\n" +
                                    "ctrlid_5=36624\nctrlvalue_5=%8$s\nctrlid_6=36625\nctrlvalue_6=%9$s",
                            price, count, adjustType, amount,
                            adjustValue, wdtype, yuedingHao, xiweiHao, gudongHao);
                    // The request lock is taken only after a request string has been built. A
                    // failed check returns without touching it.
                    requestLock.lock();
                }
            }
        } else {
            data = super.buildRequestParam(adjustType, adjustValue,
                    isTransaction, modelId, clientType);
        }
        return data;
    }

    @Override
    protected void requestBiddingTransfer() {
        String text = buildRequestParam("36621", "4530", false, 2,
                getWeiTuoZRType());
        if (text != null) {
            MiddlewareProxy.request(pageId, ctrlIds[2], getInstanceId(), text);
            handler.sendEmptyMessageDelayed(16, 5000);
        }
    }

    @Override
    protected String getCBASWeituoConfirmStr() {
        String wtTypeStr = "";
        // In agreement mode the confirmation text comes from the type chosen in the linkage panel,
        // not from the inherited logic.
        if (mode == 5) {
            wtTypeStr = linkageView.getCBASWeituoType();
        } else {
            wtTypeStr = super.getCBASWeituoConfirmStr();
        }
        return wtTypeStr;
    }

    /**
     * Maps mode 4 to "zszr" and mode 6 to "jjzr". Every other mode, agreement mode included,
     * yields an empty string.
     */
    private String getWeiTuoZRType() {
        String clientType = "";
        switch (mode) {
            case 4:
                clientType = "zszr";
                break;
            case 6:
                clientType = "jjzr";
                break;
        }
        return clientType;
    }

    @Override
    protected boolean handleStockInfoChange(StockInfo stock, int requestCode) {
        boolean needBinding = false;
        if (stock != null) {
            Logger.d("wt_xsb", "TransactionXSB handleChangeStockInfo type=" + requestCode + ",code=" + stock.code);
            // A clone of the incoming stock is stored before the mode is resolved, and
            // loadStockInfoForMode works on that field.
            stockInfo = (StockInfo) stock.clone();
            needBinding = loadStockInfoForMode(requestCode);
        }
        return needBinding;
    }

    @Override
    protected boolean loadStockInfoForMode(final int requestCode) {
        boolean needBinding = false;
        // When the stock is not accepted by StockManager, an action is fired with the current page
        // id as its parameter, using id 2682 on the buy side and 2604 on the sell side. True is
        // returned so that the caller knows binding is needed.
        if (!StockManager.getInstance().isStockValid(stockInfo)) {
            int id = buyState ? 2682 : 2604;
            ActionRequest req = new ActionRequest(1, 2607, id);
            req.addParam(new ActionParam(1, getCurrentPageId()));
            MiddlewareProxy.executorAction(req);
            needBinding = true;
        } else if (stockInfo != null) {
            // A stock of type 0 has no mode yet, so its details are fetched first. A successful
            // load switches the view and a failure falls back to a code-change refresh. Stocks
            // that already carry a type switch the view at once.
            if (stockInfo.type == 0) {
                StockManager.getInstance().requestStockInfo(stockInfo, new StockManager.Callback() {
                    @Override
                    public void onStockLoaded(int loadedType, StockInfo loadedStock) {
                        updateViewByMode();
                    }

                    @Override
                    public void onStockFailed() {
                        handleStockCodeChange(stockInfo.code, requestCode);
                    }
                });
            } else {
                updateViewByMode();
            }
        }
        return needBinding;
    }

    @Override
    protected void handleStockCodeChange(String stockCode, int mode) {
        Logger.d("wt_xsb", "handleStockCodeChangeEvent");
        // The field this.mode chooses which quote view to refresh, while the parameter of the same
        // name only becomes the message's what code below.
        if (this.mode == 5) {
            xsbHQView.setStockInfo(stockInfo);
            xsbHQView.request();
        } else {
            normalHQ.setStockInfo(stockInfo);
            normalHQ.request();
        }
        // A null code still refreshes the quotes but posts no message.
        if (stockCode != null) {
            Message msg = new Message();
            msg.what = mode;
            msg.obj = stockCode;
            mainHandler.sendMessage(msg);
        }
    }

    @Override
    protected boolean handleTradeResult(final String action, final String pageId, final TradeResult result) {
        boolean needResetUI = false;
        // In agreement mode the inherited result is inverted. When the parent returns false, the
        // title bar is rebuilt, the quote list is cleared and re-requested, the stock is reloaded,
        // and true is returned.
        if (mode == 5) {
            needResetUI = super.handleTradeResult(action, pageId, result);
            needResetUI = !needResetUI;
            if (needResetUI) {
                // Both the UI manager and its activity may be absent, and in that case the title
                // bar update is skipped.
                if (MiddlewareProxy.getUiManager() != null && MiddlewareProxy.getUiManager().getActivity() != null) {
                    MiddlewareProxy.getUiManager().getActivity().setTitleBarStruct(getTitleStruct(), null);
                }
                xsbHQView.clearData();
                xsbHQView.request();
                if (stockInfo != null) {
                    loadStockByCode(stockInfo.code);
                }
            }
        } else {
            needResetUI = super.handleTradeResult(action, pageId, result);
        }
        return needResetUI;
    }

    @Override
    protected void onRefreshData() {
        // Data is refreshed in every mode. Agreement mode then reloads its own quote list and
        // stock instead of running the inherited refresh.
        refreshData(false, false);
        if (mode == 5) {
            xsbHQView.clearData();
            xsbHQView.request();
            if (stockInfo != null) {
                loadStockByCode(stockInfo.code);
            }
        } else {
            super.onRefreshData();
        }
    }

    @Override
    protected void onRefreshRequest() {
        if (mode == 5) {
            refreshByTag("refresh", "");
            // Stores the literal text "null" as the last refresh tag.
            lastRefreshTag = "null";

            if (stockInfo != null) {
                // The refresh flag is raised only when a stock is selected, because only then is a
                // reload requested.
                needRefresh = true;
                xsbHQView.request();
                loadStockByCode(stockInfo.code);
            }
        } else {
            super.onRefreshRequest();
        }
    }

    private void updateViewByMode() {
        // Nothing changes when the stock already matches the current mode. The mode is assigned
        // before initPageIdByMode runs, so the this.mode check inside it sees the new value. A
        // type outside 4 to 6 still updates the ids but keeps the current layout.
        if (stockInfo != null && mode != stockInfo.type) {
            mode = stockInfo.type;
            initPageIdByMode(mode);
            switch (mode) {
                case 4:
                    changeViewForMarketTransfer();
                    break;
                case 5:
                    changeViewForAgreementTransfer();
                    break;
                case 6:
                    changeViewForBiddingTransfer();
                    break;
            }
        }
    }

    /**
     * Sets the request ids for a mode. Agreement mode swaps in the agreement page and control
     * arrays for the current side and uses requestCode 1000. Other modes restore the default
     * arrays, with requestCode 100 for mode 6 and 1000 otherwise.
     */
    private void initPageIdByMode(int mode) {
        if (mode == 5) {
            requestCode = BigInteger.valueOf(1000);
            Logger.d("wt_xsb", "initPageId xiyi");
            if (buyState) { // 买入
                pageId = AGREEMENT_PAGE_IDS[0];
                ctrlIds = AGREEMENT_BUY_CTRL_IDS;
            } else { // 卖出
                pageId = AGREEMENT_PAGE_IDS[1];
                ctrlIds = AGREEMENT_SELL_CTRL_IDS;
            }
        } else {
            if (this.mode == 6) {
                requestCode = BigInteger.valueOf(100);
            } else {
                requestCode = BigInteger.valueOf(1000);
            }
            Logger.d("wt_xsb", "initPageId common");
            if (buyState) { // 买入
                pageId = pageIds[0];
                ctrlIds = buyCtrlIds;
            } else { // 卖出
                pageId = pageIds[1];
                ctrlIds = sellCtrlIds;
            }
        }
    }

    private void showAgreementDialog(String money) {
        if (agreementDialog == null || !agreementDialog.isShowing()) {
            // The preference is written before the dialog is shown. When dismissal calls
            // changeViewForAgreementTransfer, it therefore reads true and builds the layout rather
            // than reopening the tip.
            PreferenceUtils.putBoolean(getContext(),
                    "sp_weituo_popup_state",
                    "xsb_agreement_tips", true);
            String title = getResources().getString(R.string.tip_str);
            String btnOK = getResources().getString(R.string.label_ok_key);
            // The message argument is the tip text passed in by changeViewForAgreementTransfer.
            agreementDialog = DialogUtils.createTipDialog(getContext(), title, money, btnOK);
            agreementDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreementDialog.dismiss();
                }
            });
            agreementDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    changeViewForAgreementTransfer();
                }
            });
            agreementDialog.show();
        }
    }

    // 协议转让view模式
    private void changeViewForAgreementTransfer() {
        Logger.d("wt_xsb", "changeViewForAgreementTransfer");
        // A stored false means the tip has not been shown yet. The layout is then deferred until
        // the tip dialog is dismissed.
        boolean xieyiShown = PreferenceUtils.getBoolean(getContext(),
                "sp_weituo_popup_state",
                "xsb_agreement_tips", false);
        if (!xieyiShown) {
            String xieyiText = getResources().getString(R.string.xsb_agreement_tips);
            showAgreementDialog(xieyiText);
        } else {
            // The regular quote view is hidden, removed and stopped from streaming, so that only
            // the agreement quote list receives data.
            normalHQ.setVisibility(View.GONE);
            normalHQ.onRemove();
            normalHQ.requestStopRealTimeData();

            cbasHQ.setVisibility(View.GONE);
            cbasHQ.setCbasPrefixString("tbxieyi");

            xsbHQView.setVisibility(View.VISIBLE);
            xsbHQView.setStockInfo(stockInfo);
            xsbHQView.onForeground();
            linkageView.setVisibility(View.VISIBLE);

            zhangtingView.setVisibility(View.GONE);
            // The pricing view becomes the list container that the scroll container manages.
            scrollContainer.setListViewContainerLayoutId(R.id.pricing_view);
            bottomView.setVisibility(View.INVISIBLE);

            xieyiTitleView.setVisibility(View.INVISIBLE);

            RelativeLayout dietingLayout = (RelativeLayout) this.findViewById(R.id.dieting_layout);
            dietingLayout.setVisibility(View.INVISIBLE);
            this.findViewById(R.id.zhangting_layout).setVisibility(View.GONE);
            RelativeLayout.LayoutParams ljwn = (RelativeLayout.LayoutParams) dietingLayout.getLayoutParams();
            int dimen = getResources().getDimensionPixelOffset(R.dimen.apply_margin_6dp);
            // The limit row is collapsed to a 6dp strip, and fullHeightMode records that the
            // compact layout is active.
            ljwn.height = dimen;
            fullHeightMode = true;

            RelativeLayout transactionView = (RelativeLayout) this.findViewById(R.id.transaction_view);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) transactionView.getLayoutParams();
            params.height = getResources().getDimensionPixelOffset(R.dimen.weituo_transaction_layout_height_xsb);
            transactionView.setLayoutParams(params);

            ViewGroup.LayoutParams llp = linkageView.getLayoutParams();
            // The linkage panel is tall enough for three input rows (agreement number, seat number
            // and shareholder number), plus two top margins, one input interval, 5dp and 6dp
            // margins and one text row.
            llp.height = getResources().getDimensionPixelOffset(R.dimen.weituo_buysale_component_height)
                    * 3  // 约定编号、对方席位号、对方股东号
                    + getResources().getDimensionPixelOffset(R.dimen.hangqing_bankuai_fundflow_titleimg_margin_top) * 2
                    + getResources().getDimensionPixelOffset(R.dimen.weituo_transaction_input_middle_interval)
                    + getResources().getDimensionPixelOffset(R.dimen.apply_margin_5dp)
                    + getResources().getDimensionPixelOffset(R.dimen.apply_margin_6dp)
                    + getResources().getDimensionPixelOffset(R.dimen.apply_item_text_height_value);
            linkageView.setLayoutParams(llp);

            View transaction = this.findViewById(R.id.btn_transaction);
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) transaction.getLayoutParams();
            // The order button is pinned to the right edge. The bidding and market layouts clear
            // this rule again.
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            transaction.setLayoutParams(rlp);
        }
    }

    /**
     * Bidding layout: the regular and cbas quote views are shown with the "tbjingjia" prefix and
     * the agreement widgets are hidden. Unlike the market layout, it keeps the limit rows visible
     * at full tip height and sets fullHeightMode to false.
     */
    private void changeViewForBiddingTransfer() {
        Logger.d("wt_xsb", "changeViewForBiddingTransfer");
        normalHQ.setVisibility(View.VISIBLE);
        normalHQ.setStockInfo(stockInfo);
        normalHQ.request();

        cbasHQ.setVisibility(View.VISIBLE);
        cbasHQ.setCbasPrefixString("tbjingjia");
        resetBiddingView();

        linkageView.setVisibility(View.GONE);
        // The linkage panel is sent to the background as well as hidden, so that it stops while
        // bidding is active.
        linkageView.onBackground();

        xsbHQView.setVisibility(View.GONE);
        scrollContainer.setListViewContainerLayoutId(R.id.bottom_view_layout);
        bottomView.setVisibility(View.INVISIBLE);

        xieyiTitleView.setVisibility(View.INVISIBLE);

        RelativeLayout dietingLayout = (RelativeLayout) this.findViewById(R.id.dieting_layout);
        dietingLayout.setVisibility(View.VISIBLE);
        this.findViewById(R.id.zhangting_layout).setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams ljwn = (RelativeLayout.LayoutParams) dietingLayout.getLayoutParams();
        int dimen = getResources().getDimensionPixelOffset(R.dimen.weituo_transaction_tip_money_height);
        ljwn.height = dimen;
        fullHeightMode = false;

        RelativeLayout transactionView = (RelativeLayout) this.findViewById(R.id.transaction_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) transactionView.getLayoutParams();
        params.height = getResources().getDimensionPixelOffset(R.dimen.weituo_transaction_layout_height);
        transactionView.setLayoutParams(params);

        View transaction = this.findViewById(R.id.btn_transaction);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) transaction.getLayoutParams();
        // Passing 0 removes the right-edge rule set by the agreement layout, so that the button
        // can sit to the left of the bottom view instead.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        rlp.addRule(RelativeLayout.LEFT_OF, transactionBottomView.getId());
        transaction.setLayoutParams(rlp);
    }

    // 市价转让view模式
    private void changeViewForMarketTransfer() {
        Logger.d("wt_xsb", "changeViewForMarketTransfer");
        normalHQ.setVisibility(View.VISIBLE);
        normalHQ.setStockInfo(stockInfo);
        normalHQ.request();

        cbasHQ.setVisibility(View.VISIBLE);
        cbasHQ.setCbasPrefixString("tbxianjia");
        resetBiddingView();

        linkageView.setVisibility(View.GONE);
        linkageView.onBackground();

        xsbHQView.setVisibility(View.GONE);
        // The limit-price view is hidden here because notifyUpdateCurrentPrice shows it only in
        // mode 6.
        zhangtingView.setVisibility(View.GONE);
        scrollContainer.setListViewContainerLayoutId(R.id.bottom_view_layout);
        bottomView.setVisibility(View.INVISIBLE);

        xieyiTitleView.setVisibility(View.INVISIBLE);

        RelativeLayout dietingLayout = (RelativeLayout) this.findViewById(R.id.dieting_layout);
        dietingLayout.setVisibility(View.INVISIBLE);
        this.findViewById(R.id.zhangting_layout).setVisibility(View.GONE);
        RelativeLayout.LayoutParams ljwn = (RelativeLayout.LayoutParams) dietingLayout.getLayoutParams();
        int dimen = getResources().getDimensionPixelOffset(R.dimen.apply_margin_6dp);
        ljwn.height = dimen;
        fullHeightMode = true;

        RelativeLayout transactionView = (RelativeLayout) this.findViewById(R.id.transaction_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) transactionView.getLayoutParams();
        params.height = getResources().getDimensionPixelOffset(R.dimen.weituo_transaction_layout_height_xsb);
        transactionView.setLayoutParams(params);

        View transaction = this.findViewById(R.id.btn_transaction);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) transaction.getLayoutParams();
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
        rlp.addRule(RelativeLayout.LEFT_OF, transactionBottomView.getId());
        transaction.setLayoutParams(rlp);
    }

    @Override
    public void showTopView() {
        // In agreement mode the agreement title bar takes the place of the inherited top view.
        if (mode != 5) {
            super.showTopView();
        } else if (xieyiTitleView != null) {
            xieyiTitleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideTopView() {
        // The agreement title bar is hidden in every mode before the inherited top view is hidden,
        // so that neither stays visible.
        if (xieyiTitleView != null) {
            xieyiTitleView.setVisibility(View.INVISIBLE);
        }
        super.hideTopView();
    }

    // 按当前主题重新设置协议转让标题栏的背景色和文字颜色
    private void updateTitleTextColor() {
        // Colours are read through ThemeManager on each call, so that the title bar follows the
        // active theme.
        int mColor = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        xieyiTitleView.setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.apply_item_bg));
        ((TextView) xieyiTitleView.findViewById(R.id.option)).setTextColor(mColor);
        ((TextView) xieyiTitleView.findViewById(R.id.price)).setTextColor(mColor);
        ((TextView) xieyiTitleView.findViewById(R.id.number)).setTextColor(mColor);
        ((TextView) xieyiTitleView.findViewById(R.id.yuedinghao)).setTextColor(mColor);
        ((TextView) xieyiTitleView.findViewById(R.id.xiweihao)).setTextColor(mColor);
    }

    @Override
    public void notifyUpdateCurrentPrice(double price, int color) {
        // 更新当前价格
        if (mode == 6) {
            lowerLimitLabel.setText(R.string.xsb_xiaxian);
            lowerLimitValue.setText(HexinUtils.getDecimalFormat("" + price)
                    .format(0.9 * price));
            upperLimitLabel.setText(R.string.xsb_shangxian);
            upperLimitValue.setText(HexinUtils.getDecimalFormat("" + price)
                    .format(1.1 * price));
            currentPriceValue.setText("" + price);
            currentPriceValue.setTextColor(HexinUtils.getTransformedColor(color, getContext()));
            updateLimitViews();
            zhangtingView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.flash_trade_zhangting_bg));
            zhangtingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void clear(boolean ifKeepSelectedStock) {
        Logger.d("wt_xsb", "xsb clear");
        super.clear(ifKeepSelectedStock);
        // The linkage panel scrolls back to page 0 only when hasCleared was already set by an
        // earlier clear. The flag is set to true after every call.
        if (linkageView != null && hasCleared) {
            linkageView.scrollTo(0);
        }
        hasCleared = true;
    }

    @Override
    protected void clearWDMMView() {
        Logger.d("wt_xsb", "xsb clearWDMMView");
        super.clearWDMMView();
        // The agreement quote list and the limit view are cleared together with the inherited
        // depth view.
        xsbHQView.clearData();
        zhangtingView.setVisibility(View.GONE);
        setPricingVisible(false);
    }

    @Override
    protected void setPricingVisible(boolean isVisible) {
        // Only hiding is passed on to the parent, so calls that would show the pricing view have
        // no effect here.
        if (!isVisible) {
            super.setPricingVisible(isVisible);
        }
    }

    @Override
    protected void stopRealTimeData() {
        Logger.d("wt_xsb", "xsb stopRealTimeData");
        super.stopRealTimeData();
        // The agreement quote list has its own real-time feed, which is stopped next to the
        // inherited ones.
        xsbHQView.stopRealTimeData();
        zhangtingView.setVisibility(View.GONE);
        setPricingVisible(false);
    }

    @Override
    public void onPricingItemClick(PricingStockInfo pricingStockInfo) {
        if (pricingStockInfo != null) {
            // The price is copied only when it is numeric and the number only when it is positive,
            // so that an incomplete quote does not clear what the user has typed.
            if (HexinUtils.isNumerical(pricingStockInfo.price)) {
                priceEdit.setText(pricingStockInfo.price);
            }
            if (pricingStockInfo.number > 0) {
                numberEdit.setText(pricingStockInfo.number + "");
            }
            if (linkageView != null) {
                linkageView.scrollTo(1);
                linkageView.setYueDingHao(pricingStockInfo.yuedingHao);
                linkageView.setXiWeiHao(pricingStockInfo.xiweiHao);
            }
            // The scroll container returns to the top so that the filled-in inputs are visible.
            scrollContainer.smoothScrollTo(0, 0);
        }
    }

}
