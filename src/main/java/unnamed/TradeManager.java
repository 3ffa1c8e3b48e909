package unnamed;

public class TradeManager {
}
