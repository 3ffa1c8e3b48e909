package unnamed;

/** The order settings of both trading types: the ordinary account (buy page model) and the margin account (sell page model). */
public class WeiTuoSettingData {

    private WeiTuoSettingModel buyPageModel = new WeiTuoSettingModel();
    private WeiTuoSettingModel sellPageModel = new WeiTuoSettingModel();

    public WeiTuoSettingModel getBuyPageModel() {
        return buyPageModel;
    }

    public void setBuyPageModel(WeiTuoSettingModel model) {
        buyPageModel = model == null ? new WeiTuoSettingModel() : model;
    }

    public WeiTuoSettingModel getSellPageModel() {
        return sellPageModel;
    }

    public void setSellPageModel(WeiTuoSettingModel model) {
        sellPageModel = model == null ? new WeiTuoSettingModel() : model;
    }
}
