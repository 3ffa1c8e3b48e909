/*
 * Shows the user's held stocks as an editable, reorderable list in which each row has a name, a
 * code, a chicang field, a chenben field and a checkbox for deletion. The outer list and its inner
 * StockAdapter share two lists: stockList backs every row, and checkedCodes holds the codes of
 * rows ticked for deletion. Row edits exist only in the visible EditTexts until saveChicangSetData
 * copies them back into stockList and StockDataManager. That save runs on drag, on each checkbox
 * click and when the page goes to the background. Deletion takes two steps: onClick collects
 * codes, then deleteStock removes them from both the list and the store and reports the selection
 * state to the DeleteButtonListener.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TouchInterceptor;
import com.evtanix.android.weituo.WeiTuoCalculateUtil;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plugininterface.StockListModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.PageLifecycle;
import unnamed.UiManager;
import unnamed.RuntimeParam2;
import unnamed.RuntimeDataManager2;
import unnamed.StockDataManager;

/**
 * 类名：ChicangSetTable 功能：持仓设置tab
 */
public class ChicangSetTable extends TouchInterceptor implements PageLifecycle,
        OnClickListener,
        TouchInterceptor.DragListener,
        TouchInterceptor.DropListener,
        TouchInterceptor.RemoveListener {

    /**
     * Callback for the host screen. notifyDeleteButton(true) is sent when a checkbox is ticked,
     * and false when the last tick is cleared or after a deletion. notifyaddlogo(true) is sent
     * when a deletion leaves the list empty.
     */
    public interface DeleteButtonListener {
        public void notifyDeleteButton(Boolean enable);

        public void notifyaddlogo(Boolean show);
    }

    private StockAdapter adapter;
    private DeleteButtonListener deleteButtonListener;
    /**
     * Backing rows for the adapter, in display order. Indexes here equal list positions, which
     * drop, onClick and saveChicangSetData rely on.
     */
    private ArrayList<StockListModel> stockList = new ArrayList<StockListModel>();
    /**
     * Stock codes are stored rather than positions, so the selection survives reordering; getView
     * rebuilds each row's checkbox from this list.
     */
    private ArrayList<String> checkedCodes = new ArrayList<String>();// 要删除的code

    public ChicangSetTable(Context context) {
        super(context);
    }

    public ChicangSetTable(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public StockAdapter getAdapter() {
        return adapter;
    }

    /**
     * The adapter is created before init because init calls adapter.notifyDataSetChanged.
     * Multi-choice mode lets the list keep the checked positions that drop rearranges.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        adapter = new StockAdapter();
        this.setDropListener(this);
        this.setDragListener(this);
        this.setRemoveListener(this);
        this.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        init();
        setAdapter(adapter);
        setDivider(new ColorDrawable(
                ThemeManager.getColor(getContext(), 2131559077)));
        setDividerHeight(1);
        setSelector(ThemeManager.getDrawableRes(getContext(),
                2130839227));
    }

    /**
     * Rebuilds stockList from scratch, one account at a time, from the holdings
     * WeiTuoCalculateUtil derives for that account out of the stored stock list. Earlier deletion
     * ticks are discarded as well.
     */
    public void init() {
        StockDataManager stockDataManager = StockDataManager.getInstance();
        final List<String> accounts = stockDataManager.getAccounts();
        final ArrayList<StockListModel> models = stockDataManager.getStockList();

        stockList.clear();
        checkedCodes.clear();

        // With no accounts the list is left empty and the adapter is not notified here.
        if (accounts == null || accounts.isEmpty()) {
            return;
        }

        for (String accountId : accounts) {
            stockList.addAll(WeiTuoCalculateUtil.getHoldStocks(accountId, models));
        }

        adapter.notifyDataSetChanged();

    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String data) {
        return 0;
    }

    /**
     * Closes the keyboard and writes the visible edits back before the page leaves, because the
     * EditTexts are the only place unsaved values exist.
     */
    @Override
    public void onBackground() {
        hideInput();
        saveChicangSetData();
    }

    @Override
    public void onForeground() {

    }

    @Override
    public void onRemove() {

    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    /**
     * Adds the stock carried by a runtime param as a new row with empty chicang and chenben. The
     * row is shown only when StockDataManager.saveStock reports success, so the list does not show
     * a stock the store refused.
     */
    @Override
    public void parseRuntimeParam(RuntimeParam2 param) {
        Object tmprtDataObject = null;
        if (param != null) {
            tmprtDataObject = param.getData();
        }

        RuntimeDataManager2 runtimeDataManager = null;
        if (tmprtDataObject instanceof RuntimeDataManager2) {
            runtimeDataManager = (RuntimeDataManager2) tmprtDataObject;
        }

        if (runtimeDataManager != null) {
            StockDataManager stockDataManager = StockDataManager.getInstance();

            StockListModel model = new StockListModel();
            model.stockname = runtimeDataManager.name;
            model.stockCode = runtimeDataManager.code;
            model.chicang = "";
            model.chenben = "";

            if (stockDataManager.saveStock(model)) {
                adapter.addStock(model);
            }
        }

    }

    /**
     * Adapter over the outer stockList. It keeps no copy, so changes made by the outer class show
     * up after notifyDataSetChanged.
     */
    class StockAdapter extends BaseAdapter {
        String emptyValue = "--";
        String defaultName; // 默认名称
        int itemLayout = 2130904240;

        public StockAdapter() {
            defaultName = ChicangSetTable.this.getResources().getString(
                    2131230770);
        }

        public void addStock(StockListModel info) {
            ChicangSetTable.this.stockList.add(info);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return ChicangSetTable.this.stockList == null ? 0
                    : ChicangSetTable.this.stockList.size();
        }

        @Override
        public Object getItem(int position) {
            return ChicangSetTable.this.stockList.get(position);
        }

        /**
         * Every row reports the same id, the layout resource value.
         */
        @Override
        public long getItemId(int position) {
            return itemLayout;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The click listener is attached only when a row view is first inflated; recycled
            // views keep it.
            if (convertView == null) {
                convertView = View.inflate(getContext(), itemLayout, null);
                CheckedTextView checkedTextView = (CheckedTextView) convertView
                        .findViewById(R.id.checkbox);
                checkedTextView.setOnClickListener(ChicangSetTable.this);
            }

            TextView textView1 = (TextView) convertView
                    .findViewById(R.id.stockname);
            // Spaces are stripped, then names longer than five characters are cut to three
            // characters plus "..". For example, "ABCDEFG" shows as "ABC..", while "ABCDE" stays
            // whole.
            String text = defaultName;
            if (ChicangSetTable.this.stockList != null) {
                text = ChicangSetTable.this.stockList.get(position).stockname;
            }
            if (text != null) {
                text = text.replaceAll(" ", "");
            }

            if (text != null && text.length() > 5) {
                text = text.substring(0, 3) + "..";
            }

            textView1.setText(text);
            textView1.setTextColor(ThemeManager.getColor(getContext(),
                    2131559383));

            TextView textView2 = (TextView) convertView
                    .findViewById(R.id.stockcode);
            text = emptyValue;
            if (ChicangSetTable.this.stockList != null) {
                text = ChicangSetTable.this.stockList.get(position).stockCode;
            }
            textView2.setText(text);
            textView2.setTextColor(ThemeManager.getColor(getContext(),
                    2131558868));

            // Empty or null values set an empty string, so a recycled row does not keep the
            // previous row's number.
            EditText chicangEditText = (EditText) convertView
                    .findViewById(R.id.chicang);
            text = emptyValue;
            if (ChicangSetTable.this.stockList != null) {
                text = ChicangSetTable.this.stockList.get(position).chicang;
                if (text != null && text.length() > 0) {
                    chicangEditText.setText(text);
                } else {
                    chicangEditText.setText("");
                }

            }

            EditText chenbenEditText = (EditText) convertView
                    .findViewById(R.id.chenben);
            text = emptyValue;
            if (ChicangSetTable.this.stockList != null) {
                text = ChicangSetTable.this.stockList.get(position).chenben;
                if (text != null && text.length() > 0) {
                    chenbenEditText.setText(text);
                }else{
                    chenbenEditText.setText("");
                }

            }

            // The checkbox is first reset, then ticked only when the row's code is in
            // checkedCodes, because a recycled view still carries the old row's tick.
            CheckedTextView checkboxTextView = (CheckedTextView) convertView
                    .findViewById(R.id.checkbox);
            String delStockCode = null;
            if (ChicangSetTable.this.stockList != null) {
                delStockCode = ChicangSetTable.this.stockList.get(position).stockCode;
                checkboxTextView.setChecked(false);
                if (ChicangSetTable.this.checkedCodes.size() > 0) {
                    if (ChicangSetTable.this.checkedCodes.indexOf(delStockCode) >= 0) {
                        checkboxTextView.setChecked(true);
                    }
                }
            }

            convertView.clearFocus();
            return convertView;
        }

        /**
         * Removes the row and reinserts it at the target index: with [A, B, C, D], moveItem(0, 2)
         * gives [B, C, A, D]. The adapter is notified even when from equals to.
         */
        public void moveItem(int from, int to) {
            if (from != to) {
                ChicangSetTable.this.stockList.add(to,
                        ChicangSetTable.this.stockList.remove(from));
            }
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void remove(int which) {

    }

    /**
     * Moves the list's checked positions the same way the row moves, so ticks stay on their stock.
     * Positions missing from the SparseBooleanArray read as false. The positions are rebuilt only
     * when the array has at least one entry.
     */
    @Override
    public void drop(int from, int to) {
        // checked record
        SparseBooleanArray checkBoolArray = getCheckedItemPositions();
        int count = stockList.size();

        if (checkBoolArray.size() > 0) {
            // convert to boolean list
            final ArrayList<Boolean> tempArray = new ArrayList<Boolean>(count);
            for (int i = 0; i < count; i++) {
                tempArray.add(i, checkBoolArray.get(i));
            }

            // reorder
            // move down
            if (from < to) {
                tempArray.add(to, tempArray.remove(from));
            }
            // move up
            else {
                tempArray.add(to, tempArray.remove(from));

            }

            // convert back
            for (int i = 0; i < count; i++) {
                checkBoolArray.put(i, tempArray.get(i));
            }
        }
        adapter.moveItem(from, to);
    }

    /**
     * Saves the visible edits during a drag, so values typed into rows are kept in stockList when
     * rows are reordered.
     */
    @Override
    public void drag(int from, int to) {
        saveChicangSetData();
    }

    /**
     * Edits are saved and the keyboard is hidden first, so values typed into visible rows reach
     * stockList before any later rebinding.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.checkbox && (v instanceof CheckedTextView)) {
            saveChicangSetData();
            hideInput();

            CheckedTextView vCheckedTextView = (CheckedTextView) v;
            vCheckedTextView.setChecked(!vCheckedTextView.isChecked());

            // The code is read from the stockcode view in the same row as the clicked checkbox.
            TextView vStockCode = (TextView) ((View) v.getParent())
                    .findViewById(R.id.stockcode);

            if (vCheckedTextView.isChecked()) {
                checkedCodes.add(vStockCode.getText().toString());
                if (deleteButtonListener != null) {
                    deleteButtonListener.notifyDeleteButton(true);
                }
            } else {
                // Removes one occurrence of the code. The delete button is disabled only once no
                // codes remain.
                checkedCodes.remove(vStockCode.getText().toString());
                if (checkedCodes.size() == 0 && deleteButtonListener != null) {
                    deleteButtonListener.notifyDeleteButton(false);
                }
            }
            // Finds which visible child holds this checkbox and copies the tick into the list's
            // own choice state at position firstVisible plus the child index. For example, child 2
            // with first visible row 10 sets position 12.
            for (int i = 0; i < getChildCount(); i++) {
                if (v == getChildAt(i).findViewById(R.id.checkbox)) {
                    setItemChecked(getFirstVisiblePosition() + i,
                            vCheckedTextView.isChecked());
                }
            }
        }

    }

    /**
     * Each row whose code matches a ticked code is removed from stockList and from
     * StockDataManager. j is stepped back after a removal so that the row shifting into slot j is
     * checked too. Nothing happens when nothing is ticked.
     */
    public void deleteStock() {
        if (checkedCodes != null && checkedCodes.size() > 0) {
            for (int i = 0; i < checkedCodes.size(); i++) {
                for (int j = 0; j < stockList.size(); j++) {
                    if (stockList.get(j).stockCode
                            .equals(checkedCodes.get(i))) {
                        StockDataManager.getInstance().removeStock(
                                stockList.get(j).stockCode);
                        stockList.remove(j);
                        j--;
                    }
                }
            }
            // Clears both the code list and the list's choice state so no ticks linger, then
            // refreshes and disables the delete button. notifyaddlogo(true) is sent only when no
            // rows remain.
            checkedCodes.clear();
            clearChoices();
            this.adapter.notifyDataSetChanged();
            if (deleteButtonListener != null) {
                deleteButtonListener.notifyDeleteButton(false);
                if (stockList.size() == 0) {
                    deleteButtonListener.notifyaddlogo(true);
                }
            }

        }

    }

    /**
     * Copies each visible row's chenben and chicang text back into stockList and saves it through
     * StockDataManager, marked with needRefresh "1". Rows off screen are not touched. Always
     * returns true.
     */
    public boolean saveChicangSetData() {

        StockDataManager stockDataManager = StockDataManager.getInstance();

        int childCount = getChildCount();

        // Child i shows adapter position startPos + i, which is also its index in stockList.
        int startPos = getFirstVisiblePosition();
        StockListModel model;
        for (int i = 0; i < childCount; i++) {
            View vView = getChildAt(i);
            EditText vChenbenEditText = (EditText) vView
                    .findViewById(R.id.chenben);
            EditText vChicangEditText = (EditText) vView
                    .findViewById(R.id.chicang);
            TextView vstockname = (TextView) vView.findViewById(R.id.stockname);
            TextView vstockcode = (TextView) vView.findViewById(R.id.stockcode);
            String chenben = vChenbenEditText.getText().toString();
            String chicang = vChicangEditText.getText().toString();
            String stockCode = vstockcode.getText().toString();
            // The name comes from stockList rather than the row's TextView, because the view holds
            // the shortened, space-stripped name.
            String name = stockList.get(startPos + i).stockname;
            model = new StockListModel();
            model.stockname = name;
            model.stockCode = stockCode;
            model.chicang = chicang;
            model.chenben = chenben;
            model.needRefresh = "1";
            // The old entry is replaced by a new model in the same slot, so the order is
            // unchanged.
            stockList.remove(startPos + i);
            stockList.add(startPos+i,model);
            stockDataManager.saveStock(model);
        }
        return true;
    }

    /**
     * Hides the soft keyboard for whichever view has focus in the current activity. Returns early
     * when there is no UiManager or no focused view.
     */
    private void hideInput() {
        UiManager uiManager = MiddlewareProxy.getUiManager();

        if (uiManager == null) {
            return;
        }

        View currentView = uiManager.getActivity().getCurrentFocus();
        if (currentView != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns the live checkedCodes list itself, so callers see later changes and their own edits
     * affect deleteStock.
     */
    public ArrayList<String> getmDeleteStockList() {
        return checkedCodes;
    }

    public void setDeleteButtonListener(DeleteButtonListener listener) {
        deleteButtonListener = listener;
    }

}
