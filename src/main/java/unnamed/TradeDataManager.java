package unnamed;

public class TradeDataManager {
}
