package unnamed;

/** Hears the K lines that a K-line unit received (KlineUnit.getDataSet). */
public interface KlineDataListener {
    void onKlineData(KlineUnit unit);
}
