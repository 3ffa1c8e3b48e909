/*
 * Runs a fund search screen. With an empty input box it lists either the recommended funds, cached
 * in MiddleProxy and fetched when missing, or up to ten locally stored history entries. Typing
 * schedules a keyword request 500 ms later. Responses reach receive(), which parses them and sends
 * Message codes to the Handler, whose dealWithHandle picks a refresh method to update the views.
 * Tapping a row either returns the code and name to the caller or opens the fund page and records
 * it in history. Each row's checkbox adds the fund to, or removes it from, the user's own list,
 * and mList always holds what the adapter currently shows.
 */
package com.evtanix.android.bank.melretor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evtanix.android.bank.ParentFragment;
import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.melretor.activity.PersonalFundActivity;
import com.evtanix.android.bank.manager.FundInfo;
import com.evtanix.android.bank.manager.FundSearchHistory;
import com.evtanix.android.bank.manager.RecommendFundsRequest;
import com.evtanix.android.bank.manager.SynchronizeFundUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;
import unnamed.ResourceIds;
import unnamed.StringUtils;
import unnamed.ToastUtil;

@SuppressWarnings({ "HandlerLeak", "deprecation", "UseSparseArrays" })
@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
public class FundSearchFragment extends BaseFragment implements View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener,
		ConnectionChangeReceiver.NetWorkConnectListener {

	// Passed as a string to the history query, limiting the history tab to that many entries.
	private static final String FUND_SEARCH_HISTORY_COUNT = "10"; //历史查询基金个数
	// Handler message codes; search results use what == 0 instead of a named constant.
	private static final int ADDMYFUND_SUCCESS = 100;
	private static final int SEARCH_NOFOUND = 101;
	private static final int SEARCH_NONE = 102;
	private static final int ADDMYFUND_FAIL = 103;
	private static final int NET_NOT_AVAILABLE = 104;

	private EditText mFundEdit = null;
	private ImageView mSearchClearImage = null;
	private Button mSearchCancelBtn = null;
	private ListView mListView = null;

	private ImageView mListBottomLine = null;
	private TextView mNoneFundsText = null;
	private TextView mSearchMessage = null;
	private RadioGroup mOptionsGroup = null;
	private RadioButton mRecommendFundBtn = null;
	private RadioButton mHistroyFundBtn = null;
	private View mClearHistoryView = null;

	private FundSearchAdapter fundSearchAdapter = null;
	private List<Map<String, String>> mList = null;
	// Last keyword actually sent by the timer, kept so onNetworkConnected can resend it.
	private String mInputText = "";

	// Read from the "action" argument; "from_web" makes a row tap return the fund to the caller
	// instead of opening its page.
	private String mAction = "";

	private List<Map<String, String>> mFundSearchHistories = null;

	// Refreshed on every global layout pass and handed to StringUtils.showSoftInput.
	private boolean isSoftKeyboardShowing = false;

	// Monitor shared by showHistoryFunds and showRecommendFunds so the two list rebuilds never
	// interleave.
	private Byte[] mLock = new Byte[0];

	// Non-null while a search is pending; startTimer does nothing then, so further keystrokes
	// within the delay do not restart it and the task reads whatever text is present when it
	// fires.
	private Timer mTimer = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is paired with the removal in onDestroy so a destroyed fragment gets no
		// reconnect callbacks.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
		mFundSearchHistories = getHistoryFunds();
		Bundle bundle = getArguments();
		if (bundle != null) {
			dealwithIntent(bundle);
		}
	}

	// Bound to the looper of the thread that creates the fragment, so network and timer threads
	// reach the views only through messages handled here.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dealWithHandle(msg);
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = LayoutInflater.from(getActivity()).inflate(ResourceIds.layout.fund_search_layout, container, false);
		mFundEdit = (EditText) v.findViewById(ResourceIds.id.fund_edit);
		mSearchClearImage = (ImageView) v.findViewById(ResourceIds.id.search_clear_image);
		mSearchCancelBtn = (Button) v.findViewById(ResourceIds.id.search_cancel_btn);
		mListView = (ListView) v.findViewById(ResourceIds.id.fund_list);
		mOptionsGroup = (RadioGroup) v.findViewById(ResourceIds.id.search_radiogroup);
		mRecommendFundBtn = (RadioButton) v.findViewById(ResourceIds.id.search_hot_fund_btn);
		mHistroyFundBtn = (RadioButton) v.findViewById(ResourceIds.id.search_history_fund_btn);
		mNoneFundsText = (TextView) v.findViewById(ResourceIds.id.seartch_none_history_find_text);
		mListBottomLine = (ImageView) v.findViewById(ResourceIds.id.fund_search_fund_list_bottom_line);
		mSearchMessage = (TextView) v.findViewById(ResourceIds.id.search_request_message);

		mSearchClearImage.setOnClickListener(this);
		mSearchCancelBtn.setOnClickListener(this);

		fundSearchAdapter = new FundSearchAdapter();
		mListView.setAdapter(fundSearchAdapter);
		mListView.setOnItemClickListener(this);

		// Hides the keyboard as soon as the list is touched; returning false lets scrolling and
		// item clicks still happen.
		mListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				return false;
			}
		});

		mFundEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				dealWithInputData();
			}
		});

		// Hides the keyboard, restyles the two tabs and fills the list for the tab just chosen.
		mOptionsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(group.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				if (checkedId == ResourceIds.id.search_hot_fund_btn) {
					postEventMethod("1803");
					changeCheckedRadioBtn(mRecommendFundBtn, mHistroyFundBtn);
					showRecommendFunds();
				} else if (checkedId == ResourceIds.id.search_history_fund_btn) {
					postEventMethod("1804");
					changeCheckedRadioBtn(mHistroyFundBtn, mRecommendFundBtn);
					showHistoryFunds();
				}
			}
		});

		// Checking the recommend tab after the listener is attached runs that listener, unless the
		// layout already checks it, so the first tab is styled and filled.
		mRecommendFundBtn.setChecked(true);

		// The footer is inflated once here and reused, being added to and removed from the list as
		// the history tab comes and goes.
		mClearHistoryView = getDelAllHistoryView();

		// On ACTION_DOWN only, focus and keyboard are forced; returning false lets the EditText
		// still place the cursor.
		mFundEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					showKeyboard();
				}
				return false;
			}
		});

		// Keeps isSoftKeyboardShowing current through onGlobalLayout until onDestroy removes the
		// listener.
		getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(this);
		return v;
	}

	/**
	 * 方法描述：显示键盘
	 */
	private void showKeyboard() {
		// Focusability is restored before requestFocus, since a view that is not focusable cannot
		// take focus.
		mFundEdit.setFocusable(true);
		mFundEdit.setFocusableInTouchMode(true);
		mFundEdit.requestFocus();
		StringUtils.showSoftInput(isSoftKeyboardShowing, mFundEdit);
	};

	@SuppressWarnings("deprecation")
	@Override
	public void onDestroy() {
		ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
		super.onDestroy();
		// Runs after super.onDestroy, while getActivity() still returns the host activity.
		getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	private void dealwithIntent(Bundle bundle) {
		mAction = bundle.getString("action");
	}

	@SuppressWarnings("deprecation")
	private void changeCheckedRadioBtn(RadioButton checkedBtn, RadioButton normalBtn) {
		// The selected tab gets a fixed red text colour and the indicator drawable; the other gets
		// gray text on a light gray background.
		checkedBtn.setTextColor(0xffff4c49);
		checkedBtn.setBackgroundDrawable(getResources().getDrawable(ResourceIds.drawable.base_tabpager_indicator_selected));
		normalBtn.setTextColor(Color.GRAY);
		normalBtn.setBackgroundColor(0xffeeeeee);
	}

	private View getDelAllHistoryView() {
		// Inflated without a parent; its clear button is routed to onClick like the other buttons.
		View v = LayoutInflater.from(getActivity()).inflate(ResourceIds.layout.fund_search_list_foot, null);
		LinearLayout clearHistoryFund = (LinearLayout) v.findViewById(ResourceIds.id.clear_history_fund_btn);
		clearHistoryFund.setOnClickListener(this);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// When a search result is on screen with text still typed, it is simply rebound; otherwise
		// the current tab's list is rebuilt.
		if (mList != null && mList.size() > 0 && mFundEdit.getText().toString().length() > 0) {

			fundSearchAdapter.setItems(mList);
			fundSearchAdapter.notifyDataSetChanged();
		} else {
			if (mRecommendFundBtn.isChecked()) {
				showRecommendFunds();
			} else {
				showHistoryFunds();
			}
		}
	}

	private void showHistoryFunds() {
		synchronized (mLock) {
			// Only acts when the input is empty, so a late call cannot replace search results.
			if (mFundEdit.getText().toString().length() == 0) {
				// Removing the footer first keeps the later addFooterView from adding it a second
				// time.
				mListView.removeFooterView(mClearHistoryView);
				mFundSearchHistories = getHistoryFunds();
				if (mFundSearchHistories != null && mFundSearchHistories.size() != 0) {
					mListView.setVisibility(View.VISIBLE);
					mListBottomLine.setVisibility(View.VISIBLE);
					mClearHistoryView.setVisibility(View.VISIBLE);
					mNoneFundsText.setVisibility(View.GONE);
					// mList now aliases the history list itself, which deleteHistoryFund later
					// clears in place.
					mList = mFundSearchHistories;
					fundSearchAdapter.setItems(mList);
					fundSearchAdapter.notifyDataSetChanged();
					mListView.addFooterView(mClearHistoryView);
					// Setting the adapter again after addFooterView makes the ListView wrap it
					// with footer support; older platforms ignore footers added after setAdapter.
					mListView.setAdapter(fundSearchAdapter);
				} else {
					mListView.setVisibility(View.GONE);
					mListBottomLine.setVisibility(View.GONE);
					mNoneFundsText.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void showRecommendFunds() {
		synchronized (mLock) {
			if (mFundEdit.getText().toString().length() == 0) {
				// The recommended list lives in a static MiddleProxy field, so once fetched it is
				// reused without another request.
				if (MiddleProxy.recommendFunds != null && MiddleProxy.recommendFunds.size() != 0) {
					mListView.setVisibility(View.VISIBLE);
					mListBottomLine.setVisibility(View.VISIBLE);
					mNoneFundsText.setVisibility(View.GONE);
					mListView.removeFooterView(mClearHistoryView);
					mList = MiddleProxy.recommendFunds;
					fundSearchAdapter.setItems(mList);
					fundSearchAdapter.notifyDataSetChanged();
				} else {
					mNoneFundsText.setVisibility(View.VISIBLE);
					// On success the callback stores the list and calls refreshRecommendFund,
					// which comes back here and now finds it filled; on failure nothing happens
					// and the "none" text stays.
					requestRecommendFunds();
				}

			}
		}
	}

	private void requestRecommendFunds() {
		RecommendFundsRequest.readRecommendFunds(getActivity(),
				new RecommendFundsRequest.onRequestRecommendFundsListener() {

			@Override
			public void onRequestSuccess(List<Map<String, String>> fundsList) {
				// A null or empty reply leaves the cache untouched and triggers no refresh.
				if (fundsList != null && fundsList.size() > 0) {
					MiddleProxy.recommendFunds = fundsList;
					refreshRecommendFund();
				}
			}

			@Override
			public void onRequestFail(String stateCode) {
			}

		});
	}

	@Override
	public void onPause() {
		// Cancels a pending search so it cannot fire while the screen is paused.
		closeTimer();
		setPageTag("p_search");
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResourceIds.id.search_cancel_btn) {
			StringUtils.hideSoftInput(getContext(), mFundEdit);
			getActivity().finish();
		} else if (id == ResourceIds.id.search_clear_image) {
			// Clearing the text triggers afterTextChanged, which restores the tabbed lists through
			// dealWithInputData.
			mFundEdit.setText("");
		} else if (id == ResourceIds.id.clear_history_fund_btn) {
			postEventMethod("1805");
			deleteHistoryFund();
		}
	}

	private void deleteHistoryFund() {
		// Deletes every stored history row; clearing the in-memory list also empties mList when it
		// aliases it.
		MiddleProxy.fundDataBase.deleteAll(getContext(), "financing", FundSearchHistory.class);
		mFundSearchHistories.clear();
		mClearHistoryView.setVisibility(View.GONE);
		mListView.removeFooterView(mClearHistoryView);
		mListView.setVisibility(View.GONE);
		mListBottomLine.setVisibility(View.GONE);
		mNoneFundsText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		StringUtils.hideSoftInput(getContext(), mFundEdit);
		// The position indexes mList, the same list the adapter renders; rows carry "name" and
		// "code" keys.
		Map<String, String> item = mList.get(position);
		String fundName = item.get("name");
		String fundCode = item.get("code");
		if ("from_web".equals(mAction)) {
			Intent intent = new Intent();
			intent.putExtra("code", fundCode);
			intent.putExtra("name", fundName);
			// Returns the chosen code and name to the calling activity with result code 1001 and
			// closes this screen.
			getActivity().setResult(1001, intent);
			getActivity().finish();
		} else {
			if (mList != null && mList.size() > 0) {
				postEventMethod("1801", fundCode);	//统计在结果中点击的基金信息
				// The extra event is sent only when the input is empty and the tapped code is
				// among the loaded history entries.
				if (isFundOfHistory(fundCode) && "".equals(mFundEdit.getText().toString())) {
					postEventMethod("1802", fundCode);

				}
				Intent intent = new Intent(getActivity(), PersonalFundActivity.class);
				intent.putExtra("code", fundCode);
				intent.putExtra("name", fundName);
				startActivity(intent);
				// History is written after the fund page is started, on a background thread so the
				// click is not held up by the database.
				saveFundToHistory(fundCode, fundName);
			} else {
				Log.d("FundSearchFragment", "FUndSearchFragment onItemClick item is null");
			}
		}
	}

	private boolean isFundOfHistory(String fundCode) {
		boolean isFundCodeOfHistory = false;
		// Linear scan over the loaded history; false when there is no history.
		if (mFundSearchHistories != null) {

			for (Map<String, String> sfs : mFundSearchHistories) {	//现在循环所有的历史记录中是否有该基金,是的话返回真
				String code = sfs.get("code");
				if (fundCode.equals(code)) {
					isFundCodeOfHistory = true;
					break;
				}
			}
		}
		return isFundCodeOfHistory;
	}

	private void saveFundToHistory(final String id, final String name) {
		new Thread("saveFundToHistory") {
			@Override
			public void run() {
				super.run();
				FundSearchHistory history = new FundSearchHistory();
				history.setId(id);
				history.setName(name);
				// The fund code is passed as the record key.
				MiddleProxy.fundDataBase.updateDBFromObject(getContext(), "financing", history, history.getId());
			};
		}.start();
	}

	// Returns null rather than an empty list when nothing is stored; callers test for null.
	// Entries use the same "code"/"name" keys as search results so one adapter renders both.
	private List<Map<String, String>> getHistoryFunds() {
		List<FundSearchHistory> hisList = MiddleProxy.fundDataBase.getFundSearchHistory(getContext(),
				"financing", FUND_SEARCH_HISTORY_COUNT);
		List<Map<String, String>> historyList = null;
		if (hisList != null && hisList.size() != 0) {
			historyList = new ArrayList<Map<String, String>>();

			for (FundSearchHistory fsh : hisList) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("code", fsh.getId());
				map.put("name", fsh.getName());
				historyList.add(map);
			}
		}
		return historyList;
	}

	// Empty text restores the tabs and their lists; non-empty text hides tabs, footer and messages
	// and starts a search.
	private void dealWithInputData() {
		String content = mFundEdit.getText().toString();
		if (content != null && content.length() >= 0) {
			if (content.length() == 0) {
				mSearchClearImage.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mListBottomLine.setVisibility(View.VISIBLE);
				mOptionsGroup.setVisibility(View.VISIBLE);
				mSearchMessage.setVisibility(View.GONE);
				if (mRecommendFundBtn.isChecked()) {
					showRecommendFunds();
				} else {
					showHistoryFunds();
				}
			} else {
				mSearchClearImage.setVisibility(View.VISIBLE);
				mClearHistoryView.setVisibility(View.GONE);
				mListView.removeFooterView(mClearHistoryView);
				mOptionsGroup.setVisibility(View.GONE);
				mNoneFundsText.setVisibility(View.GONE);
				mSearchMessage.setVisibility(View.GONE);	//隐藏结果

				// mList is replaced with a fresh empty list rather than cleared, so the recommend
				// cache or history it may alias is left intact.
				if (mList != null) {
					mList = new ArrayList<Map<String, String>>();
					fundSearchAdapter.setItems(mList);
					fundSearchAdapter.notifyDataSetChanged();
				}
				// Input containing & or # is answered with "not found" at once, without a request;
				// the visibility check keeps the message from being set twice.
				if (content.contains("&") || content.contains("#")) {
					if (mListView.getVisibility() == View.VISIBLE) {
						mListView.setVisibility(View.GONE);
						mListBottomLine.setVisibility(View.GONE);
						setSearchMessage(getString(ResourceIds.string.fund_search_none_find));
					}
				} else {
					// Typing exactly this literal opens the debug menu instead of searching.
					if (isAdded() && "hexin".equals(content)) {
						showHexinListItemMenu();
					} else {
						startTimer();
					}
				}
			}
		}
	}

	private void startTimer() {
		if (mTimer == null) {
			mTimer = new Timer();
			// Runs on the Timer's thread, so it rechecks the text, which may have changed, and
			// reports through the handler rather than touching views.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					String content = mFundEdit.getText().toString();
					if (content.contains("&") || content.contains("#")) {
						closeTimer();
						Message msg = new Message();
						msg.what = SEARCH_NOFOUND;
						handler.sendMessage(msg);
					} else {
						mInputText = content;
						request(content);
					}
				}
			}, 500);
		}
	}

	// Nulling the field after cancel lets the next startTimer schedule again.
	private void closeTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public void setSearchMessage(String message) {
		mSearchMessage.setText(message);
		mSearchMessage.setVisibility(View.VISIBLE);
	}

	// Also closes the timer so a new keystroke can schedule the next search.
	private void request(String keywrod) {
		if (isAdded()) {
			closeTimer();
			String url = "";
			try {
				// The keyword is URL-encoded into the path; receive and isSearchStr later read it
				// back from the same prefix and suffix. UTF-8 is always available in Java, so the
				// catch is not expected to run.
				url = "http://news.fundsearch.example/public/index_keyboard_" + URLEncoder.encode(keywrod, "UTF-8")
						+ "_fund_20_json.html";
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			MiddleProxy.request(this, url);
		}
	}

	private void requestForAdd(String fundCode) {
		if (isAdded()) {
			// Builds the lookup URL for one fund code; the reply's type, name and code feed
			// addToMyFund.
			String url = StringUtils.formatUrl(
					StringUtils.getServerUrl("/interface/net/index/"),
					"0", fundCode, "0", "0", "0", "0", "0", "0", "0", "0");
			MiddleProxy.request(this, url);
		}
	}

	// Data arrives as raw bytes, decoded as UTF-8 and routed by which request URL it answers.
	@Override
	public void receive(String url, Object data) {
		byte[] byts = (byte[]) data;
		try {
			String result = StringUtils.processResponse(new String(byts, "utf-8"));
			if (url.contains("http://news.fundsearch.example/public/index_keyboard_")) {
				// Stale replies are dropped: if "ab" was requested and the box now holds "abc",
				// isSearchStr("abc", url) is false and the reply is ignored.
				if (mFundEdit != null && isSearchStr(mFundEdit.getText().toString(), url)) {
					dealWithfundSearchData(url, result);
				}
			} else if (url.contains(StringUtils.getServerUrl("/interface/net/index/"))) {
				dealWithAddFundData(result);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// Cuts the text between "index_keyboard_" and the last "_fund_20_json.html", URL-decodes it
	// and compares it with the input. For example, "a+b" decodes to "a b". Empty input or URL
	// gives false; a parsing exception leaves the result true.
	@SuppressWarnings("deprecation")
	private boolean isSearchStr(String input, String result) {

		boolean isSearchStr = true;
		if (StringUtils.isEmpty(input) || StringUtils.isEmpty(result)) {
			isSearchStr = false;
		} else {
			try {
				int index = result.indexOf("index_keyboard_");
				String searchText = result.substring(index + "index_keyboard_".length(), result.lastIndexOf("_fund_20_json.html"));
				if (!input.equals(URLDecoder.decode(searchText, "utf-8"))) {
					isSearchStr = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isSearchStr;
	}

	// A null parse result, meaning a bad or non-zero-error reply, becomes ADDMYFUND_FAIL;
	// otherwise the map travels to the UI thread as msg.obj.
	private void dealWithAddFundData(String result) {
		Map<String, String> map = parseJsonForType(result);
		if (map == null) {
			Message msg = new Message();
			msg.what = ADDMYFUND_FAIL;
			handler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = ADDMYFUND_SUCCESS;
			msg.obj = map;
			handler.sendMessage(msg);
		}
	}

	// A non-empty list is sent as what 0; null or empty becomes SEARCH_NONE.
	private void dealWithfundSearchData(String url, String result) {
		List<Map<String, String>> list = parseJson(result);
		if (list != null && list.size() > 0) {
			Message msg = new Message();
			msg.obj = list;
			msg.what = 0;
			handler.sendMessage(msg);
		} else if (list == null || list.size() == 0) {
			Message msg = new Message();
			msg.what = SEARCH_NONE;
			handler.sendMessage(msg);
		}
	}

	private void addToMyFund(Map<String, String> fundMap) {
		if (fundMap != null) {
			String fundType = fundMap.get("type");
			String fundName = fundMap.get("name");
			String fundCode = fundMap.get("code");
			// Any type other than that exact string is stored as "0".
			String type = "货币型".equals(fundType) ? "1" : "0";

			FundInfo fundI = new FundInfo();
			fundI.setFundName(fundName);
			fundI.setId(fundCode);
			// The new entry gets "--" as NAV and rate.
			fundI.setNav("--");
			fundI.setRate("--");
			fundI.setFundType(type); //货币型为1
			MiddleProxy.fundDataBase.saveObjectToDb(getContext(), "financing", fundI, fundCode,
					new SynchronizeFundUtil.SynchronizeFundAddListener() {

						@Override
						public void addSynchronizeFundSuccess() {
						}

						@Override
						public void addSynchronizeFundFail() {
							// On sync failure the list is redrawn; getView re-reads isMyFund, so
							// the checkbox falls back to the stored state.
							if (fundSearchAdapter != null && mList.size() > 0) {
								fundSearchAdapter.notifyDataSetChanged();
							}
						}
					});
		}
	}

	@Override
	public void showWatingDialog() {
	}

	// Each of the three failure notifications goes first through dealWithRequestFail, and the base
	// class handles only those it leaves unclaimed.
	@Override
	public void notifyNetworkInavailable(String url) {
		boolean isHandled = dealWithRequestFail(url);
		if (!isHandled) {
			super.notifyNetworkInavailable(url);
		}

	}

	@Override
	public void notifyRequestTimeout(String url) {
		boolean isHandled = dealWithRequestFail(url);
		if (!isHandled) {
			super.notifyRequestTimeout(url);
		}
	}

	@Override
	public void notifyRequestFail(String url) {
		boolean isHandled = dealWithRequestFail(url);
		if (!isHandled) {
			super.notifyRequestFail(url);
		}
	}

	@Override
	public void notifyRequestSuccess(String url) {
		super.notifyRequestSuccess(url);
	}

	// Add-lookup failures are claimed and answered with a redraw and a toast. Search failures post
	// NET_NOT_AVAILABLE yet return false, so the base class also handles them.
	private boolean dealWithRequestFail(String url) {
		boolean isHandle = false;

		if (isAdded()) {
			if (url.contains(StringUtils.getServerUrl("/interface/net/index/"))) {
				isHandle = true;
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (fundSearchAdapter != null && mList.size() > 0) {
							fundSearchAdapter.notifyDataSetChanged();
						}
						if (isAdded() && getActivity() != null) {
							ToastUtil.showToast(getActivity(),
									getResources().getString(ResourceIds.string.fund_add_myfund_fail));
						}
					}
				});

			} else if (url.contains("http://news.fundsearch.example/public/index_keyboard_")) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The visibility test keeps an existing message, such as "not found", from
						// being replaced.
						if (isAdded() && getActivity() != null && mSearchMessage.getVisibility() == View.GONE) {
							handler.sendEmptyMessage(NET_NOT_AVAILABLE);
						}
					}
				});

			}
		}

		return isHandle;
	}

	// Expects a JSON array of strings, each with a second "||"-separated part of at least three
	// space-separated tokens: "A||C1 N1 T" gives code C1 and name N1. Empty elements are skipped,
	// but one malformed element makes the whole result null. Unparseable JSON or an empty array
	// also gives null.
	private List<Map<String, String>> parseJson(String result) {
		JSONArray fundJzs = null;
		List<Map<String, String>> listFundsss = new ArrayList<Map<String, String>>();
		try {
			fundJzs = new JSONArray(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (fundJzs != null && fundJzs.length() != 0) {
			for (int i = 0; i < fundJzs.length(); i++) {
				String fundStr = fundJzs.optString(i);
				if (!TextUtils.isEmpty(fundStr)) {	//找到正确搜索结果的时候
					String[] fundArray = fundStr.split("\\|\\|");
					if (fundArray.length < 2) {
						return null;
					}
					String[] funds = fundArray[1].split(" ");
					if (funds == null || funds.length < 3) {
						return null;
					}
					Map<String, String> map = new HashMap<String, String>();
					map.put("code", funds[0]);
					map.put("name", funds[1]);
					listFundsss.add(map);
				}
			}
		} else {
			listFundsss = null;
		}
		return listFundsss;
	}

	// Returns a map only when error.id is "0" and data holds type, name and code; any missing key
	// throws JSONException and leaves null.
	private Map<String, String> parseJsonForType(String result) {
		Map<String, String> map = null;

		try {
			JSONObject obj = new JSONObject(result);
			String errorCode = obj.getJSONObject("error").getString("id");
			if ("0".equals(errorCode)) {
				JSONObject data = obj.getJSONObject("data");
				String type = data.getString("type");
				String name = data.getString("name");
				String code = data.getString("code");
				map = new HashMap<String, String>();
				map.put("type", type);
				map.put("name", name);
				map.put("code", code);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	private void dealWithHandle(Message msg) {
		if (msg.what == 0) {
			refreshFundSearch(msg);
		} else if (msg.what == SEARCH_NONE) {
			refreshNoneSearchFund();
		} else if (msg.what == ADDMYFUND_SUCCESS) {
			refreshAddFund(msg);
		} else if (msg.what == ADDMYFUND_FAIL) {
			refreshAddFundFail();
		} else if (msg.what == SEARCH_NOFOUND) {
			refreshNoFund();
		} else if (msg.what == NET_NOT_AVAILABLE) {
			refreshNetNotAvailable();
		}

	}

	// Shown only while text is typed, so the tabbed lists are never hidden by this message.
	public void refreshNetNotAvailable() {
		if (isAdded() && mFundEdit.getText().toString().length() > 0) {
			mListView.setVisibility(View.GONE);
			mListBottomLine.setVisibility(View.GONE);
			setSearchMessage(getString(ResourceIds.string.fund_search_net_not_available));
		}
	}

	// Only applies with empty input; restores the list views before showRecommendFunds fills them.
	private void refreshRecommendFund() {
		if (isAdded()) {
			if (mFundEdit.getText().toString().length() == 0) {
				mListView.setVisibility(View.VISIBLE);
				mListBottomLine.setVisibility(View.VISIBLE);
				mSearchMessage.setVisibility(View.GONE);
				mOptionsGroup.setVisibility(View.VISIBLE);
				showRecommendFunds();
			}
		}
	}

	private void refreshNoFund() {
		if (isAdded()) {
			// Skipped when the list is already hidden, which means a message is already showing.
			if (mListView.getVisibility() == View.VISIBLE) {
				mListView.setVisibility(View.GONE);
				mListBottomLine.setVisibility(View.GONE);
				setSearchMessage(getString(ResourceIds.string.fund_search_none_find));
			}
		}
	}

	private void refreshAddFundFail() {
		if (isAdded()) {
			if (fundSearchAdapter != null && mList.size() > 0) {
				fundSearchAdapter.notifyDataSetChanged();
			}
			ToastUtil.showToast(getActivity(), getResources().getString(ResourceIds.string.fund_add_myfund_fail));
		}
	}

	private void refreshAddFund(Message msg) {
		if (isAdded()) {
			@SuppressWarnings("unchecked")
			Map<String, String> fundMap = (Map<String, String>) msg.obj;
			addToMyFund(fundMap);
		}
	}

	// With the box emptied meanwhile, the tab's list is shown again; with text, "not found"
	// replaces the list and the tabs are hidden.
	private void refreshNoneSearchFund() {
		if (isAdded()) {
			if (mFundEdit.getText().toString().equals("")) {
				if (mListView.getVisibility() == View.GONE) {
					mListView.setVisibility(View.VISIBLE);
					mSearchMessage.setVisibility(View.GONE);
					mListBottomLine.setVisibility(View.VISIBLE);
				}
				if (mRecommendFundBtn.isChecked()) {
					showRecommendFunds();
				} else {
					showHistoryFunds();
				}
			} else if (mFundEdit.getText().toString().length() > 0) {
				mListView.setVisibility(View.GONE);
				mListBottomLine.setVisibility(View.GONE);
				setSearchMessage(getString(ResourceIds.string.fund_search_none_find));
				mOptionsGroup.setVisibility(View.GONE);
			}
		}
	}

	private void refreshFundSearch(Message msg) {
		// Results are ignored if the input was cleared before they arrived.
		if (isAdded() && !"".equals(mFundEdit.getText().toString())) {
			if (mListView.getVisibility() == View.GONE) {
				mListView.setVisibility(View.VISIBLE);
				mListBottomLine.setVisibility(View.VISIBLE);
				mSearchMessage.setVisibility(View.GONE);
			}
			mListView.removeFooterView(mClearHistoryView);
			@SuppressWarnings("unchecked")
			List<Map<String, String>> list = (List<Map<String, String>>) msg.obj;
			mList = list;
			fundSearchAdapter.setItems(mList);
			fundSearchAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onNetworkConnected() {
		// After reconnecting, the last keyword is resent only if nothing is currently listed.
		if (isAdded() && mInputText != null && mInputText.length() > 0 && (mList == null || mList.size() == 0)) {
			request(mInputText);
		}
	}

	@Override
	public void onNetWorkDisConnedted() {
	}

	// Holds the same list reference as mList and renders each row's name, code and "in my funds"
	// checkbox.
	class FundSearchAdapter extends BaseAdapter {

		private List<Map<String, String>> items = null;
		/**
		 * Per-position checkbox state, rewritten from isMyFund on every getView.
		 */
		Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

		/**
		 * Stores the reference only; callers call notifyDataSetChanged afterwards.
		 */
		public void setItems(List<Map<String, String>> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return items != null ? items.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return items != null ? position : 0;
		}

		@Override
		public View getView(final int position, View v, ViewGroup parent) {
			final ViewHolder holder;
			// New rows are inflated and their child views kept in a ViewHolder tag; recycled rows
			// reuse it.
			if (v == null) {
				v = LayoutInflater.from(getActivity()).inflate(ResourceIds.layout.fund_search_list_item, null);
				holder = new ViewHolder();
				holder.checkBox = (CheckBox) v.findViewById(ResourceIds.id.item_image);
				holder.nameText = (TextView) v.findViewById(ResourceIds.id.item_fund_name_text);
				holder.codeText = (TextView) v.findViewById(ResourceIds.id.item_fund_code_text);
				holder.bottomLine = (ImageView) v.findViewById(ResourceIds.id.item_fund_bottom_line);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			if (items == null) {
				return null;
			}
			final Map<String, String> item = items.get(position);
			String fundName = item.get("name");
			final String fundCode = item.get("code");
			holder.nameText.setText(fundName);
			holder.codeText.setText("(" + fundCode + ")");
			// Attached before setChecked below, so a recycled row's old listener is replaced. The
			// isMyFund guards make that programmatic setChecked do nothing, because the state it
			// sets always matches the store.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					checkedStates.put(position, isChecked);
					if (isChecked) {
						if (!StringUtils.isMyFund(getContext(), fundCode)) {	//我的基金里没有才执行,
							//添加的情况
							postEventMethod("1806");
							// The add goes through a lookup request; its reply continues in
							// receive, then dealWithAddFundData, refreshAddFund and addToMyFund.
							requestForAdd(fundCode);
						}
					} else {
						if (StringUtils.isMyFund(getContext(), fundCode)) {
							//删除的情况
							postEventMethod("1807");
							//同步基金
							MiddleProxy.fundDataBase.deleteObjectById(getContext(),
									"financing", FundInfo.class, fundCode,
									"fund_info", new SynchronizeFundUtil.SynchronizeFundDelListener() {

										@Override
										public void delSynchronizeFundSuccess() {
										}

										@Override
										public void delSynchronizeFundFail() {
											//更新界面
											notifyDataSetChanged();
										}
									});
						}
					}
				}
			});

			// The check state always comes from the stored list, not from earlier taps.
			checkedStates.put(position, StringUtils.isMyFund(getContext(), fundCode));
			holder.checkBox.setChecked((checkedStates.get(position)).booleanValue() ? true : false);

			// The last row hides its divider line.
			if (position == items.size() - 1) {
				holder.bottomLine.setVisibility(View.GONE);
			} else {
				holder.bottomLine.setVisibility(View.VISIBLE);
			}
			return v;
		}

		class ViewHolder {
			CheckBox checkBox;
			TextView nameText;
			TextView codeText;
			ImageView bottomLine;
		}
	}

	private void showHexinListItemMenu() {
		// Item labels come from a string array resource. Positions 0 to 6 map to StringUtils debug
		// actions, and positions 3 to 5 run only when Logger debug is enabled.
		String[] items = getActivity().getResources().getStringArray(ResourceIds.array.debug_items);
		showListItemMenu(getActivity(), "功能测试", items, new ParentFragment.ItemClickListener() {
			@Override
			public void onItemClick(int position) {
				if (position == 0) {
					StringUtils.startDebugPage(getActivity());
				} else if (position == 1) {
					StringUtils.startDebugSettings(getActivity());
				} else if (position == 2) {
					StringUtils.toggleDebugMode();
				} else if (position == 3) {
					if (Logger.isDebugEnabled()) {
						StringUtils.debugDumpData();
					}
				} else if (position == 4) {
					if (Logger.isDebugEnabled()) {
						StringUtils.debugClearData();
					}
				} else if (position == 5) {
					if (Logger.isDebugEnabled()) {
						StringUtils.debugShareData(getActivity());
					}
				} else if (position == 6) {
					StringUtils.debugResetState();
				}
			}
		});
	}

	@Override
	public void onGlobalLayout() {
		// Recomputed on every layout pass of the decor view, which includes keyboard show and
		// hide.
		isSoftKeyboardShowing = StringUtils.isSoftKeyboardShowing(getActivity());
	}

}
