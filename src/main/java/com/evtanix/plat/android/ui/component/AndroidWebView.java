/*
 * Shows web content for a WebViewModel and reacts to the app around it. When the model reports a
 * new URL, the view loads it in one of three ways, chosen by the model's load type. In
 * onFinishInflate it sets up the settings and clients and registers itself with the app
 * environment; onRemoved unregisters it. Lifecycle callbacks hide the keyboard when the app goes
 * to the background and reload search pages when it comes back. Cookie changes either ask for user
 * info and show a login toast, or reload the page. A URL can also be broken into a function id and
 * decoded query pairs, which are sent on as a request message.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.evtanix.plat.android.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

import unnamed.AppContext;
import unnamed.AppEnvironment;
import unnamed.Component;
import unnamed.EqModel;
import unnamed.InputValidator;
import unnamed.LifecycleListener;
import unnamed.Logger;
import unnamed.MessageHub;
import unnamed.ModelHolder;
import unnamed.RequestMessage;
import unnamed.StyleableAttrs;
import unnamed.UiMessage;
import unnamed.UrlParams;
import unnamed.WebChromeClientImpl;
import unnamed.WebEventListener;
import unnamed.WebTouchListener;
import unnamed.WebViewClientImpl;
import unnamed.WebViewModel;

public class AndroidWebView extends WebView implements ModelHolder, Component,
		LifecycleListener,
		WebEventListener,
		DialogInterface.OnCancelListener
{

	/**
	 * Stays null until setEqModel receives a WebViewModel, so urlChanged and cookieUpdated both
	 * check it before use.
	 */
	private WebViewModel model = null;

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return super.onTouchEvent(event);
	}

	protected String description = "AndroidWebView";

	/**
	 * Read from styled attribute index 0 in init, keeping false when the attribute is absent; this
	 * class only exposes it through its accessors.
	 */
	private boolean needCatchUrl = false;
	/**
	 * When false, onKeyDown no longer uses BACK to step through page history; AndroidWebViewList
	 * turns it off for its embedded view.
	 */
	private boolean back = true;

	public boolean isIsback()
	{
		return back;
	}

	public void setIsback(boolean isback)
	{
		this.back = isback;
	}

	public boolean isNeedCatchUrl()
	{
		return needCatchUrl;
	}

	public void setNeedCatchUrl(boolean needCatchUrl)
	{
		this.needCatchUrl = needCatchUrl;
	}

	/**
	 * Static accessor for the bound model, which is null until a WebViewModel is set.
	 */
	public static WebViewModel getModel(AndroidWebView view)
	{
		return view.model;
	}

	@Override
	public int getClassType()
	{
		return 21;
	}

	public AndroidWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public AndroidWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context, attrs);
	}

	public AndroidWebView(Context context)
	{
		super(context);

		init(context, null);
	}

	private Context context;

	public static Context getViewContext(AndroidWebView view)
	{
		return view.context;
	}

	/**
	 * Static entry point that runs the private URL parsing and dispatch for the given view.
	 */
	public static void dispatchUrl(AndroidWebView view, String url)
	{
		view.parseAndDispatchUrl(url);
	}

	/**
	 * All three constructors share this. With null attrs (the one-argument constructor) the styled
	 * attribute lookup yields the default, so needCatchUrl keeps its field value. The TypedArray
	 * is recycled once its single value has been read.
	 */
	private void init(Context context, AttributeSet attrs)
	{
		this.context = context;
		TypedArray tp = context.obtainStyledAttributes(attrs, StyleableAttrs.ANDROID_WEB_VIEW);
		setNeedCatchUrl(tp.getBoolean(0, needCatchUrl));
		tp.recycle();
		setOnTouchListener(new WebTouchListener(this));
	}

	@Override
	public void onActivity()
	{
		Logger.debug("AndroidWebView", "onActivity()");

	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public void onBackground()
	{
		Logger.debug("AndroidWebView", "onBackground()");
		clearFocus();
		// Drops focus first, then hides the soft keyboard tied to this view's window so it does
		// not stay open behind the app.
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Cancelling a dialog that has this view as its cancel listener cancels the environment's
	 * current request.
	 */
	@Override
	public void onCancel(DialogInterface dialog)
	{
		((AppEnvironment)AppContext.getInstance().getEnvironment()).cancelRequest();
	}

	@Override
	public void onFinishInflate()
	{
		// JavaScript is on, zoom is off, and the page does not take initial focus; the custom view
		// and chrome clients receive this view.
		WebSettings ws = getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportZoom(false);
		ws.setCacheMode(WebSettings.LOAD_NORMAL);
		ws.setNavDump(true);
		ws.setNeedInitialFocus(false);
		setWebViewClient(new WebViewClientImpl(this));
		setWebChromeClient(new WebChromeClientImpl(this));
		((AppEnvironment)(AppContext.getInstance().getEnvironment())).register(this);
		setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Override
	public void onForeground()
	{
		Logger.debug("AndroidWebView", "onForeground()");
		String url = getUrl();
		// getUrl is null before any page loads. Only pages whose URL contains "search.php" are
		// reloaded on return to the foreground.
		if (url != null && url.contains("search.php"))
		{
			reload();
		}

	}

	@Override
	public void onRemoved()
	{
		((AppEnvironment)(AppContext.getInstance().getEnvironment())).unregister(this);
	}

	@Override
	public void setDescription(String description)
	{
		this.description = description;
	}

	@Override
	public void setEqModel(EqModel model)
	{
		Log.d("LOAD_WEBVIEW_SPEED_TEST", "setEqModel start");
		// Null or non-WebViewModel values are ignored and the previous model is kept. This method
		// does not call loadUrlFromModel; loading runs from urlChanged.
		if (model != null && model instanceof WebViewModel)
		{
			this.model = (WebViewModel)model;
			this.model.setWebListener(this);
		}
		Log.d("LOAD_WEBVIEW_SPEED_TEST", "setEqModel end");
	}

	@Override
	public void updateModel(EqModel model)
	{
		Log.d("LOAD_WEBVIEW_SPEED_TEST", "updatemodel start");
		// model must be non-null here because needsUpdate is called on it directly.
		if (model.needsUpdate())
		{
			setEqModel(model);
		}
		Log.d("LOAD_WEBVIEW_SPEED_TEST", "updatemodel end");
	}

	@Override
	public void cookieUpdated(String cookie)
	{
		Logger.debug("AndroidWebView", "updateCookie:" + cookie);

		// Builds the marker "uname=mt_". A cookie containing it is treated as not logged in, which
		// posts a UI message and shows the login toast. Any other cookie reloads the page if a
		// model is bound. cookie must be non-null.
		StringBuffer sb = new StringBuffer();
		sb.append("uname").append("=").append("mt_");
		if (cookie.indexOf(sb.toString()) >= 0)
		{
			//request userinfo
			UiMessage msg = new UiMessage(1, 2054);
			((MessageHub)(AppContext.getInstance())).post(msg);
			//no login
			Toast.makeText(getContext(), getContext().getResources().getString(R.string.please_login), Toast.LENGTH_LONG).show();
		}
		else if (model != null)
		{
			// Reloads whatever page is currently shown; the model URL is only logged.
			reload();
			Logger.debug("AndroidWebView", "reload-url:" + model.getUrl());
		}
	}

	@Override
	public void urlChanged(String newUrl)
	{
		Log.d("LOAD_WEBVIEW_SPEED_TEST", "urlChanged start");
		if (model != null)
		{
			// The listener is set again before loading, so this view is the model's listener even
			// if the model was rebound elsewhere.
			model.setWebListener(this);
			loadUrlFromModel();
		}
		Log.d("LOAD_WEBVIEW_SPEED_TEST", "urlChanged end");
	}

	private void loadUrlFromModel()
	{
		Log.d("LOAD_WEBVIEW_SPEED_TEST", "loadUrlFromModel start");
		// Type 1 loads the model URL through loadCustomerUrl. Type 2 loads raw data with its MIME
		// type and encoding. Type 3 loads the same data against the model URL as base, with a
		// history URL. Any other type does nothing.
		switch (model.getLoadType())
		{
		case 1:
			loadCustomerUrl(model.getUrl());
			break;
		case 2: //从字串内容加载
			loadData(model.getData(), model.getMimeType(), model.getEncoding());
			break;
		case 3://此基础上拼包后加载
			String baseUrl = model.getUrl();
			loadDataWithBaseURL(baseUrl, model.getData(), model.getMimeType(), model.getEncoding(), model.getHistoryUrl());
			break;
		default:
			break;
		}
		Log.d("LOAD_WEBVIEW_SPEED_TEST", "loadUrlFromModel end");
	}

	/**
	 * 加载指定的url
	 */
	public void loadCustomerUrl(String url)
	{
		// Pay-jump URLs get "period=3" first, then every URL gets "platform=gphone". For example,
		// "…/jumptopay.php?a=1" ends up with both parameters, joined however
		// InputValidator.appendParam joins them.
		if (url != null && url.indexOf("jumptopay.php") >= 0)
		{
			url = InputValidator.appendParam(url, "period=3");
		}
		url = InputValidator.appendParam(url, "platform=gphone");
		Logger.debug("AndroidWebView", "loadCustomerUrl:" + url);

		loadUrl(url);

	}

	private void parseAndDispatchUrl(String url)
	{
		try
		{
			URL urlConvert = new URL(url);
			String path = urlConvert.getPath();
			String funcid = "";
			String query = urlConvert.getQuery();
			// For path "/trade/buy", split gives ["", "trade", "buy"], so paths[1] is the first
			// segment, "trade", decoded as UTF-8, and later segments are ignored. An empty path
			// leaves funcid "". A path of "/" splits to an empty array, so paths[1] throws; the
			// generic catch logs it and nothing is dispatched.
			if (path != null && !"".equals(path))
			{
				String[] paths = path.split("/");
				if (paths != null)
				{
					funcid = URLDecoder.decode(paths[1], "utf-8");
				}
			}

			String[] vars = null;
			// "a=1&b=%20x" becomes ["a=1", "b= x"]. Each pair is decoded as a whole and not split
			// on '='. Without a query, vars stays null.
			if (query != null && !"".equals(query))
			{
				vars = query.split("&");
				for (int i = 0; i < vars.length; i++)
				{
					vars[i] = URLDecoder.decode(vars[i], "utf-8");
				}
			}

			UrlParams initParams = new UrlParams();
			initParams.setFuncId(funcid);
			initParams.setParams(vars);
			initParams.setContext(getContext());

			//产生转币包Msg
			RequestMessage msgReq = new RequestMessage(65050, 1, initParams);
			AppContext.getInstance().getRequestDispatcher().dispatch(msgReq);

		}
		catch (MalformedURLException e)
		{
			Logger.error("Error", Log.getStackTraceString(e));
		}
		catch (Exception e)
		{
			Logger.error("AndroidWebview", "Exception happend when a url was loading");
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// BACK is consumed only when the back flag is set and there is history to go back to;
		// otherwise the key goes to WebView.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && back && this.canGoBack())
		{
			this.goBack();
			return true;
		}
		else
		{
			// Exceptions from WebView's key handling are logged, and the key is then reported as
			// handled.
			try
			{
				return super.onKeyDown(keyCode, event);
			}
			catch (Exception e)
			{
				Logger.error("Error", Log.getStackTraceString(e));
				return true;
			}

		}
	}

	@Override
	public String getReqStr()
	{
		// Returns a fixed empty request string.
		return "";
	}

	@Override
	public EqModel getEqModel()
	{
		return model;
	}

}
