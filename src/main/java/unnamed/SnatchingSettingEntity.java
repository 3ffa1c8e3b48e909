/*
 * Keeps the quick order's buy and sell settings in memory and mirrors them to a JSON file in the
 * app's files directory. readFromFile builds an entity from that file or gives null. It sets
 * neither the file name nor the listener, so a read entity saves nothing until setFileName is
 * called. Every setter of a setting stores its value and then calls changed, which rewrites the
 * whole file with all fourteen fields and only then tells the listener. The getters only return
 * fields and never touch the file.
 */
package unnamed;

import android.content.Context;

import com.evtanix.plat.android.HexinApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The quick order's settings, for buying and for selling: how the order is sized (entrust type 1 a
 * position, 2 an amount of money, 3 a number of shares), its price (types 1 to 5; the level prices
 * 2 to 4 take the order book's), the amount, the shares (-1: none) and the position (row/column,
 * -1: none). Kept as JSON in the app's file of that name; each change is saved and told to the
 * listener (flag 1).
 */
public class SnatchingSettingEntity {

    /**
     * The types start at 0, which is outside their ranges, so a fresh entity needs ensureDefaults
     * to reach entrust type 1 and price type 5.
     */
    private byte buyEntrustType;
    private byte sellEntrustType;
    private byte buyPriceType;
    private byte sellPriceType;
    private boolean buyLevelPrice;
    private boolean sellLevelPrice;
    /**
     * -1 marks an amount or share count that was never set; isValidValue rejects it, as it does 0.
     */
    private long buyAmount = -1;
    private long sellAmount = -1;
    private long buyVolume = -1;
    private long sellVolume = -1;
    private int buyCangweiRow = -1;
    private int buyCangweiColumn = -1;
    private int sellCangweiRow = -1;
    private int sellCangweiColumn = -1;
    /**
     * Null keeps changed from writing anything, though the listener is still told.
     */
    private String fileName;
    private SettingChangeListener listener;

    /**
     * Null when the application context is not there yet; readFromFile then gives null and changed
     * skips the write.
     */
    private static File file(String name) {
        Context context = HexinApplication.getAppContext();
        return context == null ? null : new File(context.getFilesDir(), name);
    }

