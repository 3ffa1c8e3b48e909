/*
 * Hosts an in-app web page for the login and registration flow. An integer passed to
 * parseRuntimeParam picks the page url, the title, pageType and whether the header back button
 * shows. Listeners on the Browser react to page loads, back navigation and a cleared back stack
 * according to pageType: they rename the title for type 2, finish the activity for type 3 and step
 * back in history for types 2 and 4. onForeground and onBackground register and remove the
 * browser's soft-input listener using an offset computed once at inflate, and onRemove tears the
 * browser down on the activity's message handler.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.horcrux.svg.R;

import unnamed.LoadFinishedListener;
import unnamed.PageComponent;
import unnamed.ScreenUtils;
import unnamed.StringProvider;

/**
 * 登录注册内部的html页面。
 */
public class RegisterAndForgetpwdBrowserLayout extends LinearLayout implements PageComponent {
    /** 页面类型（注册和忘记密码）*/
    private int pageType = -1;

    /**
     * Screen height, minus the navigation bar when one is present and minus the status bar below
     * KITKAT; it is handed to the browser's soft-input listener. For example, a 1920 screen with a
     * 126 navigation bar on a newer release gives 1794.
     */
    private int softInputOffset;

    private LoginAndRegisterActivity loginActivity;
    private TextView titleText;
    private TextView backButton;
    private Browser webBrowser;

    /**
     * Title set by parseRuntimeParam. It is restored by the close tap, by the back key for type 2,
     * and by an empty back stack for type 2, undoing the "设置密码" rename.
     */
    private String savedTitle;

    /**
     * Only value 2 keeps this true; values 1 and 3 to 6 set it false, and an unknown value leaves
     * it as it was.
     */
    private boolean backButtonVisible = true;

