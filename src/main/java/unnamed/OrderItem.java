package unnamed;

/** A way to order a member service: its text (name and price). */
public class OrderItem {

    private final String orderText;

    public OrderItem(String orderText) {
        this.orderText = orderText;
    }

    public String getOrderText() {
        return orderText;
    }
}