    /** The settings kept in the file, null when there are none or they can't be read. */
    public static SnatchingSettingEntity readFromFile(String name) {
        File file = file(name);
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            // Every key must be present with the right type: a single missing or mistyped one
            // throws JSONException, and the whole file yields null rather than a partial entity.
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            SnatchingSettingEntity e = new SnatchingSettingEntity();
            // The cast keeps only the low byte, so a stored 300 reads as 44; ensureDefaults then
            // turns such out-of-range types back into the defaults.
            e.buyEntrustType = (byte) json.getInt("buyEntrustType");
            e.sellEntrustType = (byte) json.getInt("sellEntrustType");
            e.buyPriceType = (byte) json.getInt("buyPriceType");
            e.sellPriceType = (byte) json.getInt("sellPriceType");
            e.buyLevelPrice = json.getBoolean("buyLevelPrice");
            e.sellLevelPrice = json.getBoolean("sellLevelPrice");
            e.buyAmount = json.getLong("buyAmount");
            e.sellAmount = json.getLong("sellAmount");
            e.buyVolume = json.getLong("buyVolume");
            e.sellVolume = json.getLong("sellVolume");
            e.buyCangweiRow = json.getInt("buyCangweiRow");
            e.buyCangweiColumn = json.getInt("buyCangweiColumn");
            e.sellCangweiRow = json.getInt("sellCangweiRow");
            e.sellCangweiColumn = json.getInt("sellCangweiColumn");
            return e;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /** An entrust type outside 1..3 becomes 1 (a position), a price type outside 1..5 becomes 5 (the latest). */
    public void ensureDefaults() {
        // Each side is checked on its own: a buy entrust of 0 becomes 1 while a sell entrust of 2
        // stays, and a price type of 0 or 6 becomes 5. Fields are changed directly without
        // changed(), so the corrected values are neither written nor reported until some setter
        // runs.
        if (buyEntrustType < 1 || buyEntrustType > 3) {
            buyEntrustType = 1;
        }
        if (sellEntrustType < 1 || sellEntrustType > 3) {
            sellEntrustType = 1;
        }
        if (buyPriceType < 1 || buyPriceType > 5) {
            buyPriceType = 5;
        }
        if (sellPriceType < 1 || sellPriceType > 5) {
            sellPriceType = 5;
        }
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSettingChangeListener(SettingChangeListener listener) {
        this.listener = listener;
    }

    /** An amount or a number of shares that is set (above 0). */
    public boolean isValidValue(long value) {
        return value > 0;
    }

    private void changed() {
        // The file is overwritten whole each time; Files.write with no options creates it or
        // truncates it first.
        File file = fileName == null ? null : file(fileName);
        if (file != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("buyEntrustType", buyEntrustType).put("sellEntrustType", sellEntrustType)
                        .put("buyPriceType", buyPriceType).put("sellPriceType", sellPriceType)
                        .put("buyLevelPrice", buyLevelPrice).put("sellLevelPrice", sellLevelPrice)
                        .put("buyAmount", buyAmount).put("sellAmount", sellAmount)
                        .put("buyVolume", buyVolume).put("sellVolume", sellVolume)
                        .put("buyCangweiRow", buyCangweiRow).put("buyCangweiColumn", buyCangweiColumn)
                        .put("sellCangweiRow", sellCangweiRow).put("sellCangweiColumn", sellCangweiColumn);
                Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                // A failed write is only logged: the in-memory value has already changed and the
                // listener below is still told, so memory and file can differ.
                Logger.printStackTrace(e);
            }
        }
        if (listener != null) {
            // Flag 1 is the only flag sent, for every kind of change.
            listener.onSettingChanged(this, (byte) 1);
        }
    }

    public byte getBuyEntrustType() {
        return buyEntrustType;
    }

    public byte getSellEntrustType() {
        return sellEntrustType;
    }

    public void setBuyEntrustType(byte type) {
        buyEntrustType = type;
        changed();
    }

    public void setSellEntrustType(byte type) {
        sellEntrustType = type;
        changed();
    }

    public byte getBuyPriceType() {
        return buyPriceType;
    }

    public byte getSellPriceType() {
        return sellPriceType;
    }

    /** levelPrice: the price is one of the order book's levels (types 2 to 4). */
    public void setBuyPriceType(byte type, boolean levelPrice) {
        // Type and flag are stored together so one save covers both.
        buyPriceType = type;
        buyLevelPrice = levelPrice;
        changed();
    }

    public void setSellPriceType(byte type, boolean levelPrice) {
        sellPriceType = type;
        sellLevelPrice = levelPrice;
        changed();
    }

    public long getBuyAmount() {
        return buyAmount;
    }

    public long getSellAmount() {
        return sellAmount;
    }

    public void setBuyAmount(long amount) {
        buyAmount = amount;
        changed();
    }

    public void setSellAmount(long amount) {
        sellAmount = amount;
        changed();
    }

    public long getBuyVolume() {
        return buyVolume;
    }

    public long getSellVolume() {
        return sellVolume;
    }

    public void setBuyVolume(long volume) {
        buyVolume = volume;
        changed();
    }

    public void setSellVolume(long volume) {
        sellVolume = volume;
        changed();
    }

    public int getBuyCangweiRow() {
        return buyCangweiRow;
    }

    public int getBuyCangweiColumn() {
        return buyCangweiColumn;
    }

    public int getSellCangweiRow() {
        return sellCangweiRow;
    }

    public int getSellCangweiColumn() {
        return sellCangweiColumn;
    }

    /**
     * Column comes first in the arguments but row first in the getters and JSON keys; swapping
     * them moves the selection to the transposed cell.
     */
    public void setBuyCangwei(int column, int row) {
        buyCangweiColumn = column;
        buyCangweiRow = row;
        changed();
    }

    public void setSellCangwei(int column, int row) {
        sellCangweiColumn = column;
        sellCangweiRow = row;
        changed();
    }
}
