package unnamed;

/**
 * The stock-pick model that the common stock-pick list opens with (a type-31 page parameter of
 * SelectStockInCommonUseTable): the model's id (4961 top gainers, 4963 top losers, 4964 most traded,
 * 4965 new highs, 4962 the pick that the key names) and its key.
 */
public class ModelParam {

    private final int modelId;
    private final int modelKey;

    public ModelParam(int modelId, int modelKey) {
        this.modelId = modelId;
        this.modelKey = modelKey;
    }

    public int getModelId() {
        return modelId;
    }

    public int getModelKey() {
        return modelKey;
    }
}
