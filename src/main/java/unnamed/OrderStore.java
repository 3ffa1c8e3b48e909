package unnamed;

/** The stock lists that the stock label keeps for a main page's sub-pages (the first: sub-page 2). */
public class OrderStore {

    private OrderRequest firstRequest;
    private OrderRequest secondRequest;

    public OrderRequest getFirstRequest() {
        return firstRequest;
    }

    public void setFirstRequest(OrderRequest firstRequest) {
        this.firstRequest = firstRequest;
    }

    public OrderRequest getSecondRequest() {
        return secondRequest;
    }

    public void setSecondRequest(OrderRequest secondRequest) {
        this.secondRequest = secondRequest;
    }
}
