/*
 * Implements a stock search box. Each text change is debounced into a delayed message on a
 * main-thread handler. That message then either filters the result adapter's own data or asks a
 * fetcher that was built with the same handler. The list view swaps between a search-log adapter
 * and a search-result adapter. Clicks and the Enter key pass the chosen stock to a listener,
 * record it in the search log and clear the box. onKeyDown moves a selection index kept by
 * SelectableAdapter. initViews runs from onFinishInflate, so initStockSearch may only be called
 * after inflation.
 */
package com.galdabex.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;
import com.galdabex.view.PSModeSwitchBtnBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.BundleUtils;
import unnamed.SearchLog;
import unnamed.SearchLogAdapter;
import unnamed.SearchResultAdapter;
import unnamed.SelectableAdapter;
import unnamed.StockInfoFetcher;
import unnamed.Logger;
import unnamed.Statistics;
import unnamed.ToastUtils;

public class PSStockSearchView extends RelativeLayout implements AdapterView.OnItemClickListener {

    /**
     * Set each time a result message arrives: true for code 1002, false for 1004. onStockChosen
     * reads it to decide whether a chosen stock is written to the database.
     */
    private boolean saveToDb;
    private EditText searchEdit;
    /**
     * Text as it was before the latest edit, captured in beforeTextChanged. It is sent to
     * statistics along with the code when a single exact match is auto-selected.
     */
    private String previousText;
    private ImageView clearButton;
    /**
     * Current non-empty query, or null once the box is emptied. Both the debounce check and
     * showSearchResult compare against it so that stale work is dropped.
     */
    private String keyword;
    private ListView listView;
    private View emptyView;
    private TextView hintView;
    private SearchLogAdapter searchLogAdapter;
    private SearchResultAdapter stockAdapter;
    private StockInfoFetcher searchRequester;
    private StockSearchListener listener;

    /**
     * Kept from the constructor because initViews builds its adapters from it.
     */
    private Context context;


    public PSStockSearchView(Context context) {
        super(context);
        this.context = context;
    }

