/*
 * Shows one web page inside a fragment, switching among a progress layout, a failure message and
 * the WebView. The owner sets the URL with setRequestUrl before the view is created. onCreateView
 * enables JavaScript and starts the load, and FragmentWebViewClient, which receives this fragment,
 * can call the public showRequestSuccess and showRequestFail.
 */
package com.melretor.hexin.android.bank.melretor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.FragmentWebViewClient;

public class PersonalProductWebFragment extends BaseFragment {
	
	private LinearLayout mProcessLayout = null; // 进度条
	
	private TextView mRequstFailText = null;     // 请求失败的话，显示信息
	
	private WebView mWebView = null;           // 网页内容
	
	private String mRequestUrl = null;           //加载的url
	/**
	 * Reset to false at the start of each load; it is public, so code outside this class can read
	 * or set it.
	 */
	public boolean isLoadUrlError = false; // 是否加载失败
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.personal_product_web_layout, container, false);
		
		mProcessLayout = (LinearLayout)contentView.findViewById(R.id.stock_process_container);
		
		mRequstFailText = (TextView)contentView.findViewById(R.id.stock_request_fail_msg);
		
		mWebView = (WebView)contentView.findViewById(R.id.stock_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		notifyUI(mRequestUrl);
		
		return contentView;
	}

	/**
	 * Only stores the URL. It takes effect when onCreateView calls notifyUI, so a call after the
	 * view exists does not reload the page.
	 */
	public void setRequestUrl(String requestUrl){
		mRequestUrl = requestUrl;
	}

	/**
	 * 重新刷新数据
	 */
	private void notifyUI(String url){
		
		// Skips the load until both the activity and the WebView exist.
		if(getActivity()  == null || mWebView == null)
			return;
		
		// 设置等待框
		showProcess();
		
		isLoadUrlError = false;
		
		// A new client is attached for each load and bound to this fragment, so its callbacks can
		// switch the three views.
		mWebView.setWebViewClient(new FragmentWebViewClient(this));
		
		mWebView.loadUrl(url);
	}
	
	
	/**
	 * 显示请求失败
	 */
	public final void showRequestFail()
	{
		// 请求失败, 显示错误信息
		mProcessLayout.setVisibility(View.GONE);
		mRequstFailText.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);
	}
	
	/**
	 * 显示请求成功
	 */
	public final void showRequestSuccess()
	{
		// 请求成功, 显示网页
		mRequstFailText.setVisibility(View.GONE);
		mProcessLayout.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示数据请求进度条
	 */
	private void showProcess(){
		// 显示等待进度条
		mRequstFailText.setVisibility(View.GONE);
		mWebView.setVisibility(View.GONE);
		mProcessLayout.setVisibility(View.VISIBLE);
	}
}
