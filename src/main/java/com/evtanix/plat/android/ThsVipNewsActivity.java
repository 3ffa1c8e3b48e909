/*
 * Hosts an in-app browser page for VIP news with a themed title bar, a bottom bar of share and
 * favorite buttons, and a banner. onCreate builds the views and registers this activity with the
 * browser and with the VipNewsManager singleton. When the manager calls displayBanner, the title,
 * url and id are stored and the banner is shown. Share and favorite clicks read those stored
 * fields, and favorite results come back through response. Each page start hides the banner again,
 * and onDestroy detaches and destroys the browser and releases the manager.
 */
package com.evtanix.plat.android;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.Browser;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.StatisticsManager;
import unnamed.FavoriteHelper;
import unnamed.FavoriteResponseListener;
import unnamed.UrlManager;
import unnamed.VipNewsManager;

public class ThsVipNewsActivity extends TranStatusParentActivity implements View.OnClickListener, FavoriteResponseListener,
        Browser.BackStackClearListener, Browser.OnPageStartListener, VipNewsManager.Listener
{
    
    private Browser browser;
    
    private TextView titleView;
    
    private View topBar;
    
    private TextView titleText;
    
    private ImageView backButton;
    
    private LinearLayout bottomBar;
    
    private TextView shareButton;
    
    private TextView favoriteButton;
    
    private RelativeLayout bannerLayout;
    
    private String newsTitle = null;
    
    private String newsUrl = null;
    
    private String newsId = null;
    
    private String newsSummary;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The window background takes the themed navigation color, so any area the layout leaves
        // uncovered matches the top bar.
        int color = ThemeManager.getColor(this, R.color.navi_bg_color);
        getWindow().setBackgroundDrawable(new ColorDrawable(color));
        setContentView(R.layout.page_ths_vip_news);
        topBar = findViewById(R.id.browser_top_bar);
        int topBarBg = ThemeManager.getDrawableRes(this, R.drawable.navi_bg);
        topBar.setBackgroundResource(topBarBg);
        titleText = (TextView)findViewById(R.id.browser_titlebar_text);
        int titleTxtCol = ThemeManager.getColor(this, R.color.navi_text_color_normal);
        titleText.setTextColor(titleTxtCol);
        int size = getResources().getDimensionPixelSize(R.dimen.browser_title_text_size);
        // The unit is given as pixels because getDimensionPixelSize already returns pixels; the
        // default sp unit would scale the size a second time.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        backButton = (ImageView)findViewById(R.id.browser_titlebar_back);
        backButton.setOnClickListener(this);
        int navBack = ThemeManager.getDrawableRes(this, R.drawable.navi_back_btn);
        backButton.setBackgroundResource(navBack);
        Bitmap navBackIcon = ThemeManager.getBitmap(this, 0, R.drawable.back_enable);
        backButton.setImageBitmap(navBackIcon);
        titleView = (TextView)findViewById(R.id.browser_title);
        browser = (Browser)findViewById(R.id.browser);
        browser.setBackStackClearListener(this);
        browser.setOnpageStartListener(this);
        browser.loadCustomerUrl(browser.getCustomerUrl());
        bottomBar = (LinearLayout)findViewById(R.id.ll_bottom_bar);
        shareButton = (TextView)findViewById(R.id.vip_btn_share);
        shareButton.setOnClickListener(this);
        Drawable shareIcon = getResources().getDrawable(ThemeManager.getDrawableRes(this, R.drawable.icon_share));
        shareButton.setCompoundDrawablesWithIntrinsicBounds(shareIcon, null, null, null);
        favoriteButton = (TextView)findViewById(R.id.vip_btn_favorite);
        favoriteButton.setOnClickListener(this);
        bannerLayout = (RelativeLayout)findViewById(R.id.rl_banner);
        applyTheme();
        // Registers for manager callbacks such as displayBanner; onClick registers again if the
        // listener has since been cleared.
        VipNewsManager.getInstance().setListener(this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // On each resume, focus moves to the title view.
        titleView.setFocusable(true);
        titleView.requestFocus();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ThemeManager.recycleResource(0);
        // The listener is cleared before destroy, and the field is nulled so handleBack's null
        // check treats the browser as gone.
        if (null != browser)
        {
            browser.setBackStackClearListener(null);
            browser.destroy();
            browser = null;
        }
        VipNewsManager.getInstance().release();
    }
    
    private void handleBack()
    {
        // Goes back inside the browser unless it is already on the configured VIP news start URL.
        // Equals is called on the configured string, so a null browser URL counts as different and
        // triggers goBack. A null browser finishes the activity.
        if (null != browser && !UrlManager.getInstance().getUrl(R.string.ths_vip_news_url).equals(browser.getUrl()))
        {
            browser.goBack();
        }
        else
        {
            finish();
        }
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.browser_titlebar_back)
        {
            handleBack();
        }
        else if (v.getId() == R.id.vip_btn_share)
        {
            // newsId stays null until displayBanner has run, so share and favorite clicks before
            // then do nothing.
            if (null != newsId)
            {
                // The event name is the prefix plus the id; for example, id 123 gives
                // "webpage.share.123".
                StatisticsManager.sendClickEvent(1, "webpage.share." + newsId, null, false);
                MiddlewareProxy.handleWebShare(this, "", newsSummary, newsUrl, "zx", newsId);
            }
        }
        else if (v.getId() == R.id.vip_btn_favorite)
        {
            if (null == VipNewsManager.getInstance().getListener())
            {
                VipNewsManager.getInstance().setListener(this);
            }
            if (null != newsId)
            {
                StatisticsManager.sendClickEvent(1, "webpage_shoucang." + newsId, null, false);
                // The button stays disabled while the favorite request is pending, which blocks
                // repeat clicks; response re-enables it whatever the outcome.
                if (FavoriteHelper.addFavorite(newsTitle, newsUrl, newsId))
                {
                    favoriteButton.setEnabled(false);
                }
            }
        }
    }
    
    @Override
    public void onBackStackCleared()
    {
        finish();
    }
    
    private void applyTheme()
    {
        bannerLayout.setBackgroundColor(ThemeManager.getColor(this, R.color.ths_vip_news_banner_bg));
        shareButton.setTextColor(ThemeManager.getColor(this, R.color.ths_vip_news_bottom_bar_text_color));
        favoriteButton.setTextColor(ThemeManager.getColor(this, R.color.ths_vip_news_bottom_bar_text_color));
        bottomBar.setBackgroundColor(ThemeManager.getColor(this, R.color.ths_vip_news_bottom_bar_bg));
    }
    
    @Override
    public void displayBanner(final int type, final String title, final String url, final String summary)
    {
        // The fields and views are updated on the UI thread because the thread this callback
        // arrives on is not assumed.
        runOnUiThread(new Runnable(){
            @Override
            public void run()
            {
                newsTitle = title;
                newsUrl = url;
                // The fourth parameter, named summary, is stored as newsId and is also the key for
                // the favorite lookup below.
                newsId = summary;
                // The share text is the prefix, then the title, then the url, each added only if
                // non-empty; for example, prefix P, title "A" and an empty url give "PA".
                newsSummary = getResources().getString(R.string.ths_vip_news_share_prefix);
                if (!TextUtils.isEmpty(title)) { newsSummary += title; }
                if (!TextUtils.isEmpty(url)) { newsSummary += url; }
                // The favorite button state is refreshed only when type is 1; other types leave it
                // as it was.
                if (type == 1)
                {
                    if (!FavoriteHelper.isFavorite(summary))
                    {
                        favoriteButton.setEnabled(true);
                        FavoriteHelper.setFavoriteState(favoriteButton, false);
                    }
                    else
                    {
                        FavoriteHelper.setFavoriteState(favoriteButton, true);
                    }
                }
                if (bannerLayout.getVisibility() != View.VISIBLE)
                {
                    bannerLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }
    
    @Override
    public void response(int errcode, int type)
    {
        // Type 2 is the add result: 0 marks the item as favorite, -2 shows the login message, -1
        // shows a network error, and any other code shows the failure text.
        if (type == 2)
        {
            if (errcode == 0)
            {
                FavoriteHelper.setFavoriteState(favoriteButton, true);
                FavoriteHelper.showToast(this, getString(R.string.ths_info_favor_suc));
            }
            else if (errcode == -2)
            {
                FavoriteHelper.showToast(this, getString(R.string.login_dialog_message));
            }
            else if (errcode == -1)
            {
                FavoriteHelper.showToast(this, getString(R.string.vip_network_error));
            }
            else
            {
                FavoriteHelper.showToast(this, getString(R.string.ths_info_favor_fail));
            }
        }
        else if (type == 3)
        {
            if (errcode == 0)
            {
                FavoriteHelper.setFavoriteState(favoriteButton, false);
                FavoriteHelper.showToast(this, getString(R.string.ths_info_unfavor_suc));
            }
            else
            {
                FavoriteHelper.showToast(this, getString(R.string.ths_info_favor_fail));
            }
        }
        // Runs for every type and errcode and undoes the disable set in onClick.
        favoriteButton.setEnabled(true);
    }
    
    @Override
    public void onPageStart()
    {
        // Hiding the banner on each page start means it shows only until the next navigation,
        // unless displayBanner shows it again.
        if (bannerLayout != null && bannerLayout.getVisibility() != View.GONE)
        {
            bannerLayout.setVisibility(View.GONE);
        }
    }
}
