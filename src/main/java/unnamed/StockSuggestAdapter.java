package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The stock search's suggestions (AndroidStockSearch's input): the stocks of the store whose code
 * starts with the typed text or whose name holds it. Each text is asked of the quote server once:
 * the stocks that it names are suggested too, and where neither knows one, its answer shows.
 */
public class StockSuggestAdapter extends CursorAdapter {

    private final StockStore store;
    /** The texts asked of the server once already. */
    private final Set<String> askedTexts = Collections.synchronizedSet(new HashSet<String>());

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
        final boolean noneHere = stocks.getCount() == 0;
        if (askedTexts.add(text)) {
            store.search(text, new StockStore.SearchListener() {
                @Override
                public void onFound() {
                    // The suggestions are made again with the stocks that the server named.
                    getFilter().filter(text);
                }

                @Override
                public void onNone(String message) {
                    if (noneHere) {
                        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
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
