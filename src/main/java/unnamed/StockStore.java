package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * The stock search's store (AndroidStockSearch): the stocks that the quote server named for the
 * searches, which the search suggests while a code or a name is typed, and the log of the stocks
 * searched, newest first.
 */
public class StockStore extends SQLiteOpenHelper implements StockTable {

    private static final String DATABASE = "stock_search.db";

    public StockStore(Context context) {
        super(context, DATABASE, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE stocks (_id INTEGER PRIMARY KEY AUTOINCREMENT, code TEXT UNIQUE, name TEXT)");
        db.execSQL("CREATE TABLE search_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addStock(String code, String name) {
        ContentValues values = new ContentValues();
        values.put("code", code);
        values.put("name", name);
        getWritableDatabase().insertWithOnConflict("stocks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stocks whose code starts with text or whose name holds it: columns _id, code, name. */
    public Cursor queryStocks(String text) {
        return getReadableDatabase().rawQuery("SELECT _id, code, name FROM stocks WHERE code LIKE ? OR name LIKE ? ORDER BY code LIMIT 50",
                new String[] {text + "%", "%" + text + "%"});
    }

    /** The search's requests go under its page (frame 2299), with the text as "searchkey=". */
    private static final int SEARCH_FRAME = 2299;

    /** Hears the quote server's answer to a search. */
    public interface SearchListener {
        /** The server named stocks for the text: the store keeps them. */
        void onFound();

        /** The server knows no stock for the text: its answer's message. */
        void onNone(String message);
    }

    /**
     * Asks the quote server for the stocks whose code starts with text or whose name holds it; keeps
     * those that it names. The listener hears the answer (on the main thread, as every answer).
     */
    public void search(String text, final SearchListener listener) {
        DataReceiver receiver = new DataReceiver() {
            @Override
            public void receive(BaseMessage message) {
                InstanceManager.removeInstance(this);
                if (message instanceof ErrorMessage) {
                    listener.onNone(((ErrorMessage) message).getContent());
                } else if (message instanceof com.evtanix.middleware.data.mobile.StuffTableStruct) {
                    com.evtanix.middleware.data.mobile.StuffTableStruct table =
                            (com.evtanix.middleware.data.mobile.StuffTableStruct) message;
                    String[] codes = table.getData(4);
                    String[] names = table.getData(55);
                    for (int i = 0; codes != null && names != null && i < codes.length; i++) {
                        addStock(codes[i], names[i]);
                    }
                    listener.onFound();
                }
            }
        };
        com.evtanix.middleware.MiddlewareProxy.request(SEARCH_FRAME, StockInfoFetcher.PAGE_ID,
                InstanceManager.getInstanceId(receiver), "searchkey=" + text);
    }

    /** Logs a search of the stock called name: it moves to the top of the log. */
    public void addSearchLog(String name) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("search_log", "name = ?", new String[] {name});
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.insert("search_log", null, values);
    }

    public SearchLogTable getSearchLogTable() {
        return new SearchLogTable();
    }

    /** The log of searches. */
    public class SearchLogTable {

        /** The count latest searches, newest first: columns _id, name, code. */
        public Cursor queryLatest(int count) {
            return getReadableDatabase().rawQuery("SELECT search_log._id, search_log.name, stocks.code FROM search_log"
                    + " LEFT JOIN stocks ON stocks.name = search_log.name ORDER BY search_log._id DESC LIMIT ?",
                    new String[] {String.valueOf(count)});
        }
    }

    private final java.util.List<SelfStockListener> selfStockListeners =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    public boolean isSelfStock(String code) {
        return com.evtanix.middleware.MiddlewareProxy.isSelfStock(code);
    }

    /** A control that shows a stock hears when it enters or leaves the watch list. */
    public void addSelfStockListener(SelfStockListener listener) {
        if (!selfStockListeners.contains(listener)) {
            selfStockListeners.add(listener);
        }
        com.evtanix.middleware.MiddlewareProxy.addSelfStockChangeListener(this);
    }

    public void removeSelfStockListener(SelfStockListener listener) {
        selfStockListeners.remove(listener);
    }

    /** The watch list changed (MiddlewareProxy tells it): the controls of that stock hear it. */
    public void selfStockChange(boolean added, String code) {
        for (SelfStockListener listener : selfStockListeners) {
            if (TextUtils.equals(code, listener.getStockCode())) {
                if (added) {
                    listener.onChangeToSelfStock();
                } else {
                    listener.onChangeToNotSelfStock();
                }
            }
        }
    }

    /** An index code (AppCore.isIndex) is of the index type, any other of the stock type. */
    @Override
    public int getStockType(String code) {
        return AppCore.isIndex(code) ? QuoteProvider.TYPE_INDEX : QuoteProvider.TYPE_STOCK;
    }

    @Override
    public void addListener(SelfStockListener listener) {
        addSelfStockListener(listener);
    }

    @Override
    public void removeListener(SelfStockListener listener) {
        removeSelfStockListener(listener);
    }
}
