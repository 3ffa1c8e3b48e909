/*
 * Builds the shared base for a stock detail page that hosts a subclass-supplied DetailComponent
 * view, fills the title bar and drives sharing. onFinishInflate sets up the default account, adds
 * the component to the container, builds the share button and reads whether sharing is enabled for
 * the account. parseRuntimeParam then passes in the stock, an optional account and the hide flag.
 * On foreground the page loads data through getPageData if the component is empty, and registers
 * with a ShareHelper only when sharing is enabled. JSON callbacks dismiss the waiting dialog and
 * hand the text to parseResouceData, and price pushes fill the title's price line.
 */
package com.evtanix.android.weituo.ykfx.mingxi;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.navigation.ui.R;

import com.evtanix.android.weituo.ykfx.YKStockInfo;
import com.evtanix.android.weituo.ykfx.view.YKBasePage;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.param.EQYKGoToParam;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.Locale;

import org.json.JSONObject;

import unnamed.AccountFactory;
import unnamed.AccountStateChecker;
import unnamed.ActionRequest;
import unnamed.BillsDataManager;
import unnamed.ButtonViewFactory;
import unnamed.ConfigManager;
import unnamed.DetailComponent;
import unnamed.JsonCallback;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.ResourceUtil;
import unnamed.ShareButtonFactory;
import unnamed.ShareHelper;
import unnamed.ShareListener;
import unnamed.Statistics;
import unnamed.StockInfoUtil;
import unnamed.TitleStruct;

public abstract class CommonStocksDetailPage extends YKBasePage implements ShareHelper.Callback, ShareListener, JsonCallback {
    public static final String TAG = "YKBasePage";
    protected boolean isActive = true;
    protected YKStockInfo stockInfo;
    protected DetailComponent component;
    /**
     * hideJianCang comes from the hide_jiancang runtime extra and canShare is read from config at
     * inflate time; in getTitleStruct canShare wins over the button.
     */
    private boolean hideJianCang, canShare = false;
    private View shareView;
    /**
     * Created in getTitleStruct only when a stock is known; notifyUpdateXianJia writes to it, so
     * price pushes rely on the title having been built first.
     */
    private TextView priceView;
    private ShareHelper shareHelper;

    public CommonStocksDetailPage(Context context) {
        super(context);
    }

    public CommonStocksDetailPage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    protected abstract void loadRemoteData();

    protected abstract void loadLocalData();

    protected abstract DetailComponent getCurrentComponent();

    protected abstract String getLocalBizKey();

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // An account built with code 119 is used only when none was set before inflation;
        // parseRuntimeParam may replace it later.
        if (account == null) {
            account = AccountFactory.create(119);
        }
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        this.component = getCurrentComponent();
        // The component must also be a View. The MATCH_PARENT params make it fill the container.
        container.addView((View) component, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Registers this page with the component so the component's data updates call back here.
        component.setDataUpdateListener(this);
        // The click sends a statistics event chosen by the private flag and shares the component's
        // list and empty layout. It does nothing while shareHelper is null, which is before the
        // first onForeground and after onRemove.
        shareView = ShareButtonFactory.create(getContext(), isPrivate -> {
            Statistics.sendEvent(0, isPrivate ? "private.share" : "normal.share", null, true);
            if (shareHelper != null) {
                shareHelper.share(isPrivate, getContext(), StockInfoUtil.getShareContent(getContext()), component.getListView(), component.getEmptyLayout());
            }
        });
        // Read once, using the account present at inflate time; an account set later by
        // parseRuntimeParam does not re-read it.
        canShare = ConfigManager.getInstance().isShareEnabled(account.getAccountId());
    }

    @Override
    public void shareStart(boolean needPrivate) {
        // For a private share the component data is hidden before capture and shown again in
        // shareFinish; the scroll view is reset for both kinds of share.
        if (needPrivate) {
            hideComponentData();
        }
        component.resetScrollView();
    }

    @Override
    public void shareFinish(boolean needPrivate) {
        if (needPrivate) {
            showComponentData();
        }
    }

    private void hideComponentData() {
        component.hideData();
    }

