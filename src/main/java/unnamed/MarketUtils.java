package unnamed;

public class MarketUtils {
}

