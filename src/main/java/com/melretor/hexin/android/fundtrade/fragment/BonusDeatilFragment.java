/*
 * Shows the user's bonus records as a paged pull-to-refresh list and, on two other tabs, shows
 * fixed web pages in a WebView. onCreateView binds the views, sets up the WebView and requests
 * page 1. HttpClient calls back onRequestSuccess or onRequestFailed, and the parsed results go to
 * the main thread through the handler, as posted tasks or as a message with what 0. The state
 * shared by these steps is bonusList, the current page in rowOffset, the page count and the
 * loading flag. The static accessors give the separate handler and task classes access to the
 * private fields.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.view.BonusDetailListView;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CustomToast;
import unnamed.BonusHandler;
import unnamed.BonusWebViewClient;
import unnamed.BonusFailureTask;
import unnamed.BonusTotalTask;
import unnamed.BonusEmptyTask;
import unnamed.RequestCallback;
import unnamed.BonusDetail;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.StringUtils;
import unnamed.StringUtils2;

/**
 * 红利===我的红利
 */
@SuppressLint({ "HandlerLeak", "SetJavaScriptEnabled" })
public class BonusDeatilFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, PullToRefreshBase.OnRefreshListener2,
		ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {

	@SuppressLint("HandlerLeak")
	private Handler handler = new BonusHandler(this);

	private BonusDetailListView listView = null;
	private TextView totalBonusView = null;
	private TextView tipView = null;
	// Raw list that is filled only from outside through setBonusList. It is cleared on view
	// creation and on pull-down refresh, and stays null until first set.
	private List bonusList = null;
	// Holds a 1-based page number, not a row offset. It is reset to 1 on refresh and overwritten
	// from the server's "i_n_rowbegin" after every successful parse.
	private int rowOffset = 1;
	// Read from the server's "sum". Load-more stops once rowOffset reaches or passes it.
	private int pageCount = 1;
	// Set true in doQueryBonus and false at the start of both request callbacks. Pull-down,
	// reconnect and load-more check it so that only one request is in flight.
	private boolean loading = false;
	//tab选项卡开始
	private RadioGroup tabGroup = null;
	private RadioButton tabBonus = null;
	private RadioButton tabIntro = null;
	private RadioButton tabExchange = null;
	
	//固定路径
	private final String zjfPath = "/public/jf/zjf.html";//红利介绍
	private final String zjdhPath = "/public/jf/zjdh.html";//兑换规则

	
	private LinearLayout bonusContainer = null;
	private WebView webView = null;

	// 供外部回调类访问的方法
	public static List getBonusList(BonusDeatilFragment fragment) {
		return fragment.bonusList;
	}

	public static List setBonusList(BonusDeatilFragment fragment, List bonusList) {
		fragment.bonusList = bonusList;
		return bonusList;
	}

	public static int getRowOffset(BonusDeatilFragment fragment) {
		return fragment.rowOffset;
	}

	public static BonusDetailListView getListView(BonusDeatilFragment fragment) {
		return fragment.listView;
	}

	public static TextView getTotalBonusView(BonusDeatilFragment fragment) {
		return fragment.totalBonusView;
	}

	public static TextView getTipView(BonusDeatilFragment fragment) {
		return fragment.tipView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Page type 8 is set only when the fragment is hosted outside FundTradeActivity.
		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.setPageType(Integer.valueOf(8));
		}

		// Registers on the shared receiver, so a reconnect calls onNetworkConnected here.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_redpacket, container,
				false);

		ImageView backBtn = (ImageView) view
				.findViewById(R.id.my_redpacket_back_btn);
		ImageView helpBtn = (ImageView) view
				.findViewById(R.id.my_redpacket_help_btn);
		rootView = view.findViewById(R.id.my_redpacket_title_container);

		backBtn.setOnClickListener(this);
		helpBtn.setOnClickListener(this);

		listView = (BonusDetailListView) view
				.findViewById(R.id.my_redpacket_list);
		totalBonusView = (TextView) view
				.findViewById(R.id.my_redpacket_total_money);
		tipView = (TextView) view.findViewById(R.id.bonus_tip_view);
		bonusContainer=(LinearLayout)view.findViewById(R.id.my_redpacket_bonus_container);
		webView = (WebView) view.findViewById(R.id.my_redpacket_webview);

		listView.setOnRefreshListener(this);
		
		//tab选项卡
		tabGroup=(RadioGroup)view.findViewById(R.id.tab_options);
		tabBonus=(RadioButton)view.findViewById(R.id.my_bonus);
		tabIntro=(RadioButton)view.findViewById(R.id.bonus_introduction);
		tabExchange=(RadioButton)view.findViewById(R.id.bonus_exchange);
		tabGroup.setOnCheckedChangeListener(this);
		// Checking after the listener is attached lets onCheckedChanged apply the first tab's
		// visibility and colors if the button was not already checked.
		tabBonus.setChecked(true);//默认选中

		// The fragment instance can outlive its view, so stale rows are dropped before page 1 is
		// reloaded.
		if (bonusList != null)
			bonusList.clear();
		rowOffset = 1;
		// Despite its name, this configures the WebView. It must run after webView is found and
		// before any tab loads a page.
		showLoadingDialog();
		doQueryBonus(rowOffset);

		return view;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();

		if (id == R.id.my_redpacket_back_btn) {

			// With an empty back stack the whole activity closes; otherwise only this fragment is
			// popped.
			if (getFragmentManager().getBackStackEntryCount() == 0)
				getActivity().finish();
			else
				getFragmentManager().popBackStack();

		} else if (id == R.id.my_redpacket_help_btn) {
			MobclickAgent.onEvent(getActivity(), "myaccount_bonus_tip_onclick");
			
			// Despite its name, this opens the bonus explanation fragment.
			dismissLoadingDialog();
		}

	}

	// 查询红包信息
	private void doQueryBonus(int pageNo) {
		loading = true;
		// Converts a page number to the server's 1-based row start at 20 rows per page: page 1
		// gives 1, page 3 gives 41.
		int i_n_rowOffer = (pageNo - 1) * 20 + 1;
		listView.setRefreshing();
		RequestParams params = new RequestParams();
		String url = "/rs/query/bonusList/" + AppUtils.getUserId(getActivity());
		// Debug builds use port 8443 on the same host.
		params.url = AppConfig.isDebug ? "https://trade.sample.example:8443" + url
				: "https://trade.sample.example" + url;
		params.method = 0;
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("offer", i_n_rowOffer + "");
		paramsMap.put("limit", 20 + "");
		params.params = paramsMap;

		// The reply comes back through this fragment's onRequestSuccess or onRequestFailed.
		HttpClient.send(params, BonusDeatilFragment.this, getActivity(), true);

	}

	// 将全部红包金额交给主线程处理
	private void showTotalBonus(final String totalBonus) {

		// The total is passed as the server's string, without conversion.
		handler.post(new BonusTotalTask(this, totalBonus));

	}

	// 没有数据时交给主线程处理空数据提示
	private void dismissTipDialog() {
		handler.post(new BonusEmptyTask(this));
	}
	
	/**
	 * 初始化webview
	 */
	private void showLoadingDialog() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BonusWebViewClient(this));
	}
	/**
	 * 打开红利说明页
	 */
	private void dismissLoadingDialog() {
		// The value goes into the "tradetip" argument that TradeTipFragment reads.
		int tradetip = 4;
		
		Bundle bundle = new Bundle();
		bundle.putInt("tradetip", tradetip);
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		Fragment f = new TradeTipFragment();
		f.setArguments(bundle);
		// Replaces the shared main container and adds a back-stack entry, so the back button
		// returns to this list.
		transaction.replace(R.id.main_fragment_container, f);
		transaction.addToBackStack("bonusIntroduction");
		transaction.commit();
		
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each branch shows either the list container or the WebView, loads that tab's page, and
		// gives the selected tab the highlight color and the other two the indicator color.
		if(R.id.my_bonus==checkedId){
			MobclickAgent.onEvent(getActivity(), "myaccount_mybonus_onclick");
			bonusContainer.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			setRadioColors(getResources().getColor(R.color.redpacket_tab_color),getResources().getColor(R.color.redpacket_tab_indi),getResources().getColor(R.color.redpacket_tab_indi));
			
		}else if(R.id.bonus_introduction==checkedId){
			MobclickAgent.onEvent(getActivity(), "myaccount_zbonus_onclick");
			bonusContainer.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(StringUtils2.buildUrl(zjfPath));
			setRadioColors(getResources().getColor(R.color.redpacket_tab_indi),getResources().getColor(R.color.redpacket_tab_color),getResources().getColor(R.color.redpacket_tab_indi));
			
		}else if(R.id.bonus_exchange==checkedId){
			MobclickAgent.onEvent(getActivity(), "myaccount_dhbonus_onclick");
			bonusContainer.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(StringUtils2.buildUrl(zjdhPath));
			setRadioColors(getResources().getColor(R.color.redpacket_tab_indi),getResources().getColor(R.color.redpacket_tab_indi),getResources().getColor(R.color.redpacket_tab_color));
			
		}
		
	}
	/**
	 * 设置选项tab颜色值
	 */
	private void setRadioColors(int old,int intro,int exchange){
		// The arguments are in tab order: my bonus, introduction, exchange.
		tabBonus.setTextColor(old);
		tabIntro.setTextColor(intro);
		tabExchange.setTextColor(exchange);
	}

	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		// Skipped while detached or while a request is in flight, so that two first-page loads do
		// not interleave.
		if (!isAdded() || loading)
			return;

		if (bonusList != null) {
			bonusList.clear();
			listView.notifyDataSetChanged();
		}

		rowOffset = 1;
		doQueryBonus(rowOffset);

	}

	// 加载更多
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {

		if (!isAdded())
			return;

		// The last-page check comes before the loading check, so the toast shows even during a
		// request. For example, with pageCount 3 and rowOffset 3 the request is skipped and the
		// refresh indicator is stopped.
		if (rowOffset >= pageCount) {
			CustomToast.makeText(getActivity(), "已经是最后一页!", 3000,
					0, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0).show();
			listView.onFastRefeshComplete();
			return;
		}

		if (loading)
			return;

		// rowOffset is not advanced here; it changes only when the server's reply is parsed.
		doQueryBonus(rowOffset + 1);

	}

	@Override
	public void onRequestFailed(Object error, String url) {

		// The flag is cleared before the isAdded check, so a detached fragment does not stay
		// blocked.
		loading = false;
		hideLoading();

		if (!isAdded())
			return;

		handler.post(new BonusFailureTask(this));

	}

	@Override
	public void onNetworkConnected() {

		if (!isAdded() || loading)
			return;

		// A reconnect reloads the current page only when nothing is shown yet.
		if (bonusList == null || bonusList.size() == 0)
			doQueryBonus(rowOffset);

	}

	@Override
	public void onRequestSuccess(byte[] result, String headerField) {

		loading = false;
		hideLoading();

		if (result == null) {
			if (isAdded()) {
				showToast(getString(R.string.str_parse_failure), false);
			}
		} else {
			if (result != null) {
				try {
					// The body is decoded as UTF-8. The encoding exception is only logged, and no
					// message is shown.
					String rs = new String(result, "utf-8");
					// Parsing is skipped when detached because it calls getString and showToast,
					// which need an attached fragment.
					if (isAdded()) {
						parseBonusList(rs);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

	}

	private void parseBonusList(String json) {

		int i = 0;
		List<BonusDetail> list = new ArrayList<BonusDetail>();
		try {

			JSONObject rootNode = new JSONObject(json);
			String message = rootNode.getString("message");
			String result = rootNode.getString("code");

			// A non-success code shows a toast, but parsing still goes on. A body without
			// "singleData" then throws and is only logged.
			if (!result.equals(ResponseCodes.SUCCESS)) {
				// An empty message, or the text "null" in any letter case, is replaced by the
				// generic parse-failure string.
				if (message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))) {
					showToast(getString(R.string.str_parse_failure), false);
				} else {
					showToast(message, false);
				}
			}

			JSONObject rsObj = rootNode.getJSONObject("singleData");

			// getString throws if the key is missing, which aborts the whole parse. "sum" and
			// "i_n_rowbegin" use optString and are converted by StringUtils.toInt.
			String totoalBonus = rsObj.getString("totoalBonus");
			String sum = rsObj.optString("sum");
			String i_n_rowBegin = rsObj.optString("i_n_rowbegin");

			pageCount = StringUtils.toInt(sum);
			rowOffset = StringUtils.toInt(i_n_rowBegin);

			JSONArray list_obj = rsObj.getJSONArray("bonusInfoListResult");
			int len = list_obj.length();
			for (i = 0; i < len; i++) {
				JSONObject obj = list_obj.getJSONObject(i);
				BonusDetail detail = new BonusDetail();
				detail.setBonus(obj.optString("bonus"));
				detail.setId(obj.optString("id"));
				detail.setTime(obj.optString("time"));
				detail.setFundCode(obj.optString("fundCode"));
				detail.setMoney(obj.optString("money"));
				detail.setTypeText(obj.optString("typeText"));
				list.add(detail);
			}

			// The total is posted before the rows, so it is updated even when the page is empty.
			showTotalBonus(totoalBonus);

			if (list != null && list.size() > 0) {
				// A fresh list holding only this page's rows is handed to the handler as msg.obj
				// with what 0.
				Message msg = new Message();
				msg.obj = list;
				msg.what = 0;
				handler.sendMessage(msg);

			} else { // 没有数据,显示空数据的提示信息.
				dismissTipDialog();
			}

		} catch (Exception e) {
			// Any JSON error is only logged, so the list and total stay as they were.
			e.printStackTrace();
		}

	}

	@Override
	public void onNetWorkDisConnedted() {}

	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		
		// The page id is set before super.onPause runs.
		setPageId("2051");
		super.onPause();
	}

}
