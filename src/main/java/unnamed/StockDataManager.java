package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plugininterface.StockListModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The holdings that the user sets by hand (ChicangSetTable): each stock's name, code, amount and
 * cost, in the order kept, saved in the app's settings file "chicang_set". They are one list, of
 * no shareholder account ("").
 */
public class StockDataManager {

    private static final String FILE = "chicang_set";
    private static final String KEY = "stocks";
    private static StockDataManager instance;

    private final ArrayList<StockListModel> stocks = new ArrayList<>();

    public static synchronized StockDataManager getInstance() {
        if (instance == null) {
            instance = new StockDataManager();
            instance.load();
        }
        return instance;
    }

    /** The accounts whose holdings are kept: the one list, or none while it is empty. */
    public synchronized List<String> getAccounts() {
        return stocks.isEmpty() ? Collections.<String>emptyList() : Collections.singletonList("");
    }

    public synchronized ArrayList<StockListModel> getStockList() {
        return new ArrayList<>(stocks);
    }

    /** Keeps the stock (in its place where its code is kept already); false without a code. */
    public synchronized boolean saveStock(StockListModel model) {
        if (model == null || model.stockCode == null || model.stockCode.isEmpty()) {
            return false;
        }
        int index = indexOf(model.stockCode);
        if (index >= 0) {
            stocks.set(index, model);
        } else {
            stocks.add(model);
        }
        store();
        return true;
    }

    public synchronized void removeStock(String code) {
        int index = indexOf(code);
        if (index >= 0) {
            stocks.remove(index);
            store();
        }
    }

    private int indexOf(String code) {
        for (int i = 0; i < stocks.size(); i++) {
            if (stocks.get(i).stockCode.equals(code)) {
                return i;
            }
        }
        return -1;
    }

    private SharedPreferences prefs() {
        return HexinApplication.getAppContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private void load() {
        try {
            JSONArray array = new JSONArray(prefs().getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                StockListModel model = new StockListModel();
                model.stockname = json.optString("name");
                model.stockCode = json.optString("code");
                model.chicang = json.optString("chicang");
                model.chenben = json.optString("chenben");
                stocks.add(model);
            }
        } catch (JSONException e) {
            stocks.clear();
        }
    }

    private void store() {
        JSONArray array = new JSONArray();
        try {
            for (StockListModel model : stocks) {
                array.put(new JSONObject().put("name", model.stockname).put("code", model.stockCode)
                        .put("chicang", model.chicang).put("chenben", model.chenben));
            }
        } catch (JSONException e) {
            return;
        }
        prefs().edit().putString(KEY, array.toString()).apply();
    }
}