    private void showComponentData() {
        component.showData();
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (component != null) {
            // Page data is loaded only when the component holds no rows, but the component is
            // still asked to request data on every foreground.
            if (component.getDataSize() == 0) {
                getPageData();
            }
            component.onForeground();
            component.requestData();
        }

        // The helper is created once and kept across background and foreground. Its callback is
        // set here only when sharing is enabled and is cleared in onBackground, so share callbacks
        // reach the page only while it is in the foreground.
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }
        if (canShare) {
            shareHelper.setCallback(this);
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (component != null) component.onBackground();
        if (shareHelper != null) {
            shareHelper.setCallback(null);
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        if (component != null) {
            component.onRemove();
        }
        // Drops what BillsDataManager holds under this page's local business key.
        BillsDataManager.getInstance().clearData(getLocalBizKey());
        if (shareHelper != null) {
            shareHelper = null;
        }
    }

    @Override
    public void onCallBack(String key) {
    }

    @Override
    public void onCallBack(JSONObject json) {
        Logger.info("LocalCalJS", "onLocalizeDataGetSuccess: " + json);
        dismissWaitingDialog();
        // Concatenating with an empty string turns a null object into the text "null" rather than
        // throwing.
        parseResouceData(json + "");
    }

    protected void getPageData() {
        // Logged-in users get remote data; otherwise the subclass supplies local data.
        if (AccountStateChecker.isLoggedIn()) {
            loadRemoteData();
        } else {
            loadLocalData();
        }
    }

    @Override
    public void parseSuccessExData(JSONObject json) {
        super.parseSuccessExData(json);
        if (component != null) {
            component.parseSuccessExData(json);
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct title = new TitleStruct();
        // The middle view is a vertical stack of the stock name, left out when the name is empty,
        // and a price line that stays hidden until the first price push.
        if (stockInfo != null) {
            int textColor = ResourceUtil.getColor(getContext(), 2131102035);
            LinearLayout.LayoutParams longHlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            longHlParams.gravity = Gravity.CENTER;
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            if (!TextUtils.isEmpty(stockInfo.mStockName)) {
                TextView nameView = new TextView(getContext());
                nameView.setText(stockInfo.mStockName);
                nameView.setTextColor(textColor);
                nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(2131167569));
                linearLayout.addView(nameView, longHlParams);
            }

            priceView = new TextView(getContext());
            priceView.setTextColor(textColor);
            priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(2131167572));
            priceView.setVisibility(GONE);
            linearLayout.addView(priceView, longHlParams);
            title.setMiddleView(linearLayout);
        }

        // When sharing is off and the hide extra is not set, a button takes the right slot
        // instead. When neither applies, no right view is set.
        if (canShare) {
            title.setRightView(shareView);
        } else if (!hideJianCang) {
            View moreJianCang = ButtonViewFactory.create(getContext(), "更多建仓", 3, (view) -> {
                ActionRequest request;
                // The target depends on the current page id. 2455 leads to 2461, and any other id
                // leads to 2164; the same id goes with the statistics event.
                if (MiddlewareProxy.getCurrentPageId() == 2455) {
                    sendStatistics("morejc", 2461);
                    request = new ActionRequest(1, 2461);
                } else {
                    sendStatistics("morejc", 2164);
                    request = new ActionRequest(1, 2164);
                }
                request.setParam(new EQGotoParam(0, stockInfo));
                MiddlewareProxy.executorAction(request);
            });
            moreJianCang.setPadding(0, 0, getResources().getDimensionPixelSize(2131165873), 0);
            title.setRightView(moreJianCang);
        }
        return title;
    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        super.parseRuntimeParam(param);
        if (param != null) {
            if (param.getExtraValue("hide_jiancang") != null) {
                // The extra is cast straight to boolean, so when present it must be a Boolean.
                hideJianCang = (boolean) param.getExtraValue("hide_jiancang");
                component.hideJianCangEntrance();
            }
            // Value type 52 carries the stock. The component receives it when present, and an
            // EQYKGoToParam also replaces the account.
            if (param.getValueType() == 52 && param.getValue() instanceof YKStockInfo) {
                stockInfo = (YKStockInfo) param.getValue();
                if (component != null) {
                    component.setYKStockInfo(stockInfo);
                }
                if (param instanceof EQYKGoToParam) {
                    account = ((EQYKGoToParam) param).getBaseAccount();
                }
            }
        }
    }

    @Override
    public void notifyUpdateXianJia(final String[] data, final String[] value) {
        try {
            // Only the first entry of each array is used. A missing, null or non-numeric price
            // throws here and is logged, and the price line keeps its old text.
            final double xianjia = Double.valueOf(data[0]);

            // The text update is posted to the view's message queue, so pushes that arrive on
            // other threads touch priceView on the UI thread.
            post(() -> {
                Logger.info("cleared_stocks_request", "receive: xianjia hangqing data " + xianjia + " " + value[0]);
                priceView.setVisibility(VISIBLE);
                priceView.setText(String.format(Locale.getDefault(), "现价 %s %s",
                        ListUtils.formatNumber(xianjia),
                        StockInfoUtil.formatValue(value[0])));
            });
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }
}
