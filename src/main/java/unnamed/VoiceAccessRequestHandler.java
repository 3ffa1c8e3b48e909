/*
 * Each request runs on its own thread. requestVoiceItems and requestOperationItems build a path
 * and call request, which fetches and parses the answer, then posts to the main looper. There keep
 * stores the model under its tab and kind, and the listener receives it. The four kept models are
 * written only on the main thread. For a given tab and kind, whichever answer arrives later
 * replaces the earlier one, regardless of which request was sent first.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.util.HexinUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Asks the server for the voice assistant's tips of a stock's time-share tab ("2" the quote tab,
 * "3" the money-flow tab): the questions about the stock (/voiceaccess/items) and the promoted pages
 * (/voiceaccess/operations). The answer reaches the listener on the main thread; a failed request
 * hands back the model the listener had. The last answers of each tab are kept for the tab's view.
 * planAClosed / zijinPlanAClosed turn the tips of the quote / money-flow tab off.
 */
public class VoiceAccessRequestHandler {

    /** What shows the tips: it asks for them and takes the two answers. */
    public interface ReceiveListener {
        void request(String type, EQBasicStockInfo stockInfo);

        void receive(VoiceAccessModel model);

        void operationReceive(VoiceAccessModel model);
    }

    public static boolean planAClosed;
    public static boolean zijinPlanAClosed;

    private static final VoiceAccessRequestHandler INSTANCE = new VoiceAccessRequestHandler();

    /**
     * Posting through this handler puts keep and the listener calls on the main thread, so the
     * kept models are written only there.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each model is null until its tab and kind first answers; a failed request overwrites it with
     * the caller's current model.
     */
    private VoiceAccessModel pankouDataModel;
    private VoiceAccessModel pankouOperationModel;
    private VoiceAccessModel zijinDataModel;
    private VoiceAccessModel zijinOperationModel;

    public static VoiceAccessRequestHandler getInstance() { return INSTANCE; }

    public VoiceAccessModel getPankouDataModel() { return pankouDataModel; }
    public VoiceAccessModel getPankouOperationModel() { return pankouOperationModel; }
    public VoiceAccessModel getZijinDataModel() { return zijinDataModel; }
    public VoiceAccessModel getZijinOperationModel() { return zijinOperationModel; }

    public void requestVoiceItems(String type, ReceiveListener listener, EQBasicStockInfo stockInfo, VoiceAccessModel current) {
        // A missing stock or code still sends the request, with an empty code.
        String code = stockInfo == null || stockInfo.mStockCode == null ? "" : stockInfo.mStockCode;
        request("/voiceaccess/items?type=" + encode(type) + "&code=" + encode(code), type, false, listener, current);
    }

    public void requestOperationItems(String type, ReceiveListener listener, EQBasicStockInfo stockInfo, VoiceAccessModel current) {
        // Operations are asked for by tab type alone, so the same type gives the same path for
        // every stock.
        request("/voiceaccess/operations?type=" + encode(type), type, true, listener, current);
    }

    private static String encode(String text) {
        try {
            // A null text is sent as an empty value instead of throwing.
            return URLEncoder.encode(text == null ? "" : text, "utf-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }

    private void request(final String path, final String type, final boolean operations, final ReceiveListener listener,
            final VoiceAccessModel current) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                VoiceAccessModel parsed = parse(HexinUtils.requestJsonString(StringUtils.buildUrl(path)));
                // A failed or refused answer hands back current, which may itself be null, so the
                // listener can receive null.
                final VoiceAccessModel model = parsed == null ? current : parsed;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The model is kept before the listener runs, so a getter called from the
                        // listener already returns it; the listener must not be null.
                        keep(type, operations, model);
                        if (operations) {
                            listener.operationReceive(model);
                        } else {
                            listener.receive(model);
                        }
                    }
                });
            }
        }).start();
    }

    private void keep(String type, boolean operations, VoiceAccessModel model) {
        // Types other than "2" and "3" still reach the listener but are not kept.
        if ("2".equals(type)) {
            if (operations) {
                pankouOperationModel = model;
            } else {
                pankouDataModel = model;
            }
        } else if ("3".equals(type)) {
            if (operations) {
                zijinOperationModel = model;
            } else {
                zijinDataModel = model;
            }
        }
    }

    /** The answer's items, or null when it is missing, unreadable or refused. */
    static VoiceAccessModel parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject answer = new JSONObject(json);
            // A missing status reads as -1, so only an explicit 0 is accepted.
            if (answer.optInt("status", -1) != 0) {
                return null;
            }
            VoiceAccessModel model = new VoiceAccessModel();
            JSONArray items = answer.optJSONArray("items");
            // An answer with status 0 but no items array gives an empty model rather than null, so
            // it replaces what the listener had.
            for (int i = 0; items != null && i < items.length(); i++) {
                // An entry that is not an object throws, and the whole answer is then dropped as
                // null.
                JSONObject o = items.getJSONObject(i);
                VoiceAccessItem item = new VoiceAccessItem();
                item.setName(o.optString("name"));
                // Absent fields stay null, except name, which becomes an empty string.
                item.setQueryText(o.optString("query", null));
                item.setNeedsStockCode(o.optBoolean("needcode"));
                item.setJumpUrl(o.optString("url", null));
                item.setItemType(o.optString("itemtype", null));
                item.setStatId(o.optString("stat", null));
                item.setSourceType("0");
                // Ids are positions counted from 1, so the third entry gets "3".
                item.setItemId(String.valueOf(i + 1));
                model.getItems().add(item);
            }
            return model;
        } catch (org.json.JSONException e) {
            Logger.e("VoiceAccessRequestHandler", "unreadable answer: " + e);
            return null;
        }
    }
}
