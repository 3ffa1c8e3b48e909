package unnamed;

import android.text.TextUtils;

import com.evtanix.util.HexinUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A simulated contest's ranking, read from its address (a JSON answer: errorcode "0" and data, a
 * list of the ranked players: rank, name, rate) on a background thread; the listener hears the
 * players, or null and false where the ranking could not be read.
 */
public class RankDataManager {

    public interface RankDataListener {
        void receiveRealData(List<RankItem> items, boolean success);
    }

    /** A ranked player of a contest: place, name and return. */
    public static class RankItem {
        public String rank;
        public String name;
        public String rate;
    }

    private static final RankDataManager INSTANCE = new RankDataManager();

    public static RankDataManager getInstance() {
        return INSTANCE;
    }

    public void request(final RankDataListener listener, final String url, String gameId) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<RankItem> items = null;
                String response = HexinUtils.requestJsonString(url);
                try {
                    JSONObject answer = response == null ? null : new JSONObject(response);
                    JSONArray data = answer == null ? null : answer.optJSONArray("data");
                    if (data != null && TextUtils.equals(answer.optString("errorcode").trim(), "0")) {
                        items = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject player = data.getJSONObject(i);
                            RankItem item = new RankItem();
                            item.rank = player.optString("rank");
                            item.name = player.optString("name");
                            item.rate = player.optString("rate");
                            items.add(item);
                        }
                    }
                } catch (Exception e) {
                    Logger.printStackTrace(e);
                }
                listener.receiveRealData(items, items != null);
            }
        });
    }
}
