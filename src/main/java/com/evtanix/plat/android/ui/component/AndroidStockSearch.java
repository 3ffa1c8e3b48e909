/*
 * Runs the stock search screen: an auto-complete field fed by a StockSuggestAdapter, and a list of
 * recent searches read from the stock store's search log. The field is bound to InputController,
 * and focus and clicks hide the system input method and ask the controller to show its keyboard.
 * Picking an item from either list, or IME action id 7, which takes the first suggestion, goes
 * through search. search clears the field, adds the name to the log, refreshes the history and
 * sends a request with the page id of the current model. initViews runs from onFinishInflate;
 * before that, searchStore and the views are null.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.CellClickInfo;
import unnamed.RequestMessage;
import unnamed.EqView;
import unnamed.EqModel;
import unnamed.StockStore;
import unnamed.StockSuggestAdapter;
import unnamed.InputController;
import unnamed.ImeActionListener;
import unnamed.KeyActionListener;
import unnamed.OnHideSoftKeyboardListener;
import unnamed.SearchHistoryAdapter;

/**
 * 个股搜索界面
 */
public class AndroidStockSearch extends LinearLayout implements
		View.OnClickListener, View.OnFocusChangeListener,
		View.OnLongClickListener, AdapterView.OnItemClickListener, EqView,
		ImeActionListener, KeyActionListener, OnHideSoftKeyboardListener {
	/**
	 * 匹配输入的搜索智能提示
	 */
	private AutoCompleteTextView autoCompleteText;

	/**
	 * Shows the latest 10 search log entries through historyAdapter.
	 */
	private ListView historyList;

	/**
	 * 搜索提示文字
	 */
	private TextView logTip;

	/**
	 * Shown only while the log is empty; it is hidden once history exists or an item is picked.
	 */
	private ImageView tipImage;

	/**
	 * 搜索store
	 */
	private StockStore searchStore;

	/**
	 * 输入法辅助
	 */
	private InputController inputController;

	/**
	 * 历史搜索适配器
	 */
	private SearchHistoryAdapter historyAdapter;

	/**
	 * 输入智能提醒适配器
	 */
	private StockSuggestAdapter suggestAdapter;

	/**
	 * Set from outside by setEqModel or updateModel; it must be set before any search, since
	 * search calls getPageId on it.
	 */
	private EqModel eqModel;

	protected String description = "AndroidStockSearch";

	public AndroidStockSearch(Context context) {
		super(context);
	}

	public AndroidStockSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		// The suggest adapter starts with a null cursor and takes its matches from the store.
		searchStore = AppContext.getUiManager().getStockStore();
		suggestAdapter = new StockSuggestAdapter(getContext(), null,
				searchStore);

		autoCompleteText = (AutoCompleteTextView) findViewById(R.id.stock_search_autocomplete);
		if (autoCompleteText instanceof AndroidAutoCompleteTextView) {
			((AndroidAutoCompleteTextView) autoCompleteText)
					.setOnHideSoftKeyboardListener(this);
		}
		if (autoCompleteText != null) {
			// Threshold 1 asks for suggestions from the first typed character; raw input type 0
			// (InputType.TYPE_NULL) is set here and again before the panel is shown.
			autoCompleteText.setThreshold(1);
			autoCompleteText.setAdapter(suggestAdapter);
			autoCompleteText.setOnItemClickListener(this);
			autoCompleteText.setOnFocusChangeListener(this);
			autoCompleteText.setOnClickListener(this);
			autoCompleteText.setOnLongClickListener(this);
			autoCompleteText.setFocusable(true);
			autoCompleteText.setFocusableInTouchMode(true);
			autoCompleteText.setRawInputType(0);

			inputController = InputController.getInstance();
			inputController.bindEditText(autoCompleteText);
			inputController.setImeActionListener((ImeActionListener) this);
			inputController.setKeyActionListener((KeyActionListener) this);
		}

		// With no cursor or an empty one, the history list and its tip are hidden and the tip
		// image stays; otherwise only the tip image is hidden. The cursor is closed before
		// returning.
		Cursor cursor = getSearchLogCursor();
		logTip = (TextView) findViewById(R.id.search_log_tip);
		tipImage = (ImageView) findViewById(R.id.stock_search_tip);
		historyList = (ListView) findViewById(R.id.stock_search_history);
		if (cursor != null) {
			historyAdapter = new SearchHistoryAdapter(this, getContext(), cursor);
			historyList.setAdapter(historyAdapter);
		}
		historyList.setOnItemClickListener(this);

		if (cursor == null || !cursor.moveToFirst()) {
			historyList.setVisibility(GONE);
			logTip.setVisibility(GONE);
		} else {
			tipImage.setVisibility(GONE);
		}
		closeCursor(cursor);
	}

	private void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Both code and name are required. If hideSoftKeyboard finds the controller's panel showing,
	 * it closes that panel; only when the panel was not showing is the system input method hidden.
	 */
	private void search(String code, String name) {
		if (code == null || name == null) {
			return;
		}
		// 关闭输入法
		if (!hideSoftKeyboard()) {
			hideInputMethod();
		}
		autoCompleteText.setText("");
		CellClickInfo clickinfo = new CellClickInfo(code, name);

		searchStore.addSearchLog(name);

		// Re-queried after the name is added, so the history list shows the new entry; the adapter
		// gets the fresh cursor, which is then closed here.
		Cursor cursor = getSearchLogCursor();
		historyAdapter.refreshCursor(cursor);
		closeCursor(cursor);

		RequestMessage rm = new RequestMessage(getEqModel().getPageId(),
				1, clickinfo);
		AppContext.getUiManager().getMessageDispatcher().sendMessage(rm);
	}

	/**
	 * 隐藏输入法
	 */
	private void hideInputMethod() {
		// 关闭输入法
		if (autoCompleteText != null) {
			autoCompleteText.setRawInputType(0);
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(autoCompleteText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 显示输入面板
	 */
	private void showInputPanel() {
		// Returns early when the panel is already up, so repeated clicks or focus events do not
		// show it again.
		if (inputController == null || inputController.isShowing()) {
			return;
		}
		if (autoCompleteText != null) {
			autoCompleteText.setRawInputType(0);
		}
		inputController.setKeyboardVisible(true);
	}

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public EqModel getEqModel() {
		return eqModel;
	}

	@Override
	public String getReqStr() {
		return null;
	}

	/**
	 * searchStore must already be set, so this works only after initViews.
	 */
	public Cursor getSearchLogCursor() {
		return searchStore.getSearchLogTable().queryLatest(10);
	}

	/**
	 * Returns true only when the panel was showing and has been hidden.
	 */
	public boolean hideSoftKeyboard() {
		boolean result = false;
		if (inputController != null && inputController.isShowing()) {
			inputController.hide();
			result = true;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// A click on the field reopens the panel only while it is closed, hiding the system input
		// method first.
		if (v == autoCompleteText) {
			if (inputController != null && !inputController.isShowing()) {
				hideInputMethod();
				showInputPanel();
			}
		}
	}

	@Override
	protected void onFinishInflate() {
		// initViews runs before super.onFinishInflate, and the child views are already inflated at
		// this point.
		initViews();
		super.onFinishInflate();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == autoCompleteText) {
			// Losing focus closes the controller's panel, and gaining it swaps the system input
			// method for that panel.
			if (hasFocus) {
				hideInputMethod();
				showInputPanel();
			} else {
				hideSoftKeyboard();
			}
		}
	}

	@Override
	public void onImeAction() {
		if (autoCompleteText != null) {
			switch (autoCompleteText.getImeActionId()) {
			// Action id 7 searches the first suggestion; errors are swallowed, so a missing model
			// or a failed lookup does nothing.
			case 7:
				if (suggestAdapter.getCount() > 0) {
					try {
						search(suggestAdapter.getCode(0),
								suggestAdapter.getName(0));
					} catch (Exception e) {
					}
				}
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		String name = null;
		String code = null;

		// The list that fired decides which adapter supplies the name and code for that position.
		if (parent == historyList) {
			name = historyAdapter.getName(position);
			code = historyAdapter.getCode(position);
		} else {
			name = suggestAdapter.getName(position);
			code = suggestAdapter.getCode(position);
		}

		// Only a null name stops here; a null code is stopped inside search.
		if (name == null) {
			return;
		}

		// The history views are shown even if an empty log hid them, since search is about to add
		// an entry.
		tipImage.setVisibility(GONE);
		logTip.setVisibility(VISIBLE);
		historyList.setVisibility(VISIBLE);
		// 执行搜索
		search( code, name);
	}

	@Override
	public void onKeyAction(int action) {
		switch (action) {
		// Action -100 resets the field's input type and has the controller switch keyboards; other
		// actions are ignored.
		case -100:
			if (inputController != null
					&& autoCompleteText instanceof AndroidAutoCompleteTextView) {
				((AndroidAutoCompleteTextView) autoCompleteText)
						.resetInputType();
				inputController.switchKeyboard(autoCompleteText);
			}
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if (v == autoCompleteText && inputController != null) {
			inputController.hide();
		}
		// Returning false leaves the long click unconsumed, so the field's default long-click
		// handling still runs after the panel is hidden.
		return false;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void setEqModel(EqModel eqm) {
		// Both setters store the model as given, with no type check and no isValid test.
		eqModel = eqm;
	}

	@Override
	public void updateModel(EqModel model) {
		eqModel = model;
	}

}
