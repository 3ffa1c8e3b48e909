package unnamed;

/**
 * One trading type's order settings (WeiTuoSettingBuyOrSellPage), each the index of its option
 * list, -1 for the default (entry 0): the buy price (sell 1..5, latest, up limit, down limit,
 * none), the buy volume (none, all, 1/2 .. 1/6 of the could-buy count), the same for selling
 * (buy 1..5 ...), the volume step of the +/- buttons (100, 200, 500, 1000, 2000, 5000, 10000) and
 * the price step (0.01, 0.1, 1).
 */
public class WeiTuoSettingModel {

    private int buyPriceIndex = -1;
    private int buyVolumeIndex = -1;
    private int sellPriceIndex = -1;
    private int sellVolumeIndex = -1;
    private int stopLossIndex = -1;
    private int priceStepIndex = -1;

    public int getBuyPriceIndex() {
        return buyPriceIndex;
    }

    public void setBuyPriceIndex(int index) {
        buyPriceIndex = index;
    }

    public int getBuyVolumeIndex() {
        return buyVolumeIndex;
    }

    public void setBuyVolumeIndex(int index) {
        buyVolumeIndex = index;
    }

    public int getSellPriceIndex() {
        return sellPriceIndex;
    }

    public void setSellPriceIndex(int index) {
        sellPriceIndex = index;
    }

    public int getSellVolumeIndex() {
        return sellVolumeIndex;
    }

    public void setSellVolumeIndex(int index) {
        sellVolumeIndex = index;
    }

    public int getStopLossIndex() {
        return stopLossIndex;
    }

    public void setStopLossIndex(int index) {
        stopLossIndex = index;
    }

    public int getPriceStepIndex() {
        return priceStepIndex;
    }

    public void setPriceStepIndex(int index) {
        priceStepIndex = index;
    }

    /** The six indices, comma separated (how WeiTuoSettingManager stores them). */
    String encode() {
        return buyPriceIndex + "," + buyVolumeIndex + "," + sellPriceIndex + "," + sellVolumeIndex + ","
                + stopLossIndex + "," + priceStepIndex;
    }

    static WeiTuoSettingModel decode(String text) {
        WeiTuoSettingModel model = new WeiTuoSettingModel();
        if (text == null) {
            return model;
        }
        String[] parts = text.split(",");
        if (parts.length == 6) {
            try {
                model.buyPriceIndex = Integer.parseInt(parts[0]);
                model.buyVolumeIndex = Integer.parseInt(parts[1]);
                model.sellPriceIndex = Integer.parseInt(parts[2]);
                model.sellVolumeIndex = Integer.parseInt(parts[3]);
                model.stopLossIndex = Integer.parseInt(parts[4]);
                model.priceStepIndex = Integer.parseInt(parts[5]);
            } catch (NumberFormatException e) {
                return new WeiTuoSettingModel();
            }
        }
        return model;
    }
}
