package unnamed;

import java.util.Vector;

/** The member service dialogs: the hint of a short balance, how to pay, and the orders to choose from. */
public class BalanceModel extends EqModel {

    private String hintText;
    private PayInfo payInfo = new PayInfo();
    private final Vector<OrderItem> orders = new Vector<>();

    public String getHintText() {
        return hintText;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public PayInfo getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }

    public Vector<OrderItem> getOrders() {
        return orders;
    }
}
