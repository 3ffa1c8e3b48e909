/*
 * Hosts a web page in a `Browser` view. The page loads the URL that arrives as its runtime
 * parameter and turns off the web cache. While the page is in the foreground it takes over the
 * title bar's back action and the browser's soft-input handling, and it hands both back when it
 * goes to the background. When a load times out or fails, the browser is swapped for an error
 * view, built once, whose retry button reloads the page. `onFinishInflate` must run before any
 * other method, because it looks up `browser` and computes `contentHeight`.
 */
package com.evtanix.android.weituo.component.salesDepartment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TitleBar;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.ScreenUtils;
import unnamed.PageCallback;
import unnamed.PageLifecycle;

public class SalesDepartmentListPageH5 extends LinearLayout implements PageLifecycle, TitleBar.OnBackActionOnTopListener, PageCallback {

    /**
     * Looked up in `onFinishInflate`, so every lifecycle and callback method below assumes the
     * layout has been inflated.
     */
    private Browser browser;
    /**
     * Stays null until the first timeout or error. Once set, it is already a child of this layout;
     * `onRemove` clears it.
     */
    private View errorView;
    /**
     * Screen height less the system bars that apply. It is computed once at inflation and passed
     * on each time the page comes to the foreground.
     */
    private int contentHeight;

    public SalesDepartmentListPageH5(Context context) {
        super(context);
    }

    public SalesDepartmentListPageH5(Context context, AttributeSet set) {
        super(context, set);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Visible height handed to the browser's soft-input listener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            contentHeight = ScreenUtils.getScreenHeight(HexinApplication.getInstance());
        } else {
            contentHeight = ScreenUtils.getScreenHeight(HexinApplication.getInstance()) - ScreenUtils.getStatusBarHeight(HexinApplication.getInstance(), MiddlewareProxy.getCurrentActivity());
        }
        // The navigation bar is subtracted on every version. For example, a 1920 px screen with a
        // 72 px status bar and a 126 px navigation bar gives 1794 on KitKat and later, and 1722 on
        // older versions.
        if (ScreenUtils.hasNavigationBar()) {
            contentHeight -= ScreenUtils.getNavigationBarHeight(getContext());
        }
        browser = (Browser) findViewById(R.id.h5browser);
        WebSettings settings = browser.getSettings();
        // `LOAD_NO_CACHE` makes each load go to the network instead of using cached responses.
        if (settings != null) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    /**
     * Ignores its argument and always returns 0.
     */
    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void onBackground() {
        // Both the UI manager and its title bar can be null, so both are checked before the back
        // listener is detached.
        if (MiddlewareProxy.getUiManager()!=null && MiddlewareProxy.getUiManager().getTitleBar()!=null) {
            MiddlewareProxy.getUiManager().getTitleBar().removeOnBackActionOnTopListener();
        }

        // Undoes the `registerListenerForSoftInput` call made in `onForeground`.
        browser.removeSoftInputListener();
    }

    @Override
    public void onForeground() {
        if (MiddlewareProxy.getUiManager()!=null && MiddlewareProxy.getUiManager().getTitleBar()!=null) {
            // Back presses reach `onBackAction` only while this page is in the foreground.
            MiddlewareProxy.getUiManager().getTitleBar().setOnBackActionOnTopListener(this);
        }

        browser.registerListenerForSoftInput(contentHeight);
        // Registers this page as the browser's request listener. `onTimeOut` and `onError` below
        // react to failed loads by showing the error view.
        browser.setRequestListener(this);
    }

    @Override
    public void onRemove() {
        // Releases the browser. Dropping `errorView` means it would be rebuilt if the page were
        // shown again.
        browser.destroy();
        errorView = null;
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
    public void parseRuntimeParam(EQParam eQParam) {
        // The parameter value is cast to `String`; any other type throws `ClassCastException`.
        String url = (String) eQParam.getValue();
        browser.loadCustomerUrl(url);
    }

    @Override
    public boolean onSucess(Bundle bundle) {
        // A successful load changes nothing on screen. An error view that is already showing stays
        // until retry or back.
        return true;
    }

    @Override
    public boolean onTimeOut() {
        // Shows the error view first, then closes the browser's progress bar so no spinner is left
        // over it.
        showErrorView();
        browser.dismissProgressBar();
        return true;
    }

    @Override
    public boolean onError() {
        showErrorView();
        browser.dismissProgressBar();
        return true;
    }

    private void showErrorView() {
        // The first failure inflates and themes the view. Later failures only make it visible
        // again, so the retry listener is attached once.
        if (errorView == null) {
            createErrorView();
            applyErrorViewTheme();
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
        // The browser is set to `GONE` so the error view takes its space.
        browser.setVisibility(View.GONE);
    }

    private void createErrorView() {
        // Inflated with no parent and then added with its own params: full width, pushed down by
        // the `dp_100` margin.
        errorView = inflate(getContext(), R.layout.view_anychart_error, null);
        LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_100);
        addView(errorView, params);
    }

    private void applyErrorViewTheme() {
        int backgroundColor = ThemeManager.getColor(getContext(), R.color.info_detail_normal_bg);
        // Colours this whole page's background, not just the error view.
        setBackgroundColor(backgroundColor);

        int textColor = ThemeManager.getColor(getContext(), R.color.new_red);
        ((TextView) errorView.findViewById(R.id.aychartText)).setTextColor(textColor);

        Button button = (Button) errorView.findViewById(R.id.aychartReflash);
        button.setTextColor(textColor);
        button.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.shape_red_stroke_frame));
        // Retry clears what the browser showed, hides the error view, reloads, and then shows the
        // browser again.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                browser.clearView();
                errorView.setVisibility(View.GONE);
                browser.reload();
                browser.setVisibility(View.VISIBLE);
            }

        });
    }

    @Override
    public void onBackAction() {
        // A back press while the error view is visible both hides that view and navigates the
        // browser back, in the same press.
        if (errorView != null && errorView.getVisibility() == View.VISIBLE) {
            errorView.setVisibility(View.GONE);
            browser.setVisibility(VISIBLE);
        }
        browser.goBack();
    }
}
