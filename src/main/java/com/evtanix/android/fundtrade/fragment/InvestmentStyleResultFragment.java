/*
 * Shows the result of an investor-type assessment as a web page, with the title and page chosen
 * from an integer passed in the fragment arguments. Type 1, 3 or 5 loads one of three pages; any
 * other value leaves the web view unloaded. Link clicks inside the page go first through a
 * reappraise check that closes the host activity, then through the app's action router. The back
 * button also closes the activity.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import unnamed.ResourceIds;
import unnamed.ActionRouter;
import unnamed.StringUtils;

/**
 * <p>
 * 功能描述 :显示投资者类型评估结果
 * </p>
 */
public class InvestmentStyleResultFragment extends BaseFragment
{

	private int resultType = 0;
	private WebView webView = null;
	private Button backButton = null;
	private TextView titleText = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			// Defaults to 0 when the key is absent, and 0 matches no page in loadResultPage.
			resultType = bundle.getInt("investmentstylearesult");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(ResourceIds.layout.ft_tradetip_layout, container, false);
		backButton = (Button) view.findViewById(ResourceIds.id.back);
		backButton.setOnClickListener(this);
		titleText = (TextView) view.findViewById(ResourceIds.id.title_content);
		webView = (WebView) view.findViewById(ResourceIds.id.ft_tradetip_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// A reappraise link records an event and finishes the host activity. The same URL
				// is still passed to the router below.
				if (null != url && url.contains("action=reappraise"))
				{
					postEventMethod("investmentstyleresult_reappraise_onclick");
					getActivity().finish();
				}
				// Returning true stops the web view from loading the URL itself once the router
				// has handled it. Otherwise the default handling decides.
				if (ActionRouter.route(url, getActivity()))
					return true;
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		loadResultPage(resultType);
		return view;
	}

	/**
	 * @description 渲染结果页面
	 * @param type 评估结果类型
	 */
	private void loadResultPage(int type)
	{
		// All three known types set the same title string and differ only in the page path. Type
		// 2, for example, matches no branch, so the title and page stay empty.
		if (type == 1)
		{// 货币型
			titleText.setText(getResources().getString(ResourceIds.string.ft_investment_style_assess_result_str));
			webView.loadUrl(StringUtils.buildPageUrl("/public/pj/hbx.html"));
		}
		else if (type == 3)
		{// 债券型
			titleText.setText(getResources().getString(ResourceIds.string.ft_investment_style_assess_result_str));
			webView.loadUrl(StringUtils.buildPageUrl("/public/pj/zqx.html"));
		}
		else if (type == 5)
		{// 股票型
			titleText.setText(getResources().getString(ResourceIds.string.ft_investment_style_assess_result_str));
			webView.loadUrl(StringUtils.buildPageUrl("/public/pj/gpx.html"));
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == ResourceIds.id.back)
		{
			getActivity().finish();
		}
	}
}
