package unnamed;

public class TradeTimeUtil {
}

