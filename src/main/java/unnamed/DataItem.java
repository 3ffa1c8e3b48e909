package unnamed;

/** A change of the text ads (DataManager): its kind (1 loaded, 2 changed, 6 refreshed ...). */
public class DataItem {

    private final int changeType;

    public DataItem(int changeType) {
        this.changeType = changeType;
    }

    public int getChangeType() {
        return changeType;
    }
}