    public RegisterAndForgetpwdBrowserLayout(Context context) {
        super(context);
    }
    public RegisterAndForgetpwdBrowserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Views are bound before the metrics are read. initViews casts the context directly, so
        // the host must be a LoginAndRegisterActivity.
        initViews();
        initScreenMetrics();
    }

    private void initScreenMetrics() {
        // From KITKAT on the status bar is not subtracted; below it, the status bar height is
        // measured with the current activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            softInputOffset = ScreenUtils.getScreenHeight(HexinApplication.getInstance());
        }else{
            softInputOffset = ScreenUtils.getScreenHeight(HexinApplication.getInstance()) - ScreenUtils.getStatusBarHeight(HexinApplication.getInstance(), MiddlewareProxy.getCurrentActivity());
        }

        if (ScreenUtils.hasNavigationBar()){
            softInputOffset = softInputOffset - ScreenUtils.getNavigationBarHeight(getContext());
        }
    }

    @Override
    public void onForeground() {
        // Re-applies the theme and back-button state each time the page comes forward, then
        // re-registers the soft-input listener that onBackground removes.
        applyTheme();
        updateButtonVisibility();
        if (webBrowser!=null){
            webBrowser.registerListenerForSoftInput(softInputOffset);
        }
    }

    private void updateButtonVisibility(){
        if (backButtonVisible) {
            backButton.setVisibility(VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the button's space in the header.
            backButton.setVisibility(INVISIBLE);
        }
    }


    @Override
    public void onPageFinishInflate() {

    }

    private void initViews() {
        loginActivity = (LoginAndRegisterActivity)getContext();
        webBrowser = (Browser) findViewById(2131231249);
        webBrowser.setLoadFinishedListener(new LoadFinishedListener() {
            @Override
            public void onLoadFinished(String url, String title) {
                // Only page type 2 renames the title, and only when the loaded url contains the
                // register path.
                if (url != null && !"".equals(url) && url.contains("register.php?platform=gphone") && pageType == 2) {
                    titleText.setText("设置密码");
                }
            }
        });
        webBrowser.setOnBrowserGoBackListener(new OnBrowserGoBackListener() {
            @Override
            public void onBrowserGoBack(boolean isEmpty) {
                //无可返回的页面时恢复原标题
                if (isEmpty && pageType == 2) {
                    titleText.setText(savedTitle);
                }
            }
        });
        // When the browser clears its back stack, type 3 closes the whole activity, while types 2
        // and 4 go back one history entry. Type 4 also covers value 5.
        webBrowser.setBackStackClearListener(new Browser.onBackStackClearListener() {
            @Override
            public void onBackStackClear() {
                if (pageType == 3) {
                    loginActivity.finish();
                }
                if (pageType == 2 || pageType == 4) {
                    goBackInHistory(-1);
                }
            }
        });

        titleText = (TextView) findViewById(2131235079);
        findViewById(2131231039).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the title first, then goes back inside the web history if it can,
                // otherwise leaves the page through loginActivity.goBack.
                titleText.setText(savedTitle);
                if (webBrowser!=null&&webBrowser.canGoBack()) {
                    webBrowser.goBack();
                }else {
                    loginActivity.goBack();
                }
            }
        });

        backButton = (TextView) findViewById(2131237212);
        // Opens another login page by its id; the button is only visible when backButtonVisible is
        // true.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == backButton){
                    loginActivity.openPage(2131363079,0);
                }
            }
        });
    }

    /**
     * Moves by location entries, where -1 is one step back. It does so only when the browser can
     * go back and its copied history holds at least two entries; otherwise nothing happens.
     */
    private void goBackInHistory(int location){
        if (webBrowser != null && webBrowser.canGoBack()) {
            WebBackForwardList webBackForwardList = webBrowser.copyBackForwardList();
            if (webBackForwardList != null && webBackForwardList.getSize() >= 2) {
                webBrowser.goBackOrForward(location);
            }
        }
    }

    /**
     * Runs on every onForeground, so a theme change reaches this page when it next comes forward.
     */
    private void applyTheme(){
        setBackgroundColor(ThemeManager.getColor(getContext(), 2131035159));
        findViewById(R.id.title).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131168935));
        titleText.setTextColor(ThemeManager.getColor(getContext(), 2131036419));
        ((ImageView)findViewById(2131237190)).setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131168920));
        backButton.setTextColor(ThemeManager.getColor(getContext(), 2131036419));
        backButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), 2131168932));
        ((ImageView)findViewById(2131231043)).setImageResource(ThemeManager.getDrawableRes(getContext(), 2131165423));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For type 2 the back key restores savedTitle before the normal key handling, whose result
        // is returned unchanged.
        if (keyCode == KeyEvent.KEYCODE_BACK&&pageType==2){
            titleText.setText(savedTitle);
        }
        return super.onKeyDown(keyCode, event);
    }

    public int OnNotifyProcess(String pageTag) {
        return 0;
    }

    @Override
    public void onBackground() {
        // Pairs with the registration in onForeground.
        if (webBrowser!=null){
            webBrowser.removeSoftInputListener();
        }
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void onRemove() {
        // Teardown is posted to loginActivity.messageHandler instead of running inline. It clears
        // two listeners, destroys the browser and nulls the field, so the null checks in
        // onForeground, onBackground, goBackInHistory and the close tap skip it afterwards.
        if (webBrowser!=null) {
            loginActivity.messageHandler.post(new Runnable() {
                @Override
                public void run() {
                    webBrowser.setLoadFinishedListener(null);
                    webBrowser.setOnBrowserGoBackListener(null);
                    webBrowser.destroy();
                    webBrowser = null;
                }
            });
        }
    }

    @Override
    public void onActivity() {

    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        // Accepts only value type 26 carrying an Integer. Values 1 to 6 each pick a title, a url
        // token and a pageType; value 5 reuses pageType 4 and value 6 shares value 1's title.
        if (param != null && param != null
                && param.getValueType() == 26) {
            Object objValue = param.getValue();
            if (objValue instanceof Integer) {
                StringProvider sp = StringProvider.getInstance();
                String title;
                String token;
                if (((Integer) objValue).intValue() == 2) {
                    title = getResources().getString(2131624293);
                    token = sp.getString(2131628005);
                    pageType = 2;
                    backButtonVisible = true;
                } else if (((Integer) objValue).intValue() == 1) {
                    title = getResources().getString(2131625148);
                    token = sp.getString(2131626442);
                    pageType = 1;
                    backButtonVisible = false;
                } else if (((Integer) objValue).intValue() == 3) {
                    title = getResources().getString(2131626986);
                    token = sp.getString(2131629804);
                    pageType = 3;
                    backButtonVisible = false;
                } else if (((Integer) objValue).intValue() == 4) {
                    token = sp.getString(2131627635);
                    title = getResources().getString(2131625385);
                    pageType = 4;
                    backButtonVisible = false;
                } else if (((Integer) objValue).intValue() == 5) {
                    token = sp.getString(2131629117);
                    title = getResources().getString(2131629409);
                    pageType = 4;
                    backButtonVisible = false;
                } else if (((Integer) objValue).intValue() == 6) {
                    title = getResources().getString(2131625148);
                    token = sp.getString(2131626441);
                    pageType = 6;
                    backButtonVisible = false;
                } else {
                    token = "";
                    title = "";
                }
                // The page loads and savedTitle is set only when both strings are non-empty, so an
                // unknown value leaves the current page, title and pageType as they were.
                if (!"".equals(token) && !"".equals(title)) {

                    webBrowser.loadCustomerUrl(token);
                    titleText.setText(title);
                    savedTitle = title;

                }
            }
        }
    }

    /**
     * Redeclares onBrowserGoBack over the package-level interface of the same name; the go-back
     * listener in initViews is built from this nested type.
     */
    public interface OnBrowserGoBackListener extends com.evtanix.android.component.OnBrowserGoBackListener {
        void onBrowserGoBack(boolean isEmpty);
    }
}
