/*
 * Hosts a Browser widget that loads the page named by the intent's "html" extra, under a title bar
 * with back, close, refresh and share ("more") buttons. onCreate finds the views, registers for
 * connectivity changes, starts the refresh spin and loads the page, and the Browser's stop-refresh
 * callback stops the spin. initMoreIv, which can be called from any thread, swaps the refresh
 * button for the share button when complete share data arrives, and showShareDialog uses that
 * data. onPause reports a shortened form of the start URL to UmsAgent, and onDestroy stops the
 * spin, drops pending posts, destroys the WebView and unregisters the receiver.
 */
package com.evtanix.android.bank.melretor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.manager.AsyncImageLoader;
import com.evtanix.android.bank.widget.Browser;
import com.evtanix.fund.bitmap.HexinFundImageView;
import com.wbtech.ums.UmsAgent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResourceIds;
import unnamed.SkinManager;
import unnamed.StatisticsTracker;
import unnamed.StringUtils;
import unnamed.ThreadPoolManager;
import unnamed.UserInfoUtil;

@SuppressLint({"SetJavaScriptEnabled"})
public class OtherBrowserActivity
  extends BaseActivity
  implements ConnectionChangeReceiver.NetWorkConnectListener, Browser.TitleCallback
{
  private static final String CELLULAR = "cellular";
  public static final String HTML = "html";
  private static final String MOBILE_STATE = "mobileState";
  public static final String SET_TITLE_FROM_WEB = "setTitleFromWeb";
  public static final String TITLE = "title";
  private static final String WIFI = "wifi";
  private Activity mActivity;
  private Handler mHandler = new Handler();
  private Browser mBrowser;
  private ImageView mCloseBtn = null;
  // On each connectivity-change broadcast it builds {"mobileState": "wifi"} or {"mobileState":
  // "cellular"} and hands it to the Browser for the page; it is registered in onCreate and
  // unregistered in onDestroy.
  private BroadcastReceiver mNetReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context context, Intent intent)
    {
      if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction()))
      {
        Boolean isWifi = StringUtils.isWifiConnected(context);
        JSONObject status = new JSONObject();
        String state = isWifi.booleanValue() ? "wifi" : "cellular";
        try
        {
          status.put("mobileState", state);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
        OtherBrowserActivity.this.mBrowser.sendNetworkStatusToWeb(status);
      }
    }
  };
  // True while the refresh button spins; the refresh click checks it so a reload is not started
  // again while one is already under way. It is set inside the posted runnable, so it turns true
  // only once the view has run that runnable.
  private boolean isStartAnimation = false;
  private HexinFundImageView mMoreIv = null;
  private String mPicUrl;
  private ImageView mRefreshBtn = null;
  private Dialog mSettingDialog;
  private String mShareContent;
  private String mShareTitle;
  private String mShareUrl;
  private RelativeLayout mTitleBar = null;
  private TextView mTitleTextView = null;
  private String url;
  
  private void closeBrowser()
  {
    finish();
  }
  
  // keeps at most the last 50 characters of the url without its query part
  private String getUmsUrl(String pageUrl)
  {
    if ((pageUrl == null) || ("".equals(pageUrl)))
    {
      Log.d("Browser", "the url is null");
      return null;
    }
    if (pageUrl.contains("?"))
    {
      String path = pageUrl.split("\\?")[0];
      if (path.length() > 50) {
        return path.substring(path.length() - 50, path.length());
      }
      return path;
    }
    if (pageUrl.length() > 50) {
      return pageUrl.substring(pageUrl.length() - 50, pageUrl.length());
    }
    return pageUrl;
  }
  
  // Only intents whose "action" extra is "from_web" are handled; the code and name extras go into
  // a JSON object that is passed to the page's getSearchCode function. A null code or name is left
  // out of the JSON, because org.json removes a key put with a null value.
  private void sendSearchInfoToWeb(Intent intent)
  {
    String action = intent.getStringExtra("action");
    if ((!TextUtils.isEmpty(action)) && (action.equals("from_web")))
    {
      String code = intent.getStringExtra("code");
      String name = intent.getStringExtra("name");
      JSONObject searchInfo = new JSONObject();
      try
      {
        searchInfo.put("name", name);
        searchInfo.put("code", code);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      // the JSON is passed inside a single-quoted JavaScript string literal
      String json = searchInfo.toString().replace("'", "\\'");
      this.mBrowser.loadUrl("javascript:getSearchCode('" + json + "')");
    }
  }
  
  // When fromWeb is set the text view is left alone and this activity becomes the Browser's
  // TitleCallback, so the title arrives later through setTitle(String). Otherwise a null or empty
  // title falls back to the home_title string.
  private void setTitle(String title, boolean fromWeb)
  {
    if (fromWeb)
    {
      this.mBrowser.setTitleCallbackListener(this);
      return;
    }
    if (TextUtils.isEmpty(title))
    {
      title = getString(ResourceIds.Str.home_title);
      this.mTitleTextView.setText(title);
      return;
    }
    this.mTitleTextView.setText(title);
  }
  
  // The work is posted to the view so that its width and height are measured before the pivot is
  // placed at its centre. A repeat count of -1 with restart mode loops the one-second 360-degree
  // turn until clearAnimation. A null view does nothing and leaves the flag unchanged.
  private void startRefreshAnimation(final View view)
  {
    if (view != null) {
      view.post(new Runnable()
      {
        public void run()
        {
          OtherBrowserActivity.this.isStartAnimation = true;
          float pivotX = view.getWidth() / 2.0F;
          float pivotY = view.getHeight() / 2.0F;
          RotateAnimation animation = new RotateAnimation(0.0F, 360.0F, pivotX, pivotY);
          animation.setDuration(1000L);
          animation.setRepeatMode(1);
          animation.setRepeatCount(-1);
          animation.setFillAfter(true);
          view.startAnimation(animation);
        }
      });
    }
  }
  
  // The flag is cleared at once, but the animation is cleared through a post. That post runs after
  // any start runnable already queued on the same view, so a pending start cannot restart the spin
  // after this stop.
  private void stopRefreshButtonAnimation(final View view)
  {
    if (view != null)
    {
      this.isStartAnimation = false;
      view.post(new Runnable()
      {
        public void run()
        {
          view.clearAnimation();
        }
      });
    }
  }
  
  // UI changes go through mHandler, which is bound to the thread that built the activity, so
  // callers need not be on that thread. If the title or URL is missing, the share button is hidden
  // and refresh is shown, and share values stored earlier stay as they were. Otherwise the four
  // values used by the share dialog are stored and the spin is stopped.
  public void initMoreIv(String shareTitle, String shareUrl, String shareContent, String picUrl)
  {
    if ((TextUtils.isEmpty(shareTitle)) || (TextUtils.isEmpty(shareUrl)))
    {
      this.mHandler.post(new Runnable()
      {
        public void run()
        {
          OtherBrowserActivity.this.mMoreIv.setVisibility(View.GONE);
          OtherBrowserActivity.this.mRefreshBtn.setVisibility(View.VISIBLE);
        }
      });
      return;
    }
    this.mShareTitle = shareTitle;
    this.mShareUrl = shareUrl;
    this.mShareContent = shareContent;
    this.mPicUrl = picUrl;
    this.mHandler.post(new Runnable()
    {
      public void run()
      {
        OtherBrowserActivity.this.mRefreshBtn.clearAnimation();
        OtherBrowserActivity.this.mRefreshBtn.setVisibility(View.GONE);
        OtherBrowserActivity.this.mMoreIv.setVisibility(View.VISIBLE);
      }
    });
  }
  
  // Walks back through the WebView history before leaving. After a step back the close button is
  // shown so the user can still leave in one tap, and share gives way to refresh until initMoreIv
  // supplies share data again.
  public void onBackPressed()
  {
    if (this.mBrowser.getWebView().canGoBack())
    {
      this.mBrowser.getWebView().goBack();
      this.mCloseBtn.setVisibility(View.VISIBLE);
      this.mMoreIv.setVisibility(View.GONE);
      this.mRefreshBtn.setVisibility(View.VISIBLE);
      return;
    }
    finish();
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    SkinManager.apply(this);
    setContentView(ResourceIds.Layout2.webview_layout);
    ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    registerReceiver(this.mNetReceiver, filter);
    this.mActivity = this;
    this.mTitleTextView = ((TextView)findViewById(ResourceIds.Id.title));
    this.mRefreshBtn = ((ImageView)findViewById(ResourceIds.Id.refresh_btn));
    this.mBrowser = ((Browser)findViewById(ResourceIds.Id.browser));
    this.mCloseBtn = ((ImageView)findViewById(ResourceIds.Id.close));
    this.mTitleBar = ((RelativeLayout)findViewById(ResourceIds.Id.title_bar));
    this.mMoreIv = ((HexinFundImageView)findViewById(ResourceIds.Id.more));
    Intent intent = getIntent();
    this.url = intent.getStringExtra("html");
    String title = intent.getStringExtra("title");
    // Defaults to false, so the title extra or home_title is used unless the caller asks for the
    // page title.
    boolean titleFromWeb = intent.getBooleanExtra("setTitleFromWeb", false);
    setTitle(title, titleFromWeb);
    ((ImageView)findViewById(ResourceIds.Id.back)).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        OtherBrowserActivity.this.onBackPressed();
      }
    });
    this.mRefreshBtn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        if (!OtherBrowserActivity.this.isStartAnimation)
        {
          StatisticsTracker.trackEvent(OtherBrowserActivity.this, "2004");
          OtherBrowserActivity.this.startRefreshAnimation(OtherBrowserActivity.this.mRefreshBtn);
          OtherBrowserActivity.this.mBrowser.reload();
        }
      }
    });
    this.mCloseBtn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        OtherBrowserActivity.this.closeBrowser();
      }
    });
    this.mMoreIv.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        OtherBrowserActivity.this.showShareDialog();
      }
    });
    // The spin starts before the first load, and the stop-refresh listener registered next is what
    // stops it. The listener is set before loadUrl so the end of the first load is not missed.
    startRefreshAnimation(this.mRefreshBtn);
    this.mBrowser.setStopRefreshListener(new Browser.StopRefreshListener()
    {
      public void onStopRefresh()
      {
        OtherBrowserActivity.this.stopRefreshButtonAnimation(OtherBrowserActivity.this.mRefreshBtn);
      }
    });
    this.mBrowser.loadUrl(title, this.url);
  }
  
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return super.onCreateOptionsMenu(menu);
  }
  
  // Pending handler posts, such as initMoreIv or share runnables, are removed before the WebView
  // is destroyed, so they cannot touch views afterwards. The login callback is detached here, and
  // the receiver registered in onCreate is released.
  protected void onDestroy()
  {
    super.onDestroy();
    if (this.mRefreshBtn != null) {
      stopRefreshButtonAnimation(this.mRefreshBtn);
    }
    UserInfoUtil.setLoginCallback(null);
    this.mHandler.removeCallbacksAndMessages(null);
    this.mBrowser.getWebView().destroy();
    if (this.mNetReceiver != null) {
      unregisterReceiver(this.mNetReceiver);
    }
  }
  
  // A lost connection changes nothing; the page stays as it is.
  public void onNetWorkDisConnedted() {}
  
  // On reconnect, the Browser's current URL is loaded straight into its WebView and the refresh
  // button spins. It relies on the Browser's stop-refresh callback to stop.
  public void onNetworkConnected()
  {
    startRefreshAnimation(this.mRefreshBtn);
    this.mBrowser.getWebView().loadUrl(this.mBrowser.getCurrentUrl());
  }
  
  // When an existing instance gets a new intent, getIntent() keeps returning the old one, because
  // setIntent is not called. Only the search info in the new intent reaches the page.
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    if (intent != null) {
      sendSearchInfoToWeb(intent);
    }
  }
  
  protected void onPause()
  {
    // Reports event "3005" with the shortened start URL from the intent, which may differ from the
    // page now shown. Nothing is sent when that URL is null or empty.
    if (getUmsUrl(this.url) != null) {
      postPauseInfo(this, "3005", getUmsUrl(this.url));
    }
    super.onPause();
  }
  
  protected void onResume()
  {
    super.onResume();
    UmsAgent.onResume(this);
  }
  
  // Nothing is sent when the event id is null or empty. If putting the uri throws JSONException,
  // the exception is swallowed and the report is skipped.
  private void postPauseInfo(Context context, String eventId, String uri)
  {
    if ((eventId != null) && (!"".equals(eventId)))
    {
      try
      {
        JSONObject info = new JSONObject();
        if (uri != null) {
          info.put("uri", uri);
        }
        UmsAgent.onPause(context, eventId, info);
      }
      catch (JSONException e) {}
    }
  }
  
  // TitleCallback entry point, reached only after setTitle(title, true) has registered this
  // activity with the Browser.
  public void setTitle(String title)
  {
    this.mTitleTextView.setText(title);
  }
  
  // The dialog is built on the first tap and reused after that, so its size and position are
  // computed once, from the title bar height at that moment. Example: on a 1080-pixel-wide screen
  // it is 360 wide; it sits just below the title bar, or 45 pixels down if the bar has no height
  // yet.
  private void showShareDialog()
  {
    if (this.mSettingDialog == null)
    {
      View dialogView = LayoutInflater.from(this).inflate(ResourceIds.Layout2.browser_setting_dialog, null);
      TextView shareText = (TextView)dialogView.findViewById(ResourceIds.Id.news_share);
      TextView refreshText = (TextView)dialogView.findViewById(ResourceIds.Id.news_refresh);
      shareText.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          StatisticsTracker.trackEvent(OtherBrowserActivity.this.mActivity, "web_share_onclick");
          OtherBrowserActivity.this.mSettingDialog.dismiss();
          // The picture is downloaded on the thread pool, because network I/O cannot run on the
          // main thread. The share call is then posted back through mHandler with the values
          // stored by initMoreIv.
          ThreadPoolManager.getInstance().execute(new Runnable()
          {
            public void run()
            {
              final Bitmap bitmap = AsyncImageLoader.downLoadImage(OtherBrowserActivity.this.mPicUrl);
              OtherBrowserActivity.this.mHandler.post(new Runnable()
              {
                public void run()
                {
                  StringUtils.share(OtherBrowserActivity.this.mShareUrl, OtherBrowserActivity.this.mShareContent, bitmap, OtherBrowserActivity.this.mShareTitle, OtherBrowserActivity.this.mActivity);
                }
              });
            }
          });
        }
      });
      refreshText.setOnClickListener(new View.OnClickListener()
      {
        public void onClick(View view)
        {
          OtherBrowserActivity.this.mSettingDialog.dismiss();
          // This reload does not start the refresh spin, unlike the refresh button.
          OtherBrowserActivity.this.mBrowser.reload();
        }
      });
      this.mSettingDialog = new Dialog(this, ResourceIds.StyleIds.Title_Dialog);
      this.mSettingDialog.setContentView(dialogView);
      this.mSettingDialog.setCanceledOnTouchOutside(true);
      this.mSettingDialog.setCancelable(true);
      Window window = this.mSettingDialog.getWindow();
      // The menu hangs from the top-right corner.
      window.setGravity(Gravity.TOP | Gravity.RIGHT);
      int titleBarHeight = this.mTitleBar.getHeight();
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      layoutParams.width = (StringUtils.getScreenWidth() / 3);
      if (titleBarHeight > 0) {
        layoutParams.y = titleBarHeight;
      } else {
        layoutParams.y = 45;
      }
      window.setAttributes(layoutParams);
    }
    this.mSettingDialog.show();
  }
}
