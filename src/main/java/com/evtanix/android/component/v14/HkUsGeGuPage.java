/*
 * A stock detail page that shows or hides an advertisement strip under the time-share chart each
 * time it comes to foreground. The strip shows only when a network is present and
 * RuntimeDataManager's per-page flag allows it for page id 2338 or 2360. The ad itself comes from
 * AdProductManager under the key "gg" or "mg". Showing the strip hides the margin view under the
 * chart, and hiding it shows that margin, so the two views swap visibility. Tapping the strip
 * opens the ad URL and reports the click. Tapping close hides the strip and clears the page's
 * flag, so later foregrounds keep it hidden.
 */
package com.evtanix.android.component.v14;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.PriceHGTBottom;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.HxURLIntent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ActionParam;
import unnamed.ActionRequest;
import unnamed.AdProduct;
import unnamed.AdProductManager;
import unnamed.CbasReporter;
import unnamed.ProductStatInfo;
import unnamed.RuntimeDataManager;

public class HkUsGeGuPage extends GGBasePage implements View.OnClickListener {
    private View buyProdEntry;// 绿广告条
    private View hkusFenshiMargin;// 分时图底下的margin
    private View closeImage;
    private View clickZone;
    private TextView adText;
    private TextView jumpWordText;
    /**
     * Cached once fetched; getAdProduct asks the manager again only while this is null.
     */
    private AdProduct adProduct;
    /**
     * The last page id read from MiddlewareProxy, or -1 until the first read.
     */
    private int pageId = -1;

    public HkUsGeGuPage(Context context) {
        super(context);
    }

