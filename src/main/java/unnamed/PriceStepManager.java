package unnamed;

import android.text.TextUtils;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Applies the order settings (WeiTuoSettingManager, the ordinary account's model) to the buy and
 * sell pages: the price that an order starts at, the volume it fills in, and the steps of the
 * price and volume buttons. The pages listen for changes of the settings.
 */
public class PriceStepManager {

    /** Told when the order settings changed. */
    public interface Listener {
        void notifySettingDataChange();
    }

    static final int PRICE_LATEST = 5;
    static final int PRICE_UP_LIMIT = 6;
    static final int PRICE_DOWN_LIMIT = 7;
    static final int PRICE_NONE = 8;
    static final int[] VOLUME_DIVISORS = { 0, 1, 2, 3, 4, 5, 6 };
    static final long[] VOLUME_STEPS = { 100, 200, 500, 1000, 2000, 5000, 10000 };
    static final double[] PRICE_STEPS = { 0.01, 0.1, 1 };

    private static final PriceStepManager INSTANCE = new PriceStepManager();
    private final List<Listener> listeners = new ArrayList<>();

    public static PriceStepManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Object listener) {
        listeners.remove(listener);
    }

    void notifySettingChanged() {
        List<Listener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) {
            listener.notifySettingDataChange();
        }
    }

    private WeiTuoSettingModel model() {
        return WeiTuoSettingManager.getInstance().loadSettingData().getBuyPageModel();
    }

    /** The order pages offer the settings page from their title. */
    public boolean isSettingEnabled() {
        return true;
    }

    /** No price rule of the settings depends on the stock's board, so no board request is needed. */
    public boolean needMarketRequest(EQBasicStockInfo stock, boolean isBuy) {
        return false;
    }

    /** The price step of the +/- buttons: the setting's step, else defaultStep (the price's own). */
    public double getPriceStep(EQBasicStockInfo stock, double defaultStep) {
        int index = model().getPriceStepIndex();
        return index >= 0 && index < PRICE_STEPS.length ? PRICE_STEPS[index] : defaultStep;
    }

    /** The volume step of the +/- buttons: the setting's step, else defaultStep. */
    public BigInteger getNumStep(EQBasicStockInfo stock, BigInteger defaultStep) {
        int index = model().getStopLossIndex();
        return index >= 0 && index < VOLUME_STEPS.length ? BigInteger.valueOf(VOLUME_STEPS[index]) : defaultStep;
    }

    /**
     * The volume an order fills in from the could-trade count: the set share of it (all, 1/2 ..
     * 1/6) in whole lots of 100, or null where no volume is set. Example: 1234 with "half" gives 600.
     */
    public BigInteger adjustOrderNum(EQBasicStockInfo stock, BigInteger couldCount, boolean isBuy) {
        WeiTuoSettingModel m = model();
        int index = isBuy ? m.getBuyVolumeIndex() : m.getSellVolumeIndex();
        if (couldCount == null || index <= 0 || index >= VOLUME_DIVISORS.length) {
            return null;
        }
        BigInteger lot = BigInteger.valueOf(100L);
        BigInteger share = couldCount.divide(BigInteger.valueOf(VOLUME_DIVISORS[index]));
        if (!isBuy && index == 1) {
            return share;
        }
        return share.divide(lot).multiply(lot);
    }

    /**
     * The price an order starts at: the set level of the book (buying from the sell side, selling
     * from the buy side), the up or down limit, "" where no price is set, or null for the latest
     * price (also where the book has no such level yet).
     */
    public String getPankouPrice(EQBasicStockInfo stock, List<PankouData> levels, String block, String upLimit,
            String downLimit, boolean isBuy) {
        WeiTuoSettingModel m = model();
        int index = isBuy ? m.getBuyPriceIndex() : m.getSellPriceIndex();
        if (index < 0) {
            index = 0;
        }
        if (index < PRICE_LATEST) {
            if (levels != null) {
                for (PankouData level : levels) {
                    if (level.isBuy != isBuy && level.level == index + 1) {
                        return NumberCheckUtils.isNumber(level.price) && Double.parseDouble(level.price) > 0
                                ? level.price : null;
                    }
                }
            }
            return null;
        }
        switch (index) {
            case PRICE_UP_LIMIT:
                return TextUtils.isEmpty(upLimit) ? null : upLimit;
            case PRICE_DOWN_LIMIT:
                return TextUtils.isEmpty(downLimit) ? null : downLimit;
            case PRICE_NONE:
                return "";
            default:
                return null;
        }
    }
}
