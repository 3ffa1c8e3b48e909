package unnamed;

public class TradeController {
}
