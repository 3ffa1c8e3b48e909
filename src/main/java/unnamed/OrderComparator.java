package unnamed;

public class OrderComparator {
    public OrderComparator(java.lang.String arg0, java.lang.String arg1) {
    }
    protected OrderComparator() {
    }
}
