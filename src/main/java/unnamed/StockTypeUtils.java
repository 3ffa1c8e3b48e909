package unnamed;

public class StockTypeUtils {
}

