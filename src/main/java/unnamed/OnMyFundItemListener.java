package unnamed;

public class OnMyFundItemListener {
}
