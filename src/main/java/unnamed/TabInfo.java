package unnamed;

/** A tab of a tabbed page: its key, which its statistics are recorded under. */
public class TabInfo {

    private String key;

    public void setKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public String getStatisticsKey() {
        return key;
    }
}
