package unnamed;

public class QuickTradeManager {
}
