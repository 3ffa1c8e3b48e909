package unnamed;

/** A simulated account's assets as its home shows them: the total (cash and holdings at today's price). */
public class MoniAssetInfo {

    public String totalAsset;

    public MoniAssetInfo(String totalAsset) {
        this.totalAsset = totalAsset;
    }
}
