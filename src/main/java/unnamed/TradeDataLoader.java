package unnamed;

public class TradeDataLoader {
}
