/*
 * Drives a fund search screen: text typed in the edit box becomes a search request, and the
 * response is parsed into code/name maps shown in a list. When the box is empty, the list shows
 * either cached recommended funds or the local search history, depending on the checked radio
 * button. Network replies arrive in receive, are turned into Message objects with the what codes
 * below, and are sent to handler, whose codes dealWithHandle dispatches to the UI refresh methods.
 * mList is the list currently bound to the adapter and is swapped by searches, recommendations and
 * history alike.
 */
package com.melretor.hexin.android.bank.melretor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.bank.melretor.activity.PersonalFundActivity;
import com.melretor.hexin.android.communication.middle.MiddleProxy;
import com.melretor.hexin.android.manager.FundInfo;
import com.melretor.hexin.android.manager.FundSearchHistory;
import com.melretor.hexin.android.manager.RecommendFundsRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomToast;
import unnamed.FundSearchHandler;
import unnamed.HexinMenuListener;
import unnamed.ListTouchListener;
import unnamed.OptionsCheckedListener;
import unnamed.RecommendFundsCallback;
import unnamed.RequestFailRunnable;
import unnamed.ResultCheckedListener;
import unnamed.SaveFundToHistoryThread;
import unnamed.SearchTextWatcher;
import unnamed.SearchTimerTask;
import unnamed.StringUtils2;

/**
 * 基金搜索界面对应的Fragment
 */
@SuppressWarnings("rawtypes")
@SuppressLint({ "UseSparseArrays", "HandlerLeak" })
public class FundSearchFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		ConnectionChangeReceiver.NetWorkConnectListener {
	// Message what codes shared by the senders in receive's helpers and the dispatcher
	// dealWithHandle; a successful search result uses what 0 instead of a named constant.
	private static final int SEARCH_NOFOUND = 101;
	private static final int SEARCH_NONE = 102;
	private static final int ADDMYFUND_SUCCESS = 100;
	private static final int ADDMYFUND_FAIL = 103;
	/** 查询历史基金的个数 **/
	private static final String FUND_SEARCH_HISTORY_COUNT = "10";

	// 输入框
	public EditText mFundEdit = null;
	// 清空输入框内容的图标
	private ImageView mSearchClearImage = null;
	private Button mSearchCancelBtn = null;
	// 搜索结果的ListView
	private ListView mListView = null;
	private ImageView mListBottomLine = null;
	private TextView mSearchNoneFindText = null;
	private TextView mNoneFundsText = null;
	private RadioGroup mOptionsGroup = null;
	// 推荐基金单选按钮
	public RadioButton mRecommendFundBtn = null;
	// 历史基金单选按钮
	public RadioButton mHistroyFundBtn = null;
	// 搜索结果的Adapter
	public SearchResultAdapter fundSearchAdapter = null;
	// 用来维护搜索结果的列表，List中是Map<String, String>
	public List mList = null;
	// 搜索历史搜索的最后一项，也就是删除所有历史的控件
	private View mClearHistoryView = null;
	// 用户输入的内容
	public String mInputText = "";
	// 历史基金的列表
	private List mFundSearchHistories = null;
	// 线程同步的锁
	private Byte[] mLock = new Byte[0];
	// Receives the result and failure messages built in dealWithAddFundData,
	// dealWithfundSearchData and dealWithRequestFail, so UI changes happen on the thread that owns
	// this handler.
	public Handler handler = new FundSearchHandler(this);
	// Non-null only while a delayed search task is pending; startTimer and closeTimer keep that
	// state.
	private Timer mTimer = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every view field is looked up here, so the methods that touch them assume onCreateView
		// has already run.
		View convertView = LayoutInflater.from(getActivity()).inflate(2130903400, container, false);
		mFundEdit = (EditText) convertView.findViewById(R.id.fund_search_text_edit);
		mSearchClearImage = (ImageView) convertView.findViewById(R.id.fund_search_clear_image);
		mSearchCancelBtn = (Button) convertView.findViewById(R.id.fund_search_cancel_btn);
		mListView = (ListView) convertView.findViewById(R.id.fund_search_result_list);
		mSearchNoneFindText = (TextView) convertView.findViewById(R.id.fund_search_none_found_text);
		mOptionsGroup = (RadioGroup) convertView.findViewById(R.id.search_options_list);
		mRecommendFundBtn = (RadioButton) convertView.findViewById(R.id.search_recommend_fund_btn);
		mHistroyFundBtn = (RadioButton) convertView.findViewById(R.id.search_history_fund_btn);
		mNoneFundsText = (TextView) convertView.findViewById(R.id.search_none_haved_funds);
		mListBottomLine = (ImageView) convertView.findViewById(R.id.simple_line_bottom_imageview);

