/*
 * Shows the detail rows for one stock from a YKStockInfo passed in as a runtime parameter. When
 * the page comes to the foreground without data, it fetches the details in one of two ways. In
 * local mode it calls BillsDataManager and hands the JSON to parseResouceData. Otherwise it sends
 * a text request through EventDispatcher. When extra data arrives in parseSuccessExData, the page
 * reads the yqc fields into stockInfo and swaps in a fresh DetailComponent from one of two
 * layouts. The title holds the stock name and a price line that stays hidden until a price
 * arrives. The right side of the title holds either a share button or a button that opens action
 * 2164. A ShareHelper, created on foreground and dropped on remove, hides the component's data
 * during a private share.
 */
package com.evtanix.android.weituo.ykfx.mingxi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import com.evtanix.android.weituo.ykfx.YKStockInfo;
import com.evtanix.android.weituo.ykfx.view.YKBasePage;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ButtonViewFactory;
import unnamed.TitleStruct;
import unnamed.ListUtils;
import unnamed.StockCodeUtil;
import unnamed.QueryResult;
import unnamed.EventDispatcher;
import unnamed.ConfigManager;
import unnamed.AccountFlagUtil;
import unnamed.ShareHelper;
import unnamed.ShareListener;
import unnamed.JsonCallback;
import unnamed.BillsDataManager;
import unnamed.AccountStateChecker;
import unnamed.DetailComponent;
import unnamed.ShareButtonFactory;
import unnamed.StockInfoUtil;
import unnamed.AccountFactory;
import unnamed.ActionRequest;
import unnamed.ResourceUtil;
import unnamed.Statistics;
import unnamed.Logger;

/**
 * Acts as the ShareHelper state listener for shareStart and shareFinish, but onForeground
 * registers it only when sharing is enabled.
 */
public class DuiZhangDanMingXiPage extends YKBasePage implements ShareHelper.ShareStateListener, ShareListener {
    private RelativeLayout container;

    /**
     * Stays null until the first extra data arrives, then is replaced on every later response;
     * onForeground treats null or zero rows as a reason to request.
     */
    private DetailComponent detailComponent;

    private YKStockInfo stockInfo;
    /**
     * Taken from the "hide_jiancang" runtime extra; when true and sharing is off, the title gets
     * no right-side button.
     */
    private boolean hideJiancang;
    /**
     * Built anew on every getTitleStruct call and left GONE until notifyUpdateXianJia posts a
     * price.
     */
    private TextView xianJiaView;

    private View shareView;
    private ShareHelper shareHelper;
    /**
     * Set from the "yqc" field of the extra data; it picks the layout in setContentView and
     * decides whether stockInfo is filled or cleared.
     */
    private boolean hasYqc = false;
    /**
     * Read once in onFinishInflate for the current account; it controls both listener registration
     * and whether the title shows the share button.
     */
    private boolean shareEnabled = false;

    public DuiZhangDanMingXiPage(Context context) {
        super(context);
    }

    public DuiZhangDanMingXiPage(Context context, AttributeSet arg) {
        super(context, arg);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        container = findViewById(R.id.container);
        // Falls back to AccountFactory.getAccount(119) when no account is set, because the share
        // flag lookup below needs account.getAccountId().
        if (account == null) {
            account = AccountFactory.getAccount(119);
        }
        // The callback's boolean picks the statistics event, "private.share" when true and
        // "normal.share" when false; the share itself runs only once both the helper from
        // onForeground and the component from the first response exist.
        shareView = ShareButtonFactory.createShareButton(getContext(),
                buttonType -> {
                    Statistics.sendEvent(0, buttonType ? "private.share" : "normal.share", null, true);
                    if (shareHelper != null && detailComponent != null) {
                        shareHelper.share(buttonType, getContext(), StockInfoUtil.getShareInfo(getContext()),
                                detailComponent.getListView(), detailComponent.getEmptyLayout());
                    }
                });
        shareEnabled = ConfigManager.getInstance().isShareEnabled(account.getAccountId());
    }

    @Override
    public void shareStart(boolean private1) {
        // The scroll is reset for every share; for a private share the data also stays hidden
        // until shareFinish shows it again.
        detailComponent.resetScrollView();
        if (private1) {
            hideComponentData();
        }
    }

    @Override
    public void shareFinish(boolean private1) {
        if (private1) {
            showComponentData();
        }
    }

    private void hideComponentData() {
        detailComponent.hideData();
    }

