package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * The profit and loss pages' requests: the parameters that name the position's account, and the
 * poll tasks that follow its data job.
 */
public class TaskManager {
    private static final TaskManager INSTANCE = new TaskManager();

    private final List<PollTask> tasks = new ArrayList<>();
    private boolean error;

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    /** "account=<account>&userid=<user>", the query of a dataserver request. */
    public String getRequestParams(PositionInfo position) {
        String account = position == null ? "" : position.account;
        return "account=" + account + "&userid=" + MiddlewareProxy.getUserId();
    }

    public synchronized PollTask createPollTask(PositionInfo position) {
        PollTask task = new PollTask(position);
        tasks.add(task);
        return task;
    }

    /** Stops and forgets every poll task of the position. */
    public synchronized void stopPolling(PositionInfo position) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            PollTask task = tasks.get(i);
            if (task.position == position) {
                task.stop();
                tasks.remove(i);
            }
        }
    }

    /** Whether a data error is recorded (none is in this build: no poll task runs); the error bar's close clears it. */
    public synchronized boolean hasError() {
        return error;
    }

    public synchronized void clearError() {
        error = false;
    }
}
