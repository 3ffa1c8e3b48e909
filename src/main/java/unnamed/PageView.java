package unnamed;

/**
 * A page that sends a request of its own beside its data request (WeituoLogin asks the user
 * centre for the signed-in user's bound mobile and mail).
 */
public interface PageView {

    void doSpecialRequest();
}
