package unnamed;

public class StockInfoFetcher {
}
