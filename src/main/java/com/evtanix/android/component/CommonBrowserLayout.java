package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evtanix.app.event.param.EQParam;

import unnamed.BrowserEntity;
import unnamed.ComponentContainer;
import unnamed.TitleStruct;

/**
 * The common browser page (frame 2804): a page with a Browser that shows the address of the
 * BrowserEntity that opened it (parameter type 19, EQParam.PARAM_TYPE_URL; a plain address is
 * taken as well).
 */
public class CommonBrowserLayout extends RelativeLayout implements ComponentContainer {

    protected Browser mBrowser;
    private BrowserEntity entity;

    public CommonBrowserLayout(Context context) {
        super(context);
        mBrowser = new Browser(context);
        addView(mBrowser, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public CommonBrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static BrowserEntity createCommonBrowserEnity(String title, String url) {
        return new BrowserEntity(title, url);
    }

    public static BrowserEntity createCommonBrowserEnity(String title, String url, String showExtra) {
        BrowserEntity entity = new BrowserEntity(title, url);
        entity.showExtra = showExtra;
        return entity;
    }

    public static BrowserEntity createCommonBrowserEnity(String title, String url, boolean openInNewPage) {
        BrowserEntity entity = new BrowserEntity(title, url);
        entity.openInNewPage = openInNewPage;
        return entity;
    }

    public static BrowserEntity createCommonBrowserEnity(String title, String url, String showExtra,
                                                         boolean firstFlag, boolean secondFlag) {
        BrowserEntity entity = createCommonBrowserEnity(title, url, showExtra);
        entity.firstFlag = firstFlag;
        entity.secondFlag = secondFlag;
        return entity;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBrowser = findBrowser(this);
        if (mBrowser == null) {
            // Made without a layout: the page is its browser, filling it.
            mBrowser = new Browser(getContext());
            addView(mBrowser, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private static Browser findBrowser(View view) {
        if (view instanceof Browser) {
            return (Browser) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Browser browser = findBrowser(group.getChildAt(i));
                if (browser != null) {
                    return browser;
                }
            }
        }
        return null;
    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        if (param == null || param.getValueType() != EQParam.PARAM_TYPE_URL) {
            return;
        }
        Object value = param.getValue();
        if (value instanceof BrowserEntity) {
            entity = (BrowserEntity) value;
        } else if (value instanceof String) {
            // The opener's title goes with the address as the extra "title" (WeituoStockApplyQuery).
            Object title = param.getExtraValue("title");
            entity = new BrowserEntity(title instanceof String ? (String) title : null, (String) value);
        }
        if (mBrowser != null && entity != null) {
            mBrowser.loadCustomerUrl(entity.url);
        }
    }

    /** Back goes back in the browser's history first; Hexin hears it while the page is in front. */
    @Override
    public void onForeground() {
        if (getContext() instanceof com.evtanix.plat.android.Hexin) {
            ((com.evtanix.plat.android.Hexin) getContext()).setOnBackActionOnTopListener(mBrowser);
        }
    }

    @Override
    public void onBackground() {
        if (getContext() instanceof com.evtanix.plat.android.Hexin) {
            ((com.evtanix.plat.android.Hexin) getContext()).removeOnBackActionOnTopListener();
        }
    }

    @Override
    public void onRemove() {
        if (mBrowser != null) {
            mBrowser.onRemove();
        }
    }

    /** The address that the page shows; null before one is given. */
    public String getUrl() {
        return entity == null ? null : entity.url;
    }

    /** The page's title, as its opener gave it; null without one. */
    public String getTitle() {
        return entity == null ? null : entity.title;
    }

    /** The frame manager shows the page under its title. */
    @Override
    public TitleStruct getTitleStruct() {
        return createNormalTitleStruct();
    }

    /** The title bar the page shows normally: its title, with the back button. */
    protected TitleStruct createNormalTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        titleStruct.setTitle(getTitle());
        return titleStruct;
    }
}