    public HkUsGeGuPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HkUsGeGuPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        buyProdEntry = findViewById(R.id.buy_prod_entry);// 绿广告条
        hkusFenshiMargin = findViewById(R.id.hkus_fenshi_margin);// 分时图底下的margin
        closeImage = findViewById(R.id.prod_close_image);
        clickZone = findViewById(R.id.buy_prod_click_zone);
        adText = (TextView) findViewById(R.id.prod_ad);
        jumpWordText = (TextView) findViewById(R.id.prod_jump_word);
    }

    @Override
    public void onComponentContainerForeground() {
        onBeforeForeground();
        super.onComponentContainerForeground();
        if (mMobileInfoView != null) {
            // Refreshes the stock info from the mobile info view before the ad is used.
            mStockInfo = mMobileInfoView.getStockInfo();
        }
        // If the page allows ads but no ad product is found, showAdProduct falls back to hiding
        // the strip.
        boolean adAvailable = isAdAvailable();
        adProduct = getAdProduct();
        if (adAvailable) {// 用户未关闭广告，允许展示广告
            showAdProduct();
        } else {
            hideAdProduct();
        }
        updateBottomComponent();
    }

    // 底部的港股通口子
    private void updateBottomComponent() {
        // Only page 2338 makes the bottom component visible. The cast requires R.id.bottom to be a
        // PriceHGTBottom.
        if (MiddlewareProxy.getCurrentPageId() == 2338) {
            PriceHGTBottom priceBottom = (PriceHGTBottom) findViewById(R.id.bottom);
            priceBottom.setComponentVisiable();
        }
    }

    /**
     * Description: 广告是否关闭，或者为获取到广告
     */
    private boolean isAdAvailable() {
        boolean isAdAvaliable = false;
        // Network type 0 means the ad is unavailable. Any other page id also yields false. For
        // example, page 2360 with a network returns isMgAdShow().
        if (HexinUtils.currentNetworkType(getContext()) != 0) {
            RuntimeDataManager mDataManager = MiddlewareProxy.getmRuntimeDataManager();
            pageId = MiddlewareProxy.getCurrentPageId();
            if (pageId == 2338 && mDataManager != null) {
                isAdAvaliable = mDataManager.isGgAdShow();// 不是关闭状态
            } else if (pageId == 2360 && mDataManager != null) {
                isAdAvaliable = mDataManager.isMgAdShow();// 不是关闭状态
            }
        }
        return isAdAvaliable;
    }

    /**
     * Descriptio: 获取广告
     */
    private AdProduct getAdProduct() {
        pageId = MiddlewareProxy.getCurrentPageId();
        // Once adProduct is set it is returned even if the page id has since changed. For other
        // page ids with no cached ad, the result is null.
        if (adProduct == null) {
            if (pageId == 2338) {
                return AdProductManager.getInstance().getAdProduct("gg");
            } else if (pageId == 2360) {
                return AdProductManager.getInstance().getAdProduct("mg");
            }
        }
        return adProduct;
    }

    /**
     * 设置广告
     */
    private void showAdProduct() {
        // A missing view or a null ad hides the strip instead of showing it.
        if (buyProdEntry == null || closeImage == null || clickZone == null || hkusFenshiMargin == null || adProduct == null) {
            hideAdProduct();
            return;
        } else {
            jumpWordText.setText(adProduct.getJumpWord());
            adText.setText(adProduct.getTitle());
            buyProdEntry.setVisibility(VISIBLE);
            hkusFenshiMargin.setVisibility(GONE);
            // Listeners are bound each time the ad is shown, and each binding replaces the earlier
            // one.
            bindClickListeners();
        }
    }

    /**
     * 设置点击事件
     */
    private void bindClickListeners() {
        if (buyProdEntry == null || closeImage == null || clickZone == null || hkusFenshiMargin == null) {
            return;
        }
        closeImage.setOnClickListener(this);
        clickZone.setOnClickListener(this);
        // The same theme color is reapplied in notifyThemeChanged.
        buyProdEntry.setBackgroundColor(ThemeManager.getColor(this.getContext(), R.color.hk_level2_background));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_prod_click_zone:
                if (adProduct != null) {
                    HxURLIntent intent = new HxURLIntent();
                    // An HTTP URL opens through an ActionRequest(1, 2804) carrying a browser
                    // entity param. Any other URL goes through urlLoading, which casts the context
                    // to an Activity.
                    if (intent.isHttpHeader(adProduct.getUrl())) {
                        ActionRequest actionRequest = new ActionRequest(1, 2804);
                        actionRequest.setParam(new ActionParam(19, CommonBrowserLayout.createCommonBrowserEnity(adProduct.getTitle(),
                                adProduct.getUrl(), "no")));
                        actionRequest.setFlag(true);
                        MiddlewareProxy.executorAction(actionRequest);
                    } else {
                        intent.urlLoading(null, adProduct.getUrl(), null, null, (Activity) getContext(), null, true, adProduct.getTitle());
                    }
                    // The channel and page URL default to empty strings when absent, so the report
                    // never receives null for them.
                    String channel = "";
                    String pageurl = "";
                    if (!TextUtils.isEmpty(adProduct.getChannel()))// 渠道号上报
                    {
                        channel += adProduct.getChannel();
                    }
                    if (!TextUtils.isEmpty(adProduct.getPageUrl()))// 跳转地址上报
                    {
                        pageurl += adProduct.getPageUrl();
                    }
                    CbasReporter.reportClick(1, channel, true, null, getStockInfo(),
                            new ProductStatInfo(String.valueOf(2804), null, pageurl));
                }
                break;
            case R.id.prod_close_image:
                if (buyProdEntry == null || hkusFenshiMargin == null) {
                    return;
                }
                // Page ids other than 2338 and 2360 hide the strip without saving the flag, so the
                // next foreground may show it again.
                hideAdProduct();
                pageId = MiddlewareProxy.getCurrentPageId();
                if (pageId == 2338 && MiddlewareProxy.getmRuntimeDataManager() != null) {
                    MiddlewareProxy.getmRuntimeDataManager().setGgAdShow(false);
                } else if (pageId == 2360 && MiddlewareProxy.getmRuntimeDataManager() != null) {
                    MiddlewareProxy.getmRuntimeDataManager().setMgAdShow(false);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 隐藏广告
     */
    private void hideAdProduct() {
        if (buyProdEntry == null || hkusFenshiMargin == null) {
            return;
        } else {
            buyProdEntry.setVisibility(GONE);
            hkusFenshiMargin.setVisibility(VISIBLE);
        }
    }

    @Override
    public void notifyThemeChanged() {
        super.notifyThemeChanged();
        if (buyProdEntry != null) {
            // Keeps the strip background in step with the current theme.
            buyProdEntry.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hk_level2_background));
        }
    }
}
