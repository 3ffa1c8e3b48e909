/*
 * Fund search screen of the buy flow. On view creation it loads a fixed page into a WebView and
 * requests the full fund list; the JSON array reply is parsed into SearchItem objects stored in
 * allItems. The listener classes created in onCreateView use the static accessors to read and
 * replace fields. filterItems exposes the case-insensitive matching, and startBuySecond opens the
 * buy page for a chosen code. The list view shows filteredItems through SearchAdapter, which holds
 * that same list object.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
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
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.BuySearchWatcher;
import unnamed.BuyListTouchListener;
import unnamed.BuyItemClickListener;
import unnamed.BuyWebViewClient;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.StringUtils2;

/**
 * 买入--基金搜索
 */
@SuppressLint("SetJavaScriptEnabled")
public class BuyFragment extends  BaseFragment implements View.OnClickListener,
		ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {

	private EditText searchInput = null;	//搜索框
	private ImageView clearButton = null;	//清除按钮
	private ListView resultList = null;	//结果列表
	private TextView emptyView = null;	//列表为空时显示的文本
	private WebView webView = null;	//WebView
	
	private String keyword = null;	//用户输入的关键字
	/**
	 * Replaced only by a successful parse. A failed parse keeps the previous list.
	 */
	private List allItems = null;	//所有条目
	/**
	 * The adapter holds the list object it was given. Replacing this field with setFilteredItems
	 * does not change what the list view shows unless the adapter's setItems is also called.
	 */
	private List filteredItems = null;	//过滤后的子集
	private SearchAdapter adapter = null;	//用于为ListView提供数据的适配器

	// 供外部监听类访问的方法
	public static EditText getSearchInput(BuyFragment fragment) {
		return fragment.searchInput;
	}

	public static String setKeyword(BuyFragment fragment, String keyword) {
		fragment.keyword = keyword;
		return keyword;
	}

	public static List setFilteredItems(BuyFragment fragment, List filteredItems) {
		fragment.filteredItems = filteredItems;
		return filteredItems;
	}

	/**
	 * Delegates to the private matchItems, which returns null for an empty keyword or an empty
	 * item list.
	 */
	public static List filterItems(BuyFragment fragment, List items, String keyword) {
		return fragment.matchItems(items, keyword);
	}

	public static String getKeyword(BuyFragment fragment) {
		return fragment.keyword;
	}

	public static void startBuySecond(BuyFragment fragment, String stockCode) {
		fragment.openBuySecond(stockCode);
	}

	public static ImageView getClearButton(BuyFragment fragment) {
		return fragment.clearButton;
	}

	public static ListView getResultList(BuyFragment fragment) {
		return fragment.resultList;
	}

	public static WebView getWebView(BuyFragment fragment) {
		return fragment.webView;
	}

	public static List getAllItems(BuyFragment fragment) {
		return fragment.allItems;
	}

	public static List getFilteredItems(BuyFragment fragment) {
		return fragment.filteredItems;
	}

	public static TextView getEmptyView(BuyFragment fragment) {
		return fragment.emptyView;
	}

	public static SearchAdapter getAdapter(BuyFragment fragment) {
		return fragment.adapter;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Page type 8 is set only when the fragment is hosted outside FundTradeActivity.
		// Registering on the shared receiver routes reconnects to onNetworkConnected.
		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.setPageType(Integer.valueOf(8));
		}
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		ImageView backButton = (ImageView) view.findViewById(R.id.my_redpacket_back_btn);
		backButton.setOnClickListener(this);
		
		searchInput = (EditText) view.findViewById(R.id.search_input);
		resultList = (ListView) view.findViewById(R.id.search_list);
		webView = (WebView) view.findViewById(R.id.search_webview);
		clearButton = (ImageView) view.findViewById(R.id.search_clear_button);
		emptyView = (TextView) view.findViewById(R.id.search_empty);
		rootView = view.findViewById(R.id.my_redpacket_title_container);
		
		// Must run after webView is found. Despite its name, it sets up and loads the WebView.
		showLoadingDialog();	//初始化WebView
		// An existing list is kept across view recreation, and the new adapter wraps that same
		// object.
		if (filteredItems == null)
			filteredItems = new ArrayList();
		adapter = new SearchAdapter(filteredItems);
		resultList.setAdapter(adapter);
		// Despite its name, this sends the fund list request.
		dismissLoadingDialog();	//查询基金列表
		
		searchInput.addTextChangedListener(new BuySearchWatcher(this));
		resultList.setOnTouchListener(new BuyListTouchListener(this));
		resultList.setOnItemClickListener(new BuyItemClickListener(this));
		clearButton.setOnClickListener(this);		
		return view;
	}

	/**
	 * 初始化WebView并加载页面
	 */
	private void showLoadingDialog() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(StringUtils2.buildUrl("/mInterface/2969.html"));
		webView.setWebViewClient(new BuyWebViewClient(this));
	}
	
	/**
	 * 查询基金列表
	 */
	private void dismissLoadingDialog() {
		// The progress indicator is hidden again in both request callbacks.
		showLoading();
		
		RequestParams params = new RequestParams();
		String url = "/fundInfo/fundInfo_otherFundQueryForMobile.action";
		params.url = AppConfig.isDebug ? "https://trade.sample.example:8443" + url : "https://trade.sample.example" + url;
		// The cache is off, so every call reaches the network; the empty map sends no query
		// arguments.
		params.useCache = false;
		params.requestCode = 101;
		params.method = 0;
		params.params = new HashMap();

		HttpClient.send(params, BuyFragment.this, getActivity(), true);
	}
	
	private List matchItems(List items, final String keyword) {
		// Returns null rather than an empty list here, so callers must handle null.
		if (keyword == null || "".equals(keyword)) {
			return null;
		}
				
		if (items == null || items.size() == 0)
			return null;
		
		// Case-insensitive substring match on either label or pinyin. For example, keyword "Ab"
		// becomes "ab" and matches label "xaby" or pinyin "cab".
		String newKeyword = keyword.toLowerCase(Locale.getDefault());
		
		List filteredList = new ArrayList();
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			SearchItem item = (SearchItem) iterator.next();
			
			String label = item.label == null ? "" : item.label.toLowerCase(Locale.getDefault());
			String pinyin = item.pinyin == null ? "" : item.pinyin.toLowerCase(Locale.getDefault());
			if (label.indexOf(newKeyword) >= 0 || pinyin.indexOf(newKeyword) >= 0)
				filteredList.add(item);
		}
		
		return filteredList;
	}
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		
		if (id == R.id.my_redpacket_back_btn) {
			// The keyboard is hidden before leaving, so it does not stay open over the previous
			// screen.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			
			if (getFragmentManager().getBackStackEntryCount() == 0) {
				getActivity().finish();
			} else {
				getFragmentManager().popBackStack();
			}
		} else if (id == R.id.search_clear_button) {			
			searchInput.setText("");
			
			// A non-empty result list is cleared in place, which empties the adapter's rows.
			// Otherwise, if the empty view is showing, the list view is restored and the field
			// gets a new empty list.
			if (filteredItems != null && filteredItems.size() > 0) {
				filteredItems.clear();	
			} else if (emptyView.getVisibility() == View.VISIBLE) {
				emptyView.setVisibility(View.GONE);
				resultList.setVisibility(View.VISIBLE);
				filteredItems = new ArrayList();
			}
			clearButton.setVisibility(View.GONE);
		}
	}

	private void openBuySecond(String stockCode) {
		// The recent code is saved only when hosted in FundTradeActivity.
		if(getActivity() instanceof FundTradeActivity)
			HttpClient.saveRecentCode(stockCode);
		
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		BuySecondFragment fragment = new BuySecondFragment();
    	Bundle args = new Bundle();
    	// BuySecondFragment receives the selected code under the "code" key. The back-stack entry
    	// makes the back button return to this search.
    	args.putString("code", stockCode);
    	fragment.setArguments(args);
		transaction.replace(R.id.main_fragment_container, fragment);		
		transaction.addToBackStack("buySecond");
		transaction.commit();
	}

	/**
	 * Wraps a raw list of SearchItem. getCount reads the list directly, so it must not be null;
	 * after setItems the caller has to refresh the view.
	 */
	public class SearchAdapter extends BaseAdapter {

		private List items = null;

		public SearchAdapter(List items) {
			this.items = items;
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
		public long getItemId(int id) {
			return id;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Reuses the recycled row when one is given; otherwise it inflates a new one without a
			// parent.
			if (view == null)
				view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_buy_list_item, null);			
			
			TextView itemText = (TextView) view.findViewById(R.id.buy_list_product_label);

			// Returns the row unchanged when there are no items, so a recycled row keeps its old
			// text.
			if (items == null || items.size() == 0 || items.size() < position ) {
				return view;			
			}
			
			SearchItem item = (SearchItem)items.get(position);
    		String label = item.label;
    		itemText.setText(label);

    		return view;			
		}
	}
	
	/**
	 * label is shown and searched, pinyin is searched as well, and value keeps the entry's "value"
	 * field.
	 */
	public class SearchItem {
		
		public String label = null;
		public String value = null;
		public String pinyin = null;
		
		public SearchItem(){}
		
	}

	@Override
	public void onRequestFailed(Object error, String response) {
		hideLoading();
		if (isAdded()) {
			// The toast is shown only while attached, because getString needs a context.
			showToast(getString(R.string.network_error), false);
		}
	}

	@Override
	public void onRequestSuccess(byte[] result, String response) {
		hideLoading();
		if (result == null) {
			if (isAdded()) {
				showToast(getString(R.string.str_parse_failure), false);
			}
		} else {
			if (result != null) {
				try {
					String rs = new String(result, "utf-8");
					// allItems is replaced even if the fragment is detached. A parse failure
					// keeps the previous list and shows a parse-failure message.
					List parsed = parseItems(rs);
					if (parsed == null) {
						if (isAdded()) {
							showToast(getString(R.string.str_parse_failure), false);
						}
					} else {
						allItems = parsed;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Expects a top-level JSON array. Missing "pinyin" or "value" become empty strings.
	 */
	private List parseItems(String json)
      {
        List labels = new ArrayList();
        
        try
        {
          // Expects a top-level array. A missing "label" makes getString throw and stops the loop,
          // and null is returned.
          JSONArray root = new JSONArray(json);
          
          for (int i = 0; i < root.length(); i++) {
        	  JSONObject item_node = root.getJSONObject(i);
              SearchItem label = new SearchItem();
              
              String value = item_node.getString("label");
              String pinyin = item_node.optString("pinyin");
              String key = item_node.optString("value");
              
              if(value == null) 
            	  value = "";            
              
              label.value = key == null ? "" : key;
              label.label = value;
              label.pinyin = pinyin == null ? "" : pinyin;
              labels.add(label);
          }
        } catch (Exception e) {
          e.printStackTrace();
          return null;
        }
      
        return labels;
      }

	@Override
	public void onNetWorkDisConnedted() {}

	@Override
	public void onNetworkConnected() {
		if (isAdded()) {
			// Every reconnect while attached requests the fund list again, even if it is already
			// loaded.
			dismissLoadingDialog();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// The page id is set before super.onPause runs.
		setPageId("2001");
		super.onPause();
	}
}
