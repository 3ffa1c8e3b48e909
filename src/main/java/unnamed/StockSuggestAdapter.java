package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The stock search's suggestions (AndroidStockSearch's input): the stocks of the store whose code
 * starts with the typed text or whose name holds it; a whole code (six digits) that the store does
 * not hold is asked of the quote server, and suggested once the server has named it.
 */
public class StockSuggestAdapter extends CursorAdapter {

    private final StockStore store;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The codes asked of the server once already. */
    private final Set<String> askedCodes = Collections.synchronizedSet(new HashSet<String>());

    public StockSuggestAdapter(Context context, Cursor cursor, StockStore store) {
        super(context, cursor, 0);
        this.store = store;
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        String text = constraint == null ? "" : constraint.toString().trim();
        if (text.isEmpty()) {
            return null;
        }
        Cursor stocks = store.queryStocks(text);
        if (stocks.getCount() == 0 && text.matches("\\d{6}") && askedCodes.add(text)) {
            // The suggestions are made again once the server has named the stock.
            store.lookUp(text, () -> mainHandler.post(() -> getFilter().filter(text)));
        }
        return stocks;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(cursor.getString(2));
        ((TextView) view.findViewById(android.R.id.text2)).setText(cursor.getString(1));
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        return cursor == null ? "" : cursor.getString(1);
    }

    public String getCode(int position) {
        Cursor cursor = (Cursor) getItem(position);
        return cursor == null ? null : cursor.getString(1);
    }

    public String getName(int position) {
        Cursor cursor = (Cursor) getItem(position);
        return cursor == null ? null : cursor.getString(2);
    }
}
