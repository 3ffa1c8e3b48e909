/*
 * Fragment that shows a user's bonus points in three tabs: a paged, pull-to-refresh list loaded
 * from the server and two web pages shown in one WebView. loadBonusList sends a request with the
 * fragment as listener. onData decodes the reply and parseBonusJson builds BonusBean rows,
 * overwrites pageIndex and totalPages from the reply, and posts the total and the rows to the
 * handler. The handler merges the rows into bonusList or replaces it. The loading flag stops
 * pull-down, pull-up and reconnect from starting a second request. loadError is shared by the
 * WebView client and the tab switch to choose between the web view and the error view.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.BonusBean;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.view.BonusDetailListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ActionRouter;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UserInfoUtil;

/**
 * Implements several listener interfaces so one instance receives network responses, tab changes,
 * pull-to-refresh events and connectivity callbacks.
 */
@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class BonusDeatilFragment extends BaseFragment implements ResponseListener,
		RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		ConnectionChangeReceiver.NetWorkConnectListener {
	// Relative page paths; StringUtils.buildPageUrl turns them into full URLs when the second or
	// third tab is selected.
	private final String bonusUrl = "/public/jf/zjf.html";
	private final String exchangeUrl = "/public/jf/zjdh.html";
	private BonusDetailListView bonusListView = null;
	private TextView noBonusText = null;
	private TextView totalBonusText = null;
	private List<BonusBean> bonusList = null;
	// 1-based page counter used to build requests and replaced from the response in
	// parseBonusJson; pull-up compares it with totalPages.
	private int pageIndex = 1;
	private int totalPages = 1;
	// True from loadBonusList until onData or onError runs.
	private boolean loading = false;
	private RadioGroup tabRadioGroup = null;
	private RadioButton firstTab = null;
	private RadioButton secondTab = null;
	private RadioButton thirdTab = null;
	private LinearLayout listContainer = null;
	private WebView webView = null;
	private View networkErrorView;
	// Set by onReceivedError, and cleared by the retry click and whenever a web tab loads its URL.
	private boolean loadError = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment is detached are dropped, so its views are
			// not touched.
			if (isAdded()) {
				ArrayList<BonusBean> datas = (ArrayList<BonusBean>) msg.obj;
				// pageIndex has already been replaced from the response before this message is
				// sent. A held non-empty list is appended to unless that value is 1; otherwise the
				// list is replaced. For example, 20 held rows plus a reply marked page 2 give 40
				// rows.
				if (bonusList != null && bonusList.size() > 0 && pageIndex != 1) {
					bonusList.addAll(datas);
				} else {
					bonusList = datas;
				}
				// parseBonusJson only sends what 0.
				if (msg.what == 0) {
					bonusListView.onRefreshComplete();
					noBonusText.setVisibility(View.GONE);
					bonusListView.setVisibility(View.VISIBLE);
					// bonusList is only ever assigned the ArrayList built in parseBonusJson, or
					// null, so this cast holds.
					bonusListView.setBonusList((ArrayList<BonusBean>) bonusList);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the host is not a FundTradeActivity, the activity is notified through UserInfoUtil.
		if (!(getActivity() instanceof FundTradeActivity)) {
			UserInfoUtil.notifyActivity(Integer.valueOf(8), getActivity());
		}
		// Paired with removeNetworkConnectListener in onDestroy.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(ResourceIds.Layout2.ft_bonus_detail_layout, container, false);
		ImageView leftBtn = (ImageView) contentView.findViewById(ResourceIds.Id.left_btn);
		ImageView rightBtn = (ImageView) contentView.findViewById(ResourceIds.Id.right_btn);
		// Inherited field that onData and onError hide through hideProgressBarLay.
		progressBarLay = contentView.findViewById(ResourceIds.Id.center_lay);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		bonusListView = (BonusDetailListView) contentView.findViewById(ResourceIds.Id.ft_bonus_list_view);
		noBonusText = (TextView) contentView.findViewById(ResourceIds.Id.ft_bonus_detail_none_trade);
		totalBonusText = (TextView) contentView.findViewById(ResourceIds.Id.ft_bonus_detail_available_text);
		listContainer = (LinearLayout) contentView.findViewById(ResourceIds.Id.ft_bonus_list_container);
		webView = (WebView) contentView.findViewById(ResourceIds.Id.ft_bonus_detail_webview);
		bonusListView.setOnRefreshListener(this);
		tabRadioGroup = (RadioGroup) contentView.findViewById(ResourceIds.Id.ft_bonus_detail_radio_group);
		firstTab = (RadioButton) contentView.findViewById(ResourceIds.Id.ft_bonus_detail_radio_group_btn_first);
		secondTab = (RadioButton) contentView.findViewById(ResourceIds.Id.ft_bonus_detail_radio_group_btn_second);
		thirdTab = (RadioButton) contentView.findViewById(ResourceIds.Id.ft_bonus_detail_radio_group_btn_thrid);
		networkErrorView = contentView.findViewById(ResourceIds.Id.network_inavailable);
		tabRadioGroup.setOnCheckedChangeListener(this);
		// Runs after the listener is registered, so a change of checked state goes through
		// onCheckedChanged and shows the list.
		firstTab.setChecked(true);
		setupWebView();
		// Paging is reset on each view creation, so a recreated view starts at page 1 instead of
		// appending to the old rows.
		bonusList = null;
		pageIndex = 1;
		loadBonusList(pageIndex);
		return contentView;
	}

	private void setupWebView() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				boolean result = ActionRouter.route(url, getActivity());
				// ActionRouter gets the first chance at the URL; if it returns true the load
				// counts as handled, otherwise the default WebViewClient behaviour applies.
				return result ? result : super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// While the list tab is active, a finished page leaves visibility alone so a
				// background web load cannot hide the list.
				if (firstTab.isChecked()) {
					return;
				}
				// onReceivedError sets loadError before the page finishes, so a failed page ends
				// on the error view.
				if (loadError) {
					showNetworkError();
				} else {
					showWebView();
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				loadError = true;
				if (!firstTab.isChecked()) {
					showNetworkError();
				}
			}
		});
		networkErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is cleared once the reload starts; a new failure during the reload sets
				// it again through onReceivedError.
				webView.reload();
				loadError = false;
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		setPageTag("p_capital_myscore");
		super.onPause();
	}

	@Override
	public void onDestroy() {
		ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == ResourceIds.Id.left_btn) {
			postEventMethod("myaccount_bonus_back_onclick");
			// With no back stack entry this fragment is the root, so the whole activity closes.
			if (getFragmentManager().getBackStackEntryCount() == 0) {
				getActivity().finish();
			} else {
				getFragmentManager().popBackStack();
			}
		} else if (id == ResourceIds.Id.right_btn) {
			postEventMethod("myaccount_bonus_tip_onclick");
			showTradeTip();
		}
	}

	private void showTradeTip() {
		Bundle b = new Bundle();
		b.putInt("tradetip", 4);
		// The tip replaces this fragment in the content container and is added to the back stack,
		// so the left button pops back here.
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		TradeTipFragment tradeTipFragment = new TradeTipFragment();
		tradeTipFragment.setArguments(b);
		ft.replace(ResourceIds.Id.content, tradeTipFragment);
		ft.addToBackStack("bonusIntroduction");
		ft.commit();
	}

	private void loadBonusList(int page) {
		// The reply arrives in onData or onError, and both clear this flag.
		loading = true;
		bonusListView.setRefreshing();
		RequestParams params = new RequestParams();
		params.url = StringUtils.buildRequestUrl("/rs/query/bonusList/" + UserInfoUtil.getUserId(getActivity()));
		params.requestMethod = 0;
		HashMap<String, String> parMap = new HashMap<String, String>();
		// "offer" is the 1-based index of the first row of the requested page
		parMap.put("offer", ((page - 1) * 20) + 1 + "");
		// For example, page 3 sends offer 41 and limit 20, asking for rows 41 to 60.
		parMap.put("limit", 20 + "");
		params.params = parMap;
		RequestSender.send(params, this, getActivity(), true);
	}

	@Override
	public void onData(byte[] bytes, String url) {
		loading = false;
		hideProgressBarLay();
		// A null body only shows the generic response-error toast.
		if (bytes == null) {
			if (isAdded()) {
				showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
			}
		} else if (bytes != null) {
			try {
				String r = new String(bytes, "utf-8");
				// Parsing needs getString and the views, so it only runs while the fragment is
				// attached.
				if (isAdded()) {
					parseBonusJson(r);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(Object param, String url) {
		loading = false;
		hideProgressBarLay();
		if (isAdded()) {
			// The toast and the end of the refresh run through the handler instead of on the
			// callback's thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					showToast(getString(ResourceIds.Str.ft_request_error_tip), false);
					bonusListView.onRefreshComplete();
				}

			});
		}
	}

	// The top-level fields message, code, singleData, totoalBonus and bonusInfoListResult are read
	// with get* and throw if absent. Per-row fields use optString, which yields an empty string
	// when a key is missing.
	private void parseBonusJson(String json) {
		List<BonusBean> datas = new ArrayList<BonusBean>();
		try {
			JSONObject bonusJson = new JSONObject(json);
			String errorMessage = bonusJson.getString("message");
			String responseCode = bonusJson.getString("code");
			// An error code only shows a toast. Parsing still goes on, and a missing field throws
			// into the catch below, which only ends the refresh.
			if (!responseCode.equals("0000")) {
				// An empty message, or the text null in any case, falls back to the generic error
				// string.
				showToast((errorMessage == null
						|| "".equals(errorMessage) || "null".equals(errorMessage.toLowerCase(Locale.getDefault())))
								? getString(ResourceIds.Str.ft_response_error_tip) : errorMessage, false);
			}
			JSONObject singleData = bonusJson.getJSONObject("singleData");
			String totoalBonus = singleData.getString("totoalBonus");
			// sum and i_n_rowbegin drive the pull-up last-page check and the handler's
			// append-or-replace choice.
			totalPages = StringUtils.parseInt(singleData.optString("sum"));
			pageIndex = StringUtils.parseInt(singleData.optString("i_n_rowbegin"));
			JSONArray bonusInfoList = singleData.getJSONArray("bonusInfoListResult");
			int length = bonusInfoList.length();
			for (int i = 0; i < length; i++) {
				JSONObject bonusJsonObject = bonusInfoList.getJSONObject(i);
				BonusBean bb = new BonusBean();
				bb.setBonus(bonusJsonObject.optString("bonus"));
				bb.setId(bonusJsonObject.optString("id"));
				bb.setTime(bonusJsonObject.optString("time"));
				bb.setFundCode(bonusJsonObject.optString("fundCode"));
				bb.setMoney(bonusJsonObject.optString("money"));
				bb.setTypeText(bonusJsonObject.optString("typeText"));
				datas.add(bb);
			}
			showTotalBonus(totoalBonus);
			// Rows go to the handler to be merged; a reply with zero rows switches to the no-bonus
			// text instead.
			if (datas != null && datas.size() > 0) {
				Message msg = new Message();
				msg.obj = datas;
				msg.what = 0;
				handler.sendMessage(msg);
			} else {
				showNoBonusView();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any parse failure still ends the refresh indicator so it does not keep spinning.
			handler.post(new Runnable() {
				@Override
				public void run() {
					bonusListView.onRefreshComplete();
				}

			});
		}
	}

	/**
	 * 显示总积分
	 * 
	 * @param totalBonus
	 *            总积分
	 */
	private void showTotalBonus(final String totalBonus) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// A null or empty total shows the default string.
				if (totalBonus == null || "".equals(totalBonus)) {
					totalBonusText.setText(getString(ResourceIds.Str.default_str));
				} else {
					totalBonusText.setText(totalBonus);
				}
			}

		});
	}

	private void showNoBonusView() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				bonusListView.onRefreshComplete();
				bonusListView.setVisibility(View.GONE);
				noBonusText.setVisibility(View.VISIBLE);
			}

		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == ResourceIds.Id.ft_bonus_detail_radio_group_btn_first) {
			postEventMethod("myaccount_mybonus_onclick");
			showListView();
			setTabColors(getResources().getColor(ResourceIds.ColorRes.melretor_white),
					getResources().getColor(ResourceIds.ColorRes.ft_single_fund_detail_radiobtn_normal_color),
					getResources().getColor(ResourceIds.ColorRes.ft_single_fund_detail_radiobtn_normal_color));
		} else if (checkedId == ResourceIds.Id.ft_bonus_detail_radio_group_btn_second) {
			postEventMethod("myaccount_zbonus_onclick");
			listContainer.setVisibility(View.GONE);
			// Visibility follows the previous load's error state before the flag is cleared and
			// the new URL loads; onPageFinished or onReceivedError then updates it.
			if (loadError) {
				showNetworkError();
			} else {
				showWebView();
			}
			loadError = false;
			webView.loadUrl(StringUtils.buildPageUrl(bonusUrl));
			setTabColors(getResources().getColor(ResourceIds.ColorRes.ft_single_fund_detail_radiobtn_normal_color),
					getResources().getColor(ResourceIds.ColorRes.melretor_white),
					getResources().getColor(ResourceIds.ColorRes.ft_single_fund_detail_radiobtn_normal_color));
		} else if (checkedId == ResourceIds.Id.ft_bonus_detail_radio_group_btn_thrid) {
			postEventMethod("myaccount_dhbonus_onclick");
			listContainer.setVisibility(View.GONE);
			if (loadError) {
				showNetworkError();
			} else {
				showWebView();
			}
			loadError = false;
			webView.loadUrl(StringUtils.buildPageUrl(exchangeUrl));
			setTabColors(getResources().getColor(ResourceIds.ColorRes.ft_single_fund_detail_radiobtn_normal_color),
					getResources().getColor(ResourceIds.ColorRes.ft_single_fund_detail_radiobtn_normal_color),
					getResources().getColor(ResourceIds.ColorRes.melretor_white));
		}
	}

	private void showWebView() {
		listContainer.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		networkErrorView.setVisibility(View.GONE);
	}

	private void showListView() {
		listContainer.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		networkErrorView.setVisibility(View.GONE);
	}

	private void showNetworkError() {
		listContainer.setVisibility(View.GONE);
		webView.setVisibility(View.GONE);
		networkErrorView.setVisibility(View.VISIBLE);
	}

	// The selected tab gets white text and the others get the normal colour.
	private void setTabColors(int first, int second, int third) {
		firstTab.setTextColor(first);
		secondTab.setTextColor(second);
		thirdTab.setTextColor(third);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Ignored while a request is running. The held list is cleared and pageIndex reset, so the
		// handler replaces the list rather than appending to it.
		if (isAdded() && !loading) {
			if (bonusList != null) {
				bonusList.clear();
				bonusListView.notifyDataSetChanged();
			}
			pageIndex = 1;
			loadBonusList(pageIndex);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (isAdded()) {
			// When the current page is already the last one, a toast is shown and
			// onFastRefeshComplete ends the pull indicator without a request.
			if (pageIndex >= totalPages) {
				ToastUtil.makeText(getActivity(), "已经是最后一页!", 3000, 0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0).show();
				bonusListView.onFastRefeshComplete();
			} else {
				if (!loading) {
					// Asks for the next page; the handler appends it to bonusList.
					loadBonusList(pageIndex + 1);
				}
			}
		}
	}

	@Override
	public void onNetWorkDisConnedted() {

	}

	@Override
	public void onNetworkConnected() {
		// Reloads the current page after reconnecting, but only when nothing is shown and no
		// request is running.
		if (isAdded() && !loading && (bonusList == null || bonusList.size() == 0)) {
			loadBonusList(pageIndex);
		}
	}

}
