package unnamed;

/**
 * A request that runs on a thread of its own (execute) while its dialog shows (show, dismiss);
 * isRunning tells whether it still runs.
 */
public class RequestTask {

    private final Runnable work;
    private volatile boolean running;
    private boolean showing;

    public RequestTask() {
        this(null);
    }

    public RequestTask(Runnable work) {
        this.work = work;
    }

    public void execute() {
        running = true;
        Thread thread = new Thread(() -> {
            try {
                if (work != null) {
                    work.run();
                }
            } finally {
                running = false;
            }
        }, "RequestTask");
        thread.setDaemon(true);
        thread.start();
    }

    public boolean isRunning() {
        return running;
    }

    public void show() {
        showing = true;
    }

    public void dismiss() {
        showing = false;
    }
}
