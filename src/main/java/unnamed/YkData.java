package unnamed;

/** The profit of one holding (key: its stock code): the profit and the cost it stands on. */
public class YkData {

    public final String key;
    public final double ykMoney;
    public final double cost;

    public YkData(String key, double ykMoney, double cost) {
        this.key = key;
        this.ykMoney = ykMoney;
        this.cost = cost;
    }
}
