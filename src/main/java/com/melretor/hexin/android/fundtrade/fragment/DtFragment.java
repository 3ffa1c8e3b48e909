/*
 * Provides fund plan search: it loads a local HTML page into a JavaScript-enabled WebView and
 * fetches a list of fund names to use as suggestions. onCreateView first sets up the WebView, then
 * sends the request, whose singleData field, a comma-separated string, is split into fundNames and
 * exposed through getFundNames. Text changes, touches and taps on the suggestion list go to helper
 * listeners that each receive this fragment. FundNameAdapter draws each entry by joining the first
 * two "-"-separated parts of its text. The back button hides the keyboard and then pops the back
 * stack or finishes the activity, and the clear button resets the input and the suggestion state.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.HttpClient;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.ResponseCodes;
import unnamed.SearchTextWatcher;
import unnamed.StringUtils2;
import unnamed.SuggestClickListener;
import unnamed.SuggestTouchListener;
import unnamed.SearchWebViewClient;

@SuppressLint("SetJavaScriptEnabled")
public class DtFragment extends BaseFragment implements View.OnClickListener,
		ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {

	private EditText searchInput;

	private ImageView clearButton = null;

	private ListView suggestList;

	/**
	 * Cleared in place or replaced with a new list by the clear button.
	 */
	private List searchResults;

	private TextView emptyView = null;

	private WebView webView;

	private String selectedCode = null;

	private FundNameAdapter adapter = null;

	/**
	 * Null until a successful response arrives; every success replaces it, and it becomes null on
	 * an error code or a parse failure.
	 */
	private List fundNames;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置菜单索引

		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.setMenuIndex(8);
		}
		// 设置网络监听
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dt, container, false);
		ImageView back = (ImageView) view.findViewById(R.id.btn_back);
		back.setOnClickListener(this);
		searchInput = (EditText) view.findViewById(R.id.et_search);
		suggestList = (ListView) view.findViewById(R.id.lv_result);
		webView = (WebView) view.findViewById(R.id.wv_result);
		clearButton = (ImageView) view.findViewById(R.id.btn_clear);
		emptyView = (TextView) view.findViewById(R.id.result_empty_view);

		rootView = (RelativeLayout) view.findViewById(R.id.root_view);

		// This WebView setup must follow the lookup of webView above, and dismissLoadingDialog
		// then sends the fund name request.
		showLoadingDialog();

		dismissLoadingDialog();

		// The adapter starts with an empty list, so getCount works before any setItems call.
		adapter = new FundNameAdapter();
		suggestList.setAdapter(adapter);
		// 文字改变监听器
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		suggestList.setOnTouchListener(new SuggestTouchListener(this));
		// 设置联想搜索项点击事件
		suggestList.setOnItemClickListener(new SuggestClickListener(this));
		clearButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden with the clicked view's window token before the fragment
			// navigates away.
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// 不存在回退栈时关闭Activity，否则出栈
			if (getFragmentManager().getBackStackEntryCount() == 0) {
				getActivity().finish();
			} else {
				getFragmentManager().popBackStack();
			}
			break;
		case R.id.btn_clear:
			searchInput.setText("");
			// A non-empty result list is emptied in place and keeps the same object; otherwise, if
			// the empty view is showing, the list view returns and a fresh list is created.
			if (searchResults != null && searchResults.size() > 0) {
				searchResults.clear();
			} else if (emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
				suggestList.setVisibility(View.VISIBLE);
				searchResults = new ArrayList();
			}
			// The clear button hides itself in both cases.
			clearButton.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 查询关键字过滤
	 */
	private List filterByKeyword(List list, String keyword) {
		// Returns null for a null or empty keyword or list; otherwise it does a substring match
		// that ignores case, using the default locale, and adds the lowercased name, so "ab"
		// against ["XABc", "d"] gives ["xabc"].
		List ret = null;
		if (keyword == null || "".equals(keyword) || list == null
				|| list.size() == 0) {
			return ret;
		}
		String tmpKeyword = keyword.toLowerCase(Locale.getDefault());
		ret = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			String name = (String) list.get(i);
			name = name.toLowerCase(Locale.getDefault());
			if (name.indexOf(tmpKeyword) >= 0) {
				ret.add(name);
			}
		}
		return ret;
	}

	private void showLoadingDialog() {
		// JavaScript is switched on before the page loads, and the client is set after loadUrl.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(StringUtils2.getAssetUrl("/mInterface/2971.html"));
		webView.setWebViewClient(new SearchWebViewClient(this));
	}

	private void dismissLoadingDialog() {
		// 加载数据
		showLoading();
		RequestParams params = new RequestParams();
		// Debug builds put the device id path on the debug host, while release builds fetch one
		// fixed text file with no device id; both mark the request as https.
		String url = "/rs/query/fundnameplanlist/"
				+ AppUtils.getDeviceId(getActivity());
		if (AppConfig.isDebug) {
			url = "https://api.example:8443" + url;
			params.https = true;
		} else {
			url = "https://data.example/jjdt.txt";
			params.https = true;
		}
		params.url = url;
		params.requestCode = 101;
		params.mode = 0;
		params.params = new HashMap();

		HttpClient.request(params, this, getActivity(), true);
	}

	/**
	 * Swaps DtSecondFragment into content_root with the code under "code", and pushes it on the
	 * "dtSecond" back stack entry.
	 */
	private void showSecondFragment(String selectedCode) {
		Bundle bundle = new Bundle();
		bundle.putString("code", selectedCode);
		FragmentManager fgm = getActivity().getSupportFragmentManager();
		FragmentTransaction ftr = fgm.beginTransaction();
		Fragment fragment = new DtSecondFragment();
		fragment.setArguments(bundle);
		ftr.replace(R.id.content_root, fragment);
		ftr.addToBackStack("dtSecond");
		ftr.commit();
	}

	@Override
	public void onRequestFailed(Object params, String msg) {

		hideLoading();
		if (isAdded()) {
			showToast(getString(R.string.msg_request_failed), false);
		}

	}

	@Override
	public void onRequestSuccess(byte[] response, String msg) {
		hideLoading();
		if (response == null) {
			if (isAdded()) {
				showToast(getString(R.string.transmission_error), false);
			}

		} else if (response != null) {
			try {
				// Only fundNames is updated here; the adapter's items are left unchanged.
				fundNames = parseResults(new String(response, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the same code and message envelope as parseRecords, returning null after a toast when
	 * the code is not SUCCESS or when parsing fails.
	 */
	private List parseResults(String response) {
		List ret = null;
		try {
			JSONObject jObj = new JSONObject(response);
			String message = jObj.getString("message");
			String code = jObj.getString("code");
			if (!code.equals(ResponseCodes.SUCCESS)) {
				if (isAdded()) {
					message = message == null || "".equals(message)
							|| "null".equals(message.toLowerCase(Locale.getDefault())) ? getString(R.string.transmission_error)
							: message;
					showToast(message, false);
				}
			} else {
				// 获取基金名称数据
				String singleData = jObj.getString("singleData");
				ret = splitCodes(singleData);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * "a,b" gives ["a", "b"], and a null or empty input gives null; String.split drops trailing
	 * empty parts, so "a,b," gives ["a", "b"], while ",a" gives ["", "a"].
	 */
	private List splitCodes(String codes) {
		List ret = null;
		if (codes != null && !"".equals(codes)) {
			String[] cs = codes.split(",");
			ret = new ArrayList();
			for (String code : cs) {
				ret.add(code);
			}
		}
		return ret;
	}

	/**
	 * 填充基金名称
	 */
	public class FundNameAdapter extends BaseAdapter {

		/**
		 * setItems replaces this reference and does not call notifyDataSetChanged itself.
		 */
		private List items = null;

		public FundNameAdapter() {
			items = new ArrayList();
		}

		public void setItems(List items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 格式化文本
		private String formatTitle(String title) {
			// "000001-Fund" becomes "000001 Fund", and any parts after the second are dropped.
			// With no "-", ts[0] and the space are already appended when ts[1] throws, so "abc"
			// becomes "abc ". A null or empty title gives "".
			StringBuilder ret = new StringBuilder();
			if (title != null && !"".equals(title)) {

				try {
					String[] ts = title.split("-");
					ret.append(ts[0]).append(" ").append(ts[1]);
				} catch (Exception e) {

				}
			}
			return ret.toString();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused as it is, and a new one is inflated with no parent.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.activity_trade_drop_item, null);
			}
			// The text is only set when items is non-empty; otherwise a recycled row keeps its
			// earlier text.
			if (items != null && items.size() != 0 && items.size() >= position) {
				TextView tv = (TextView) convertView
						.findViewById(R.id.tv_drop_item);
				tv.setText(formatTitle((String) items.get(position)));
			}
			return convertView;
		}

	}

	@Override
	public void onNetworkConnected() {
		// A reconnect fetches the fund names again but does not reload the WebView.
		if (isAdded()) {
			dismissLoadingDialog();
		}

	}

	@Override
	public void onNetWorkDisConnedted() {

	}

	public List getFundNames() {
		return fundNames;
	}

	@Override
	public void onPause() {
		// The page id is set before the superclass pause runs.
		setPageId("2009");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
