package unnamed;

public class OnMyFundChangedListener {
}
