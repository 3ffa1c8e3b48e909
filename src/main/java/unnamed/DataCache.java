package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The curves that the chart pages received last, by stock code (AppCore.getDataCache()): the
 * time-shares (getFenshi / putFenshi) and the K lines (getKline / putKline). A page that shows again
 * draws the stored answer until the new one comes (CurveCtrl.readCache / writeCache).
 */
public class DataCache {

    private final Map<String, byte[]> fenshi = new HashMap<>();
    private final Map<String, byte[]> kline = new HashMap<>();
    private byte[] selfcodeList;

    public synchronized Object getFenshi(String code) {
        return read(fenshi.get(code));
    }

    public synchronized void putFenshi(String code, byte[] data) {
        fenshi.put(code, data);
    }

    public synchronized Object getKline(String code) {
        return read(kline.get(code));
    }

    public synchronized void putKline(String code, byte[] data) {
        kline.put(code, data);
    }

    /** The self-stock list's last answer (SelfcodeTable): kept as it hides, shown as it comes back. */
    public synchronized void put(byte[] data) {
        selfcodeList = data;
    }

    public synchronized DataMessage get() {
        Message2 message = read(selfcodeList);
        return message instanceof DataMessage ? (DataMessage) message : null;
    }

    private static Message2 read(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return Message2.fromJson(new JSONObject(new String(data, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            return null;
        }
    }
}