    public PSStockSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * handler is already non-null here, because field initialisers run before the constructor
     * body, so the fetcher receives a live handler.
     */
    private void initViews() {

        searchRequester = new StockInfoFetcher(handler);
        // The log adapter starts with no data; refreshSearchLog at the end of this method fills
        // it.
        searchLogAdapter = new SearchLogAdapter(context, null);
        stockAdapter = new SearchResultAdapter(context);

        clearButton = findViewById(R.id.clear_button);
        searchEdit = findViewById(R.id.searchedit);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.setCursorVisible(true);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                previousText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box cancels any pending query and clicks the clear button, whose
                // click listener is set by initStockSearch.
                if (TextUtils.isEmpty(s.toString())) {
                    handler.removeMessages(1001);
                    keyword = null;
                    clearButton.performClick();
                } else {
                    keyword = s.toString();
                    handler.removeMessages(1001);
                    if (keyword.length() > 0) {
                        // debounce: search only after typing pauses
                        Message msg = new Message();
                        msg.what = 1001;
                        msg.obj = keyword;
                        // For example, typing "6", "0", "0" quickly removes each earlier pending
                        // 1001 message, so only "600" is queried, 500 ms after the last key.
                        handler.sendMessageDelayed(msg, 500L);
                    } else {
                        if (searchLogAdapter == null) {
                            searchLogAdapter = new SearchLogAdapter(getContext(), null);
                        }
                        listView.setAdapter(searchLogAdapter);
                        searchLogAdapter.setSelectedIndex(0);
                        showResultList();
                    }
                }
            }
        });


        // refreshSearchLog below needs listView, so it must be looked up before that call; the
        // watcher only uses it on later edits.
        listView = findViewById(R.id.search_list);
        listView.setOnItemClickListener(this);

        emptyView = findViewById(R.id.empty_view);

        hintView = findViewById(R.id.search_hint);
        refreshSearchLog();

        // A click on the layout itself empties the text, which through the watcher resets keyword
        // and clicks the clear button.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                searchEdit.setText("");
            }
        });
    }


    /**
     * Loads up to 50 entries through getSearchLogList and reuses the existing adapter when there
     * is one. The log becomes the current adapter with row 0 selected for key navigation. A null
     * or empty log hides the list view entirely.
     */
    private void refreshSearchLog() {
        List<SearchLog> searchLogs = getSearchLogList();
        if (searchLogAdapter == null) {
            searchLogAdapter = new SearchLogAdapter(getContext(), searchLogs);
        } else {
            searchLogAdapter.setData(searchLogs);
        }
        listView.setAdapter(searchLogAdapter);
        searchLogAdapter.setSelectedIndex(0);
        if (searchLogs == null || searchLogs.size() == 0) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
    }


    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void showResultList() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the result adapter's matchesLocal to decide whether the text can be answered from data
     * it already holds. Otherwise the fetcher is asked; it was created with handler, the same
     * object that dispatches codes 1002–1004.
     */
    private void querySearch(String s) {
        if (stockAdapter == null) {
            return;
        }
        boolean canSearchInLocal = stockAdapter.matchesLocal(s);
        if (canSearchInLocal) {
            stockAdapter.searchLocally(s);
        } else {
            if (searchRequester != null) {
                searchRequester.fetch(s);
            }
        }
    }

    /**
     * Results are dropped when null or when their key differs from keyword. For example, a late
     * answer for "60" is ignored once the user has typed "600".
     */
    private void showSearchResult(ArrayList<EQBasicStockInfo> results, String resultKey) {
        if (results == null) {
            return;
        } else if (!TextUtils.equals(resultKey, keyword)) {
            return;
        }
        // A single result for a key that checkStockNum accepts is taken at once without showing
        // the list. It is logged to statistics, reported to the listener and passed to
        // onStockChosen as source 0, which clears the box.
        if (results.size() == 1 && HexinUtils.checkStockNum(resultKey)) {
            EQBasicStockInfo info = results.get(0);
            Statistics.recordStockSearch(info.mStockCode, previousText);
            notifyStockSelected(info);
            onStockChosen(0, info);
            return;
        }
        if (stockAdapter == null) {
            stockAdapter = new SearchResultAdapter(getContext());
        }
        // Otherwise the result adapter becomes current, with row 0 selected so arrow keys and
        // Enter have a starting point.
        listView.setAdapter(stockAdapter);
        stockAdapter.setSelectedIndex(0);
        hintView.setVisibility(View.GONE);
        stockAdapter.setResults(results, resultKey);
    }

    /**
     * Shared by the debounce and the fetcher. Code 1001 runs a query, 1003 shows the empty view,
     * and 1002 and 1004 show results whose key is read from the message data under "bundle_key".
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    Logger.i("AM_SEARCHER", "PSStockSearchView HANDLER_REQUEST_DATA");
                    // A second guard beside removeMessages: the query runs only if the message's
                    // text still equals the current keyword.
                    if (keyword != null && keyword.equals((String) msg.obj) && searchRequester != null) {
                        querySearch(keyword);
                    }
                    break;
                case 1003:
                    showEmptyView();
                    break;
                case 1002:
                case 1004:
                    // Set before showSearchResult, because its auto-select path reaches
                    // onStockChosen, which reads saveToDb at once.
                    saveToDb = msg.what == 1002;
                    Logger.i("AM_SEARCHER", "PSStockSearchView" + msg.what);
                    showResultList();
                    @SuppressWarnings("unchecked") final ArrayList<EQBasicStockInfo> data = (ArrayList<EQBasicStockInfo>) msg.obj;
                    showSearchResult(data, BundleUtils.getString(msg.getData(), "bundle_key"));
                    break;
                default:
                    break;
            }
        }
    };


    public List<SearchLog> getSearchLogList() {
        return MiddlewareProxy.querySearchLog(50);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews looks up child views, so it can only run once inflation has finished, not in
        // the constructors.
        initViews();
    }

    public int getClassType() {
        return 0;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        EQBasicStockInfo info = null;
        int source = 0;
        ListAdapter adapter = listView.getAdapter();
        if (adapter instanceof SearchLogAdapter) {
            source = 1;
            info = (EQBasicStockInfo) adapter.getItem(index);
            recordSearchLog(info);
            notifyStockSelected(info);
        } else if (adapter instanceof SearchResultAdapter) {
            info = (EQBasicStockInfo) adapter.getItem(index);
            notifyStockSelected(info);
        }
        if (info != null) {
            listView.setVisibility(View.VISIBLE);
            onStockChosen(source, info);
        }
    }

    private void recordSearchLog(EQBasicStockInfo info) {
        MiddlewareProxy.recordSearchLog(info);
    }

    private void notifyStockSelected(EQBasicStockInfo info) {
        if (listener != null) {
            listener.onStockSelected(info);
        }
    }

    /**
     * For source 0, an invalid stock returns early and the text stays as it is. A valid one is
     * saved to the database when saveToDb is set, then recorded. For either source, clearing the
     * text fires the watcher, which resets keyword.
     */
    private void onStockChosen(int source, EQBasicStockInfo info) {
        if(source == 0){
            if (!HexinUtils.isStockInfoValidate(info)) {
                return;
            }
            if (saveToDb) {
                MiddlewareProxy.updateStockInfoToDb(info);
            }
            recordSearchLog(info);
        }
        searchEdit.setText("");
    }

    public String getReqStr() {
        return null;
    }

    /**
     * Posted to the view's message queue so callers on any thread can show a centred toast.
     */
    public void showToast(final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                ToastUtils toast = ToastUtils.makeText(getContext(), message, 4000, 0);
                toast.setGravity(Gravity.CENTER);
                toast.show();
            }
        });
    }


    /**
     * Arrow keys move the selection inside this view. Delete and Enter go to the edit text first
     * and are then handled here, and their result is what is returned. Every other key goes only
     * to the edit text.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only key-down events are acted on; other actions return false.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean handled;
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    handled = handleArrowKeyEvent(false);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    handled = handleArrowKeyEvent(true);
                    break;
                case KeyEvent.KEYCODE_DEL:
                    searchEdit.onKeyDown(keyCode, event);
                    handled = handleDelKeyEvent2();
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    searchEdit.onKeyDown(keyCode, event);
                    handled = handleEnterKeyEvent2();
                    break;
                default:
                    handled = searchEdit.onKeyDown(keyCode, event);
                    break;
            }
            return handled;
        } else {
            return false;
        }
    }


    /**
     * Enter acts like a click on the selected row. An out-of-range index is consumed with no
     * action. It returns false when there is no adapter or the list is empty. An adapter that is
     * not a SelectableAdapter gets true with no action.
     */
    private boolean handleEnterKeyEvent2() {
        Logger.d("AM_PS", "SearchView handleDelKeyEvent() called");
        boolean handled = true;
        if (isResultEmpty()) {
            handled = false;
        } else {
            ListAdapter adapter = listView.getAdapter();
            if (adapter == null) {
                handled = false;
            } else {
                if (adapter instanceof SelectableAdapter) {
                    SelectableAdapter selectable = (SelectableAdapter) adapter;
                    int position = selectable.getSelectedIndex();
                    if (position < 0 || position >= listView.getAdapter().getCount()) {
                        return true;
                    }
                    onItemClick(null, null, position, 0);
                }
            }
        }
        return handled;
    }

    /**
     * Returns true, after re-clearing the text, only when keyword is empty. Otherwise it returns
     * false, so the delete counts as unhandled.
     */
    private boolean handleDelKeyEvent2() {
        Logger.d("AM_PS", "SearchView handleDelKeyEvent() called");
        boolean handled = false;
        // keyword only ever receives non-empty text, so it is empty only before anything has been
        // typed or after the box has been cleared.
        if (TextUtils.isEmpty(keyword)) {
            searchEdit.setText("");
            handled = true;
        }
        return handled;
    }

    /**
     * Counts a missing list view or a missing adapter as empty, so callers can treat all three
     * cases alike.
     */
    private boolean isResultEmpty() {
        return listView == null || listView.getAdapter() == null || listView.getAdapter().isEmpty();
    }

    /**
     * Moves the selection one row and scrolls the list to it. Up at row 0 is consumed without
     * moving. Down on the last row returns false. For example, with 3 rows and row 1 selected,
     * Down selects row 2; pressed again, 2 >= 3 - 1 gives false.
     */
    private boolean handleArrowKeyEvent(boolean isUp) {
        Logger.d("AM_PS", "SearchView handleEnterKeyEvent() called");
        boolean handled = true;
        if (isResultEmpty()) {
            handled = false;
        } else {
            ListAdapter adapter = listView.getAdapter();
            if (adapter == null) {
                handled = false;
            } else {
                if (adapter instanceof SelectableAdapter) {
                    SelectableAdapter selectable = (SelectableAdapter) adapter;
                    int position = selectable.getSelectedIndex();
                    if (isUp) {
                        if (position <= 0) {
                            return true;
                        } else if (position >= selectable.getCount()) {
                            handled = false;
                        } else {
                            selectable.setSelectedIndex(position - 1);
                            listView.setSelection(position - 1);
                        }
                    } else {
                        if (position < 0) {
                            return true;
                        } else if (position >= selectable.getCount() - 1) {
                            handled = false;
                        } else {
                            selectable.setSelectedIndex(position + 1);
                            listView.setSelection(position + 1);
                        }
                    }
                } else {
                    handled = false;
                }
            }
        }
        return handled;
    }

    /**
     * Clicks on the clear button, including those made by the watcher, go to the mode switch bar.
     * clearButton is set in initViews, so this must follow inflation. It also reloads the log.
     */
    public void initStockSearch(PSModeSwitchBtnBar modeSwitchBar) {
        clearButton.setOnClickListener(modeSwitchBar);
        refreshSearchLog();
    }

    public void clearEditView() {
        searchEdit.setText("");
    }

    public void editViewRequestFocus() {
        searchEdit.requestFocus();
    }

    /**
     * Only one listener is kept; each call replaces the previous one.
     */
    public void setStockSearchSuccessListener(StockSearchListener listener) {
        this.listener = listener;
    }

    public interface StockSearchListener {
        void onStockSelected(EQBasicStockInfo info);
    }

}
