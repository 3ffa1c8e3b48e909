package unnamed;

/** Whether the margin page's figures are kept current: from the page's start (or a new account) until it goes to the back. */
public class QuoteTimer {

    private boolean running;

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
    }
}
