package unnamed;

/** Where the page controls post their requests (AppContext.getEventBus: the page's dispatcher). */
public interface EventBus {
    void post(RequestMessage message);
}
