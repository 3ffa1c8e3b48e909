package unnamed;

public interface TradeCallback {
}
