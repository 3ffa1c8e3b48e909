package unnamed;

/** A my-orders list of orders that no longer run (the ended orders, InvalidPage): it asks for no more orders. */
public interface ConditionListListener {
}
