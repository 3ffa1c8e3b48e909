package unnamed;

/** Told the profit and cost of an account row once its capital has come. */
public interface YkDataArriveListener {
    void onYkDataArrive(YkData data);
}
