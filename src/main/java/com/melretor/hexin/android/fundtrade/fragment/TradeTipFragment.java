/*
 * Shows one of eight help or agreement pages in a WebView, chosen by the integer tradetip
 * argument, each under its own title. onCreateView binds the views, enables JavaScript, attaches
 * the tip web clients, starts the arrow animation and loads the page. Tapping the arrow repeats
 * the animation and page load only while no animation is running. isAnimating is shared with
 * outside code through the static accessors, and onDestroyView clears it along with the arrow's
 * animation.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.StartAnimationTask;
import unnamed.StringUtils2;
import unnamed.TipWebChromeClient;
import unnamed.TipWebViewClient;

public class TradeTipFragment extends BaseFragment {

	/**
	 * Defaults to 0 when no arguments or no tradetip key are given; values outside 0 to 7 load no
	 * page and set no title.
	 */
	private int tipType = 0;
	private WebView webView = null;
	private Button closeButton = null;
	private ImageView arrowIcon = null;
	private TextView titleText = null;
	/**
	 * Guards the arrow click against restarting. stopAnimation and onDestroyView clear it, and
	 * outside code sets it through setAnimating.
	 */
	private boolean isAnimating = false;

	// 供网页回调与动画任务访问
	public static ImageView getArrowIcon(TradeTipFragment fragment) {
		return fragment.arrowIcon;
	}

	public static void stopArrowAnimation(TradeTipFragment fragment, View v) {
		fragment.stopAnimation(v);
	}

	public static boolean setAnimating(TradeTipFragment fragment, boolean animating) {
		// Returns the value it stored, so a caller can use the call as an expression.
		fragment.isAnimating = animating;
		return animating;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			tipType = bundle.getInt("tradetip");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_trade_tip, container, false);
		closeButton = (Button)view.findViewById(R.id.close_btn);
		closeButton.setOnClickListener(this);
		titleText = (TextView)view.findViewById(R.id.title);
		arrowIcon = (ImageView)view.findViewById(R.id.arrows_up);
		arrowIcon.setOnClickListener(this);
		webView = (WebView)view.findViewById(R.id.trade_tip_webview);
		// JavaScript is enabled for every page type, both the bundled assets and the pages built
		// by StringUtils2.buildUrl.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new TipWebViewClient(this));
		webView.setWebChromeClient(new TipWebChromeClient(this));
		// The animation start is posted to the arrow view's queue, so it runs later on the UI
		// thread, while the page load starts immediately.
		startAnimation(arrowIcon);
		showLoadingDialog();
		return view;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.close_btn:
			getFragmentManager().popBackStack();
			break;

		case R.id.arrows_up:
			// Taps while an animation is running are ignored, so the page is not reloaded
			// mid-animation.
			if (!isAnimating) {
				startAnimation(arrowIcon);
				showLoadingDialog();
			}
			break;
		}
	}

	private void startAnimation(View v) {
		if (v != null) {
			v.post(new StartAnimationTask(this, v));
		}
	}

	private void stopAnimation(View v) {
		if (v != null) {
			// The flag is cleared along with the view's animation, so a later arrow tap can start
			// a new one.
			isAnimating = false;
			v.clearAnimation();
		}
	}

	private void showLoadingDialog() {
		// Types 0 to 3 force single-column layout, while types 4 to 7 keep whatever algorithm the
		// WebView already has. Types 0 and 1 load bundled assets; the others build their URL from
		// a path through StringUtils2.buildUrl.
		if (tipType == 0) {// 在线协议
			webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			titleText.setText(getResources().getString(R.string.online_protocol_tip));
			String url = "file:///android_asset/fund/trade_online_protocol.htm";
			webView.loadUrl(url);
		} else if (tipType == 1) { 
			webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			titleText.setText(getResources().getString(R.string.investor_tip));
			String url = "file:///android_asset/fund/investor.htm";
			webView.loadUrl(url);
		} else if (tipType == 2) { //现金宝提示
			webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			titleText.setText(getResources().getString(R.string.treasure_tip));
			String url = StringUtils2.buildUrl("/mInterface/cash_help.html");
			webView.loadUrl(url);
		} else if (tipType == 3) {//现金宝服务协议
			webView.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			titleText.setText(getResources().getString(R.string.treasure_service_protocol));
			String url = StringUtils2.buildUrl("/mInterface/cash_agree.html");
			webView.loadUrl(url);
		} else if (tipType == 4) {//积分说明
			titleText.setText(getResources().getString(R.string.score_introduction));
			String url = StringUtils2.buildUrl("/public/jf/jfms.html");
			webView.loadUrl(url);
		} else if (tipType == 5) {//如何赚积分
			titleText.setText(getResources().getString(R.string.ruhe_zhuan_jf));
			String url = StringUtils2.buildUrl("/public/jf/zjf.html");
			webView.loadUrl(url);
		} else if (tipType == 6) {//积分兑换
			titleText.setText(getResources().getString(R.string.zuan_jf_dh));
			String url = StringUtils2.buildUrl("/public/jf/zjdh.html");
			webView.loadUrl(url);
		}else if(tipType == 7){//随意宝页面
			titleText.setText(getResources().getString(R.string.title_my_trade_freemoney));
			String url = StringUtils2.buildUrl("/mobilesyb/newsyb.html");
			webView.loadUrl(url);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs after super.onDestroyView. arrowIcon still refers to the old view, so its animation
		// can be cleared and the flag reset for a later view.
		if (arrowIcon!=null) {
			isAnimating = false;
			stopAnimation(arrowIcon);
		}
	}

}
