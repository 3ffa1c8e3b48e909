/*
 * Wraps a single-line auto-complete box whose drop-down offers the codes kept by saveSearchCode,
 * and turns both a drop-down pick and a keyboard action into a RuntimeParam for the one registered
 * listener. A back key release is offered to the listener before normal handling. The page's
 * lifecycle calls either re-apply the text colour (onForeground) or close the drop-down
 * (onBackGround, onRemove).
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.RuntimeParam;

/**
 * The stock search box of the trading lists (RZRQSearchPage): a code typed and confirmed on the
 * keyboard, or one picked from the codes searched before (the drop-down), goes to the listener as
 * a RuntimeParam with its stockCode.
 */
public class HexinStockSearchView extends LinearLayout {

    /** Hears the box's searches. */
    public interface HexinStockSearchListener {
        void hexinStockSearchOnItemClick(RuntimeParam runtimeParam);

        void hexinStockOnImeAction(RuntimeParam runtimeParam);

        /** Whether the back key was used up. */
        boolean hexinStockOnKeyBack();
    }

    /**
     * Backs historyAdapter, so it is changed only through the adapter and the drop-down shows each
     * change; newest code first, with no duplicates, because saveSearchCode removes a code before
     * inserting it.
     */
    private final List<String> searchedCodes = new ArrayList<>();
    private final AutoCompleteTextView codeEdit;
    private final ArrayAdapter<String> historyAdapter;
    private HexinStockSearchListener listener;

    public HexinStockSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        codeEdit = new AutoCompleteTextView(context);
        codeEdit.setSingleLine(true);
        // A threshold of 1 opens the drop-down of matching earlier codes after one typed
        // character.
        codeEdit.setThreshold(1);
        codeEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        historyAdapter = new ArrayAdapter<>(context, android.R.layout.simple_dropdown_item_1line, searchedCodes);
        codeEdit.setAdapter(historyAdapter);
        codeEdit.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.hexinStockSearchOnItemClick(param((String) parent.getItemAtPosition(position)));
            }
        });
        // Any editor action sends the trimmed text, which may be empty; returning true marks the
        // action as handled, while with no listener false lets default handling run.
        codeEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (listener == null) {
                return false;
            }
            listener.hexinStockOnImeAction(param(v.getText().toString().trim()));
            return true;
        });
        addView(codeEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The code goes both into the constructor and into stockCode, the field that saveSearchCode
     * reads back.
     */
    private static RuntimeParam param(String code) {
        RuntimeParam param = new RuntimeParam(1, code);
        param.stockCode = code;
        return param;
    }

    public void setHexinStockSearchListener(HexinStockSearchListener listener) {
        this.listener = listener;
    }

    public void removeHexinStockSearchListener() {
        listener = null;
    }

    /** Keeps the searched code first among the box's earlier codes. */
    public void saveSearchCode(RuntimeParam runtimeParam) {
        // Null params and empty codes are ignored; e.g. saving "600000" when the list is [000001,
        // 600000] gives [600000, 000001].
        if (runtimeParam != null && runtimeParam.stockCode != null && !runtimeParam.stockCode.isEmpty()) {
            historyAdapter.remove(runtimeParam.stockCode);
            historyAdapter.insert(runtimeParam.stockCode, 0);
            historyAdapter.notifyDataSetChanged();
        }
    }

    public void clearPopupView() {
        codeEdit.dismissDropDown();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release is offered, so the listener sees one call per press; if it returns
        // false the event goes on to the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && listener != null && listener.hexinStockOnKeyBack()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void initTheme() {
        codeEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    public void onForeground() {
        initTheme();
    }

    /**
     * Closes any open drop-down when the page leaves the foreground; onRemove does the same.
     */
    public void onBackGround() {
        clearPopupView();
    }

    public void onRemove() {
        clearPopupView();
    }
}