		mSearchClearImage.setOnClickListener(this);
		mSearchCancelBtn.setOnClickListener(this);
		fundSearchAdapter = new SearchResultAdapter();
		mListView.setAdapter(fundSearchAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnTouchListener(new ListTouchListener(this));
		mFundEdit.addTextChangedListener(new SearchTextWatcher(this));
		mOptionsGroup.setOnCheckedChangeListener(new OptionsCheckedListener(this));
		// Recommendations are the default tab; onResume reads this checked state to decide which
		// list to show when the box is empty.
		mRecommendFundBtn.setChecked(true);
		// The clear-all footer is built once and reused, being added to and removed from the list
		// as the mode changes.
		mClearHistoryView = getDelAllHistoryView();
		return convertView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this fragment for connectivity changes so onNetworkConnected can resend a
		// search.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
		// Loads history early because isFundOfHistory reads mFundSearchHistories when an item is
		// clicked.
		mFundSearchHistories = getHistoryFunds();
	}

	@Override
	public void onResume() {
		super.onResume();
		// If a search was showing and the box still has text, the kept results are rebound rather
		// than reloading the empty-box lists.
		if (mList != null && mList.size() > 0 && mFundEdit.getText().toString().length() > 0) {
			fundSearchAdapter.setData(mList);
			fundSearchAdapter.notifyDataSetChanged();
		} else {
			if (mRecommendFundBtn.isChecked()) {
				showRecommendFunds();
			} else {
				showHistoryFunds();
			}
		}
	}

