package unnamed;

/**
 * A content view of the trading login component (WeituoLoginComponentBaseView): the account list,
 * the password form or the binding form, told when it shows for an account, hides, takes the input
 * focus and goes.
 */
public interface LoginComponentView {

    void showLoginComponentView(PositionEntry entry);

    void hideLoginComponentView();

    void requestLoginComponentFocus();

    void onWeituoLoginComponentRemove();
}
