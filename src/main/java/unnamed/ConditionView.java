package unnamed;

/**
 * A condition form that the setting page shows under its condition (ConditionContentController):
 * its input (getData, null while nothing is entered), an order's condition to show (its JSON), and
 * the listener that it asks for choices.
 */
public interface ConditionView {

    void hideSoftKeyboard();

    void showView();

    void hideView();

    void remove();

    void setData(Object data);

    void setDataFormMyOrder(String contents);

    Object getData();

    void setConditionViewEventListener(ConditionViewEventListener eventListener);

    void setChildTheme();
}