	/**
	 * 根据是否为推荐基金来选择图层
	 */
	public final void changeCheckedRadioBtn(RadioButton selectedRadio, RadioButton noneSelecteRadio) {
		// Highlights the chosen tab with red text and a drawable, and greys out the other with a
		// flat grey background.
		selectedRadio.setTextColor(0xffff4c49);
		selectedRadio.setBackgroundDrawable(getResources().getDrawable(2130837567));
		noneSelecteRadio.setTextColor(0xff888888);
		noneSelecteRadio.setBackgroundColor(0xffEEEEEE);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.fund_search_cancel_btn) {
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard before finishing so it does not stay open over the previous
			// screen.
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			getActivity().finish();
		} else if (viewId == R.id.fund_search_clear_image) {
			mFundEdit.setText("");
		} else if (viewId == R.id.search_item_linearlayout_del_all) {
			postEvent("1805");
			deleteHistoryFund();
		}
	}

	/**
	 * 根据Handler收到的消息刷新界面
	 * 
	 * @param message
	 */
	public final void dealWithHandle(Message message) {
		// Code 0 carries a parsed result list in obj; ADDMYFUND_SUCCESS carries the map from
		// parseJsonForType; the other codes carry nothing.
		if (message.what == 0) {
			refreshFundSearch(message);
		} else if (message.what == SEARCH_NONE) {
			refreshNoneSearchFund();
		} else if (message.what == ADDMYFUND_SUCCESS) {
			refreshAddFund(message);
		} else if (message.what == ADDMYFUND_FAIL) {
			refreshAddFundFail();
		} else if (message.what == SEARCH_NOFOUND) {
			refreshNoFund();
		}
	}

	private void refreshAddFund(Message message) {
		if (isAdded()) {
			addToMyFund((Map) message.obj);
		}
	}

	private void refreshAddFundFail() {
		if (isAdded()) {
			// Redraws the rows so each checkbox is reset from StringUtils2.isChecked after the add
			// request failed.
			if (fundSearchAdapter != null && mList.size() > 0) {
				fundSearchAdapter.notifyDataSetChanged();
			}
			CustomToast.show(getActivity(), getResources().getString(2131362884));
		}
	}

	@SuppressWarnings("unchecked")
	private void refreshFundSearch(Message message) {
		// A result that arrives after the box was cleared is ignored, so the empty-box list is not
		// overwritten by stale search results.
		if (isAdded() && !"".equals(mFundEdit.getText().toString())) {
			if (mListView.getVisibility() == View.GONE) {
				mListView.setVisibility(View.VISIBLE);
				mListBottomLine.setVisibility(View.VISIBLE);
				mSearchNoneFindText.setVisibility(View.GONE);
			}
			// Search results never show the clear-history footer, so it is removed before binding
			// the new list.
			mListView.removeFooterView(mClearHistoryView);
			mList = (List) message.obj;
			fundSearchAdapter.setData(mList);
			fundSearchAdapter.notifyDataSetChanged();
		}
	}

	private void refreshNoFund() {
		if (isAdded() && mListView.getVisibility() == View.VISIBLE) {
			mListView.setVisibility(View.GONE);
			mListBottomLine.setVisibility(View.GONE);
			mSearchNoneFindText.setVisibility(View.VISIBLE);
		}
	}

	private void refreshNoneSearchFund() {
		if (isAdded()) {
			// With an empty box the empty-box list comes back; with text, the no-match message
			// replaces the list and the tabs are hidden.
			if (mFundEdit.getText().toString().equals("")) {
				if (mListView.getVisibility() == View.GONE) {
					mListView.setVisibility(View.VISIBLE);
					mListBottomLine.setVisibility(View.VISIBLE);
					mSearchNoneFindText.setVisibility(View.GONE);
				}
				if (mRecommendFundBtn.isChecked()) {
					showRecommendFunds();
				} else {
					showHistoryFunds();
				}
			} else if (mListView.getVisibility() == View.VISIBLE) {
				mListView.setVisibility(View.GONE);
				mListBottomLine.setVisibility(View.GONE);
				mSearchNoneFindText.setVisibility(View.VISIBLE);
				mOptionsGroup.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 输入框为空时显示推荐基金列表
	 */
	public final void refreshRecommendFund() {
		// Only acts when the box is empty, so recommendations that arrive late do not replace
		// search results.
		if (isAdded() && mFundEdit.getText().toString().length() == 0) {
			mListView.setVisibility(View.VISIBLE);
			mListBottomLine.setVisibility(View.VISIBLE);
			mSearchNoneFindText.setVisibility(View.GONE);
			mOptionsGroup.setVisibility(View.VISIBLE);
			showRecommendFunds();
		}
	}

	/**
	 * 用输入的内容搜索基金
	 * 
	 * @param searchStr
	 *            输入的内容
	 */
	public final void request(String searchStr) {
		if (isAdded()) {
			// Cancelling the pending timer lets the next edit schedule a fresh delayed search in
			// startTimer.
			closeTimer();
			String searchUrl = "";
			try {
				// The search text is URL-encoded so that isSearchStr can later decode it from the
				// reply's URL and compare it with the box; if encoding fails, the URL stays empty.
				searchUrl = "http://news.fundsite.example/public/index_keyboard.php?search-text=" + URLEncoder.encode(searchStr, "UTF-8") + "&type=fund&num=" + getString(2131362939);// 搜索最贴近的若干项的Url
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The reply comes back through receive, which tells this request apart from an add
			// request by its URL.
			MiddleProxy.sendRequest(this, searchUrl);
		}
	}

	/**
	 * 发送添加自选基金的请求
	 * 
	 * @param code
	 *            请求的参数
	 */
	public final void requestForAdd(String code) {
		if (isAdded()) {
			// The code is appended without encoding; receive recognizes the reply by the same
			// decoded path.
			String searchUrl = StringUtils2.decodePath("/interface/Net/index/") + "?code=" + code;
			MiddleProxy.sendRequest(this, searchUrl);
		}
	}

	/**
	 * 请求推荐基金列表
	 */
	@SuppressWarnings("unchecked")
	private void requestRecommendFunds() {
		RecommendFundsRequest.readRecommendFunds(getActivity(), new RecommendFundsCallback(this));
	}

	@Override
	public void onItemClick(@SuppressWarnings("rawtypes") AdapterView view, View convertView, int position, long id) {
		// mList can be null before any list was shown, so a click then only logs.
		int mListSize = mList == null ? 0 : mList.size();
		if (mListSize > 0) {
			@SuppressWarnings("unchecked")
			Map<String, String> mapItem = (Map<String, String>) mList.get(position);
			String fundName = mapItem.get("name");
			String fundCode = mapItem.get("code");
			postEvent("1801", fundCode);
			// The extra event is posted only when the clicked fund is in the stored history and
			// the box is empty, which is when the history or recommended list is on screen.
			if (isFundOfHistory(fundCode) && "".equals(mFundEdit.getText().toString())) {
				postEvent("1802", fundCode);
			}
			Intent intent = new Intent(getActivity(), PersonalFundActivity.class);
			intent.putExtra("code", fundCode);
			intent.putExtra("name", fundName);
			startActivity(intent);
			// Saves after starting the detail screen; the save runs on its own thread so the click
			// handler does not wait on storage.
			saveFundToHistory(fundCode, fundName);
		} else {
			Log.d("FundSearchFragment", "FUndSearchFragment onItemClick item is null");
		}
	}

	/**
	 * 解析服务器返回的数据
	 * 
	 * @param json
	 *            服务器返回的数据
	 */
	private List parseJson(String json) {
		List jsonToStr = new ArrayList();
		String[] strs = json.split(",");
		// An empty bracket reply means no match, and the null result makes dealWithfundSearchData
		// send SEARCH_NONE.
		if (strs == null || strs.length <= 0 || json.equals("([])")) {
			return null;
		}
		String use = "";
		// 基金的编码
		String code = "";
		// 基金的名字
		String name = "";
		for (int i = 0; i < strs.length; i++) {
			// The first comma-separated item has a 6-character prefix before the code, later items
			// a 4-character one. Example: "abcdef000001 Alpha Fund z" has its first space at 12
			// and last at 23, giving code "000001" and name "Alpha Fund".
			if (strs.length >= 0 && i == 0) {
				use = strs[0];
				// 第一个空格的位置
				int indexOfFirstSpace = use.indexOf(" ");
				// 最后一个空格的位置
				int indexOfLastSpace = use.lastIndexOf(" ");
				// 第一项前面的定长为6
				if (indexOfFirstSpace <= 0 || use.length() < 6) {
					return null;
				} else {
					// A single bad item makes the whole reply null, dropping items already parsed.
					code = use.substring(6, indexOfFirstSpace);
					// 基金名字
					if (indexOfLastSpace > 0) {
						name = use.substring(indexOfFirstSpace + 1, indexOfLastSpace);
					}
					Map map = new HashMap();
					map.put("code", code);
					map.put("name", name);
					jsonToStr.add(map);
				}
			} else {
				use = strs[i];
				code = "";
				// 第一个空格的位置
				int indexOfFirstSpace = use.indexOf(" ");
				// Example for a later item: "abcd000002 Beta y" has its first space at 10 and last
				// at 15, giving code "000002" and name "Beta".
				if (indexOfFirstSpace <= 0 || use.length() < 4) {
					return null;
				}
				// 最后一个空格的位置
				int indexOfLastSpace = use.lastIndexOf(" ");
				if (indexOfLastSpace > 0) {
					code = use.substring(4, indexOfFirstSpace);
					name = "";
					// 基金名字
					if (indexOfLastSpace > 0) {
						name = use.substring(indexOfFirstSpace + 1, indexOfLastSpace);
					}
					Map map = new HashMap();
					map.put("code", code);
					map.put("name", name);
					jsonToStr.add(map);
				}
			}
		}
		return jsonToStr;
	}

	// Binds a list of maps with "code" and "name" keys to rows holding a checkbox, the name, the
	// code in parentheses and a divider.
	public class SearchResultAdapter extends BaseAdapter {
		private List items = null;
		/**
		 * Keyed by row position and rebuilt in getView from StringUtils2.isChecked, so a checkbox
		 * reflects stored state each time its row is drawn.
		 */
		public Map checkedStates = new HashMap();

		SearchResultAdapter() {
		}

		class ViewHolder {
			CheckBox checkBox;
			TextView nameText;
			TextView codeText;
			ImageView divider;
		}

		/**
		 * @param items
		 *            搜索的结果
		 */
		public void setData(List items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items != null ? (Map) items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return items != null ? position : 0;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views keep their ViewHolder in the tag, which avoids a findViewById
			// lookup per field on every scroll.
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(2130903402, null);
				holder = new ViewHolder();
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check_checkbox);
				holder.nameText = (TextView) convertView.findViewById(R.id.item_fund_name_text);
				holder.codeText = (TextView) convertView.findViewById(R.id.item_fund_code_text);
				holder.divider = (ImageView) convertView.findViewById(R.id.item_bottom_divider);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (items == null) {
				return null;
			}
			Map map = (Map) items.get(position);
			String nameStr = (String) map.get("name");
			String codeStr = (String) map.get("code");
			holder.nameText.setText(nameStr);
			holder.codeText.setText("(" + codeStr + ")");
			// The listener is set before setChecked so the recycled checkbox does not keep the
			// previous row's listener, which was bound to another position and code.
			holder.checkBox.setOnCheckedChangeListener(new ResultCheckedListener(this, position, codeStr));
			checkedStates.put(position, StringUtils2.isChecked(codeStr));
			holder.checkBox.setChecked((Boolean) checkedStates.get(position));
			// The last row hides its divider, so the list ends with no line below it.
			if (position == items.size() - 1) {
				holder.divider.setVisibility(View.GONE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * 将基金存入搜索历史记录中
	 * 
	 * @param fundCode
	 *            基金的编号
	 * @param fundName
	 *            基金的名称
	 */
	private void saveFundToHistory(String fundCode, String fundName) {
		// Stores the clicked fund in history off the UI thread; isFundOfHistory sees it only after
		// showHistoryFunds reloads mFundSearchHistories.
		new SaveFundToHistoryThread(this, "saveFundToHistory", fundCode, fundName).start();
	}

	/**
	 * 转换FundSearchHistory表中的数据为Map
	 * 
	 * @return 基金搜索历史结果的Map组成的List
	 */
	@SuppressWarnings("unchecked")
	private List getHistoryFunds() {
		// Reads at most FUND_SEARCH_HISTORY_COUNT entries; both null and empty results become
		// null, which callers treat as no history.
		List infos = MiddleProxy.instance.getFundSearchHistory("financing", FUND_SEARCH_HISTORY_COUNT);
		List allHistoryFundSearchField = null;
		if (null != infos) {
			if (infos.size() != 0) {
				allHistoryFundSearchField = new ArrayList();
			} else {
				return null;
			}
		} else {
			return null;
		}
		Map fundResult = null;
		// Each history record becomes a map with the same "code" and "name" keys that search
		// results use, so one adapter serves both.
		for (Object info : infos) {
			FundSearchHistory history = (FundSearchHistory) info;
			fundResult = new HashMap();
			fundResult.put("code", history.getId());
			fundResult.put("name", history.getName());
			allHistoryFundSearchField.add(fundResult);
		}
		return allHistoryFundSearchField;
	}

	/**
	 * 显示推荐基金列表
	 */
	@SuppressWarnings("unchecked")
	public final void showRecommendFunds() {
		// Both show methods hold mLock while they swap mList and toggle the footer, so the two
		// cannot interleave.
		synchronized (mLock) {
			if (mFundEdit.getText().toString().length() == 0) {
				// With no cached recommendations, the placeholder text is shown and a load is
				// started; when it finishes, refreshRecommendFund can show the list.
				if (MiddleProxy.recommendFunds == null || MiddleProxy.recommendFunds.size() == 0) {
					mNoneFundsText.setVisibility(View.VISIBLE);
					requestRecommendFunds();
				} else {
					mListView.setVisibility(View.VISIBLE);
					mListBottomLine.setVisibility(View.VISIBLE);
					mNoneFundsText.setVisibility(View.GONE);
					mListView.removeFooterView(mClearHistoryView);
					// mList points at the shared cache itself, so onItemClick reads the same list
					// that MiddleProxy holds.
					mList = MiddleProxy.recommendFunds;
					fundSearchAdapter.setData(mList);
					fundSearchAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * 显示基金搜索历史的结果
	 */
	@SuppressWarnings("unchecked")
	public final void showHistoryFunds() {
		synchronized (mLock) {
			if (mFundEdit.getText().toString().length() == 0) {
				// The footer is removed first so the later addFooterView never adds it twice.
				mListView.removeFooterView(mClearHistoryView);
				// 显示基金查询历史
				mFundSearchHistories = getHistoryFunds();
				if (mFundSearchHistories == null || mFundSearchHistories.size() == 0) {
					mListView.setVisibility(View.GONE);
					mListBottomLine.setVisibility(View.GONE);
					mNoneFundsText.setVisibility(View.VISIBLE);
				} else {
					mListView.setVisibility(View.VISIBLE);
					mListBottomLine.setVisibility(View.VISIBLE);
					mClearHistoryView.setVisibility(View.VISIBLE);
					mNoneFundsText.setVisibility(View.GONE);
					mList = mFundSearchHistories;
					fundSearchAdapter.setData(mList);
					fundSearchAdapter.notifyDataSetChanged();
					mListView.addFooterView(mClearHistoryView);
					// Setting the adapter again after addFooterView makes the list pick up the
					// footer.
					mListView.setAdapter(fundSearchAdapter);
				}
			}
		}
	}

	/**
	 * 删除基金搜索历史记录
	 */
	private void deleteHistoryFund() {
		// Deletes every stored history entry, then clears the in-memory copy and hides the list,
		// footer and line.
		MiddleProxy.instance.deleteAll("financing", FundSearchHistory.class);
		mFundSearchHistories.clear();
		mClearHistoryView.setVisibility(View.GONE);
		mListView.removeFooterView(mClearHistoryView);
		mListView.setVisibility(View.GONE);
		mListBottomLine.setVisibility(View.GONE);
		mNoneFundsText.setVisibility(View.VISIBLE);
	}

	@Override
	public void receive(String url, Object result) {
		// The result is expected to be raw bytes; they are decoded as UTF-8 and then passed
		// through StringUtils2.decodeResponse before parsing.
		byte[] bytes = (byte[]) result;
		try {
			String json = new String(bytes, "utf-8");
			json = StringUtils2.decodeResponse(json);
			// Replies are routed by URL: search replies go through the stale check, add replies go
			// straight to the add parser.
			if (url.contains("http://news.fundsite.example/public/index_keyboard.php")) {
				// Drops the reply when the box no longer holds the text it was sent for, so a slow
				// answer to an earlier keystroke is not shown.
				if (mFundEdit != null && isSearchStr(mFundEdit.getText().toString(), url)) {
					dealWithfundSearchData(url, json);
				}
			} else if (url.contains(StringUtils2.decodePath("/interface/Net/index/"))) {
				dealWithAddFundData(json);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void dealWithAddFundData(String json) {
		// A null map, from a non-zero error id or bad JSON, is reported as ADDMYFUND_FAIL.
		Map result = parseJsonForType(json);
		if (result == null) {
			Message msg = new Message();
			msg.what = ADDMYFUND_FAIL;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = ADDMYFUND_SUCCESS;
			msg.obj = result;
			handler.sendMessage(msg);
		}
	}

	private void dealWithfundSearchData(String url, String json) {
		List result = parseJson(json);
		// Both null and empty parses map to SEARCH_NONE, so the no-match display handles every
		// failure.
		if (result != null && result.size() > 0) {
			Message msg = new Message();
			msg.obj = result;
			msg.what = 0;
			handler.sendMessage(msg);
		} else if (result == null || result.size() == 0) {
			Message msg = new Message();
			msg.what = SEARCH_NONE;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 判断url中搜索的内容是否与输入的内容一致，截取出错时视为一致
	 * 
	 * @param input
	 * @param url
	 * @return
	 */
	@SuppressWarnings("unused")
	private boolean isSearchStr(String input, String url) {
		// Starts true so a URL that cannot be cut apart counts as a match; an empty input or URL
		// counts as no match.
		boolean result = true;
		if (!StringUtils2.isEmpty(input) && !StringUtils2.isEmpty(url)) {
			try {
				int index = url.indexOf("search-text=");
				// Takes the text between "search-text=" and "&type=" and URL-decodes it. Example:
				// input "abc" against a URL with "search-text=abc&type=fund" gives true, while
				// input "abcd" gives false.
				String searchText = url.substring(index + "search-text=".length(), url.indexOf("&type="));
				searchText = URLDecoder.decode(searchText, "utf-8");
				result = input.equals(searchText) ? true : false;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 根据服务器返回的JSON串获取基金的类型、名称和编码
	 * 
	 * @param jsData
	 *            服务器返回的JSON串
	 * @return
	 */
	@SuppressWarnings({ "unchecked" })
	private Map parseJsonForType(String jsData) {
		Map results = null;
		Map valueMap = new HashMap();
		try {
			JSONObject jsonData = new JSONObject(jsData);
			JSONObject errorjson = jsonData.getJSONObject("error");
			String errorCode = errorjson.getString("id");
			// Only an error id of "0" yields a map; any other id, or a missing key that throws
			// JSONException, yields null.
			if ("0".equals(errorCode)) {
				JSONObject dataJS = jsonData.getJSONObject("data");
				String type = dataJS.getString("type");
				String name = dataJS.getString("name");
				String code = dataJS.getString("code");
				valueMap.put("type", type);
				valueMap.put("name", name);
				valueMap.put("code", code);
				results = valueMap;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return results;
	}

	/**
	 * 将基金添加为自选基金
	 * 
	 * @param fundMap
	 *            包含自选基金数据的Map
	 */
	@SuppressWarnings({ "unchecked" })
	private void addToMyFund(Map fundMap) {
		if (fundMap != null) {
			String type = (String) fundMap.get("type");
			String name = (String) fundMap.get("name");
			String code = (String) fundMap.get("code");
			// Type "1" marks the money-market type string sent by the server; every other type is
			// stored as "0".
			String fundType = "货币型".equals(type) ? "1" : "0";
			FundInfo myFundInfo = new FundInfo();
			myFundInfo.setFundName(name);
			myFundInfo.setId(code);
			myFundInfo.setNav("--");
			myFundInfo.setRate("--");
			myFundInfo.setFundType(fundType);
			// Net value and rate are stored as "--" placeholders, and the fund is saved under its
			// code.
			MiddleProxy.instance.saveObjectToDb("financing", myFundInfo, code);
			showToast("已成功添加为自选基金", false);
		}
	}

	@Override
	public void showWatingDialog() {
	}

	/**
	 * 该基金是否在历史记录里
	 * 
	 * @param code
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private boolean isFundOfHistory(String code) {
		// Returns false when history has never been loaded.
		if (mFundSearchHistories != null) {
			for (Map map : (List<Map>) mFundSearchHistories) {
				if (code.equals(map.get("code"))) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public void notifyNetworkInavailable(String msg) {
		// Add-fund failures are handled here; failures for other requests fall through to the base
		// class.
		if (!dealWithRequestFail(msg)) {
			super.notifyNetworkInavailable(msg);
		}
	}

	private boolean dealWithRequestFail(String msg) {
		// Matches on the add request's path, so a failed search request falls through to the base
		// class handling.
		if (isAdded() && msg.contains(StringUtils2.decodePath("/interface/Net/index/"))) {
			// Posting to handler runs the failure UI on the handler's thread, since these
			// callbacks may not arrive there.
			handler.post(new RequestFailRunnable(this));
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void notifyRequestFail(String msg) {
		if (!dealWithRequestFail(msg)) {
			super.notifyRequestFail(msg);
		}
	}

	@Override
	public void notifyRequestSuccess(String msg) {
		super.notifyRequestSuccess(msg);
	}

	@Override
	public void notifyRequestTimeout(String msg) {
		if (!dealWithRequestFail(msg)) {
			super.notifyRequestTimeout(msg);
		}
	}

	/**
	 * 处理输入框中的内容
	 */
	public final void dealWithInputData() {
		String inputStr = mFundEdit.getText().toString();
		if (inputStr == null || inputStr.length() < 0) {
			return;
		}
		// 输入框没有值的时候
		if (inputStr.length() == 0) {
			mSearchNoneFindText.setVisibility(View.GONE);
			mSearchClearImage.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			mListBottomLine.setVisibility(View.VISIBLE);
			mOptionsGroup.setVisibility(View.VISIBLE);
			if (mRecommendFundBtn.isChecked()) {
				showRecommendFunds();
			} else {
				showHistoryFunds();
			}
		} else {
			// 输入框中有值的时候
			mSearchClearImage.setVisibility(View.VISIBLE);
			mClearHistoryView.setVisibility(View.GONE);
			mListView.removeFooterView(mClearHistoryView);
			mOptionsGroup.setVisibility(View.GONE);
			mNoneFundsText.setVisibility(View.GONE);
			// Empties the adapter before the delayed search, so results for the previous text do
			// not stay on screen.
			if (mList != null) {
				mList = new ArrayList();
				fundSearchAdapter.setData(mList);
				fundSearchAdapter.notifyDataSetChanged();
			}
			// 如果输入的是特殊字符，现在不处理并清空搜索结果显示
			if (inputStr.contains("&") || inputStr.contains("#")) {
				// Text with "&" or "#" is not sent, because in the query string it would end the
				// search value early.
				if (mListView.getVisibility() == View.VISIBLE) {
					mListView.setVisibility(View.GONE);
					mListBottomLine.setVisibility(View.GONE);
					mSearchNoneFindText.setVisibility(View.VISIBLE);
				}
			} else {
				// 输入的是测试口令的时候，显示功能测试菜单
				if (isAdded() && "devmenu".equals(inputStr)) {
					// The exact text "devmenu" opens the test menu instead of searching.
					showHexinListItemMenu();
				} else {
					// Searches wait 500 ms in startTimer, so fast typing sends fewer requests.
					startTimer();
				}
			}
		}
	}

	private void startTimer() {
		// While a task is pending, further edits do not reschedule; only closeTimer, called by
		// request and onPause, clears the slot.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.schedule(new SearchTimerTask(this), 500);
		}
	}

	private void closeTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private View getDelAllHistoryView() {
		// Clicks on the inflated clear-all row go to onClick, which deletes the history.
		View convertView = LayoutInflater.from(getActivity()).inflate(2130903401, null);
		LinearLayout delAllHistory = (LinearLayout) convertView.findViewById(R.id.search_item_linearlayout_del_all);
		delAllHistory.setOnClickListener(this);
		return convertView;
	}

	private void showHexinListItemMenu() {
		ArrayList<String> items = new ArrayList<String>();
		items.add("查看信息");
		items.add("URL测试");
		items.add("环境切换");
		// Menu choices are handled by HexinMenuListener with this fragment as its target.
		showListItemMenu(getActivity(), "功能测试", items.toArray(new String[] {}), new HexinMenuListener(this));
	}

	@Override
	public void onPause() {
		// Cancels any pending search so it does not fire while the fragment is paused.
		closeTimer();
		setPageTag("1002");
		super.onPause();
	}

	@Override
	public void onNetWorkDisConnedted() {

	}

	@Override
	public void onNetworkConnected() {
		// When the network returns with typed text but nothing listed, the last text is searched
		// again.
		if (isAdded() && mInputText != null && mInputText.length() > 0 && (mList == null || mList.size() == 0)) {
			request(mInputText);
		}
	}
}