    private void showComponentData() {
        detailComponent.showData();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // A fetch happens only when there is no component yet or it has no rows, so returning to a
        // loaded page does not fetch again.
        if (detailComponent == null || detailComponent.getDataSize() == 0) {
            requestDetail();
        }
        if (detailComponent != null) {
            detailComponent.onForeground();
        }
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }
        // The listener is attached only when sharing is on; onBackground detaches it.
        if (shareEnabled) {
            shareHelper.setShareStateListener(this);
        }
    }

    @Override
    public void parseRuntimeParam(EQParam arg0) {
        super.parseRuntimeParam(arg0);
        if (arg0 != null) {
            // Only a value of type 52 that holds a YKStockInfo is taken, and other params keep the
            // earlier stockInfo; without stockInfo, requestDetail sends nothing.
            if (52 == arg0.getValueType() && arg0.getValue() != null && arg0.getValue() instanceof YKStockInfo) {
                stockInfo = (YKStockInfo) arg0.getValue();
            }
            if (arg0.getExtraValue("hide_jiancang") != null) {
                // The extra is cast straight to Boolean, so when present it has to be a Boolean.
                hideJiancang = (Boolean) arg0.getExtraValue("hide_jiancang");
            }
        }
    }

    private void requestDetail() {
        if (stockInfo != null) {
            String stockcode = StockCodeUtil.formatStockCode(stockInfo.mStockCode);
            // Local mode sends base params plus startdate and stockcode under the key
            // "bills_list_t_detail"; any other mode builds a text request from the account.
            if (AccountStateChecker.isLocalMode()) {
                showWaitingDialog();
                JSONObject data = BillsDataManager.getInstance().getBaseParams();
                // No local request goes out when the manager returns no base params.
                if (data != null) {
                    try {
                        data.put("startdate", stockInfo.startDate);
                        data.put("stockcode", stockcode);
                    } catch (JSONException e) {
                        Logger.error(e);
                    }
                    BillsDataManager.getInstance().request("bills_list_t_detail", data,
                            new JsonCallback() {
                                @Override
                                public void onCallBack(JSONObject obj) {
                                    Logger.debug("LocalCalJS", "DuiZhangDanMingXiPage: " + obj);
                                    dismissWaitingDialog();
                                    // The object is turned back into a string for
                                    // parseResouceData; the String overload of the callback does
                                    // nothing.
                                    parseResouceData(String.valueOf(obj));
                                }

                                @Override
                                public void onCallBack(String s) {

                                }
                            });
                }
            } else {
                if (account == null) {
                    account = AccountFactory.getAccount(119);
                }
                // The query suffix has two placeholders, which match the formatted stock code and
                // stockInfo.startDate passed after it; the built text ends with flag=get.
                String reqtext = AccountFlagUtil.buildRequestText(account, "Host=xcs_analysis\n",
                        "Url=capitalinfo/info/duizhangdanTmx?userid=%s&zjzh=%s&qsid=%s&wtid=%s", "&stock=%s&cjrq=%s" +
                                "&terminal" +
                                "=2&version=G037.08" +
                                ".418.1.32\nflag=get", stockcode, stockInfo.startDate);
                // The page itself is passed as the receiver of the reply.
                EventDispatcher.sendRequest(account, 0x86f, false, reqtext, this);
            }
        }
    }

    @Override
    public void receiveYKBusinessTimeOut(QueryResult queryResult) {
        // Timeouts that belong to a different account are ignored.
        if (queryResult != null && queryResult.isForAccount(account)) {
            handleTimeOut();
        }
    }

    @Override
    public void parseSuccessExData(JSONObject exData) {
        super.parseSuccessExData(exData);
        // The yqc fields are read first because setContentView picks its layout from hasYqc and
        // passes the updated stockInfo to the new component.
        parseYqcInfo(exData);
        setContentView(exData);
    }

    private void parseYqcInfo(JSONObject extraData) {
        // optInt returns 0 for a missing key, so a reply without "yqc" is treated as having no yqc
        // data.
        hasYqc = extraData.optInt("yqc") == 1;
        if (hasYqc) {
            stockInfo.profit = extraData.optString("yk");
            String profitRate = extraData.optString("ykb");
            if (!TextUtils.isEmpty(profitRate)) {
                // ykb is a ratio that is scaled to a percent: for example, "0.1234" becomes about
                // 12.34 before ListUtils.formatDecimal runs, and then gets a "%" suffix.
                stockInfo.profitRate = ListUtils.formatDecimal(
                        Float.parseFloat(profitRate) * 100) + "%";
            }
            stockInfo.clearDate = extraData.optString("qcrq");
            stockInfo.buildDate = extraData.optString("jcrq");
            stockInfo.holdDays = extraData.optInt("cgts");
            // Any non-zero flag counts as true; a missing flag gives false.
            stockInfo.flag = extraData.optInt("flag") != 0;
        } else {
            StockInfoUtil.clearYqcInfo(stockInfo);
        }
    }

    @SuppressLint("InflateParams")
    private void setContentView(JSONObject contentData) {
        // The old component is backgrounded, removed and detached before the new one is added, so
        // the container holds only one component at a time.
        if (detailComponent != null) {
            detailComponent.onBackground();
            detailComponent.onRemove();
            container.removeView((View) detailComponent);
        }
        if (hasYqc) {
            // Inflated with this page as parent for layout params but not attached;
            // container.addView below attaches it.
            detailComponent = (DetailComponent) LayoutInflater.from(getContext()).
                    inflate(2131495188, this, false);
        } else {
            detailComponent = (DetailComponent) LayoutInflater.from(getContext()).
                    inflate(2131495178, this, false);
        }
        // The component fills the container.
        container.addView((View) detailComponent, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The component gets the stock info, the update listener and the foreground state before
        // requestData, and then parses the same extra data the page just received.
        detailComponent.setYKStockInfo(stockInfo);
        detailComponent.setDataUpdateListener(this);
        detailComponent.onForeground();
        detailComponent.requestData();
        detailComponent.parseSuccessExData(contentData);
    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (detailComponent != null) {
            detailComponent.onBackground();
        }
        if (shareHelper != null) {
            shareHelper.setShareStateListener(null);
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        if (detailComponent != null) {
            detailComponent.onRemove();
        }
        // Drops the callback that local mode registered under "bills_list_t_detail".
        BillsDataManager.getInstance().removeCallback("bills_list_t_detail");
        if (shareHelper != null) {
            // With the helper set to null, the next onForeground creates a new one.
            shareHelper = null;
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // Without stockInfo, an empty TitleStruct is returned.
        if (stockInfo != null) {
            int titleTextColor = ResourceUtil.getColor(getContext(), 2131102035);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            if (!TextUtils.isEmpty(stockInfo.mStockName)) {
                TextView stockNameTextView = new TextView(getContext());
                stockNameTextView.setText(stockInfo.mStockName);
                stockNameTextView.setTextColor(titleTextColor);
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension's pixel size is used as
                // it is.
                stockNameTextView.setTextSize(0, getContext().getResources().getDimensionPixelSize(
                        2131167569));
                layout.addView(stockNameTextView, layoutParams);
            }
            xianJiaView = new TextView(getContext());
            xianJiaView.setTextColor(titleTextColor);
            xianJiaView.setTextSize(0, getContext().getResources().getDimensionPixelSize(
                    2131167572));
            xianJiaView.setVisibility(View.GONE);
            layout.addView(xianJiaView, layoutParams);
            titleStruct.setMiddleView(layout);
            // The share button comes first; the other button appears only when sharing is off and
            // hideJiancang is false, and otherwise the right side stays empty.
            if (shareEnabled) {
                titleStruct.setRightView(shareView);
            } else if (!hideJiancang) {
                View button = ButtonViewFactory.createTextButton(getContext(), "更多建仓", 3,
                        clickedView -> {
                            sendClickStat("morejc", 2164);
                            ActionRequest actionRequest = new ActionRequest(1, 2164);
                            actionRequest.setParam(new EQGotoParam(0, stockInfo));
                            MiddlewareProxy.executorAction(actionRequest);
                        });
                button.setPadding(0, 0, getResources().getDimensionPixelSize(2131165873), 0);
                titleStruct.setRightView(button);
            }
        }
        return titleStruct;
    }

    @Override
    public void notifyUpdateXianJia(String[] stockCode, String[] xianJia) {
        // An empty array or an unparsable number is caught and logged, and the price line stays as
        // it was.
        try {
            // The first stockCode entry is parsed as the number shown as the price, and the first
            // xianJia entry goes through StockInfoUtil.formatChange.
            final double xianJia1 = Double.valueOf(stockCode[0]);
            // post runs the view update on this view's UI thread.
            post(() -> {
                Logger.debug("cleared_stocks_request", "receive: xianjia hangqing data " + xianJia1 + " " +
                        "" + xianJia[0]);
                xianJiaView.setVisibility(VISIBLE);
                xianJiaView.setText(String.format(Locale.getDefault(), "现价 %s %s", ListUtils.formatDecimal(xianJia1),
                        StockInfoUtil.formatChange(xianJia[0])));
            });
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
