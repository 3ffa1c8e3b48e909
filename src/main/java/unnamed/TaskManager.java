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

    private final List<Object> tasks = new ArrayList<>();
    private boolean error;
    private Account account;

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

    /** A task that asks the server at once for the status of the position's data job. */
    public synchronized PollTask createJobStatusTask(PositionInfo position) {
        PollTask task = createPollTask(position);
        task.start();
        return task;
    }

    /** A task that has the server start loading the position's data at once. */
    public synchronized LoadUserDataTask createLoadUserDataTask(PositionInfo position) {
        LoadUserDataTask task = new LoadUserDataTask(position);
        tasks.add(task);
        task.start();
        return task;
    }

    /** The profit and loss pages' position becomes the action's, and the action runs. */
    public void navigate(ActionParam action, PositionInfo position, String extra) {
        if (position != null) {
            PositionManager.getInstance().updatePosition(position);
        }
        MiddlewareProxy.executorAction(action);
    }

    /** The account that the asset analysis page opens for. */
    public synchronized void setAccount(Account account) {
        this.account = account;
    }

    /** Forgets the task (a PollTask or a LoadUserDataTask). */
    public synchronized void removeTask(Object task) {
        tasks.remove(task);
    }

    /** Stops and forgets every poll task of the position. */
    public synchronized void stopPolling(PositionInfo position) {
        for (int i = tasks.size() - 1; i >= 0; i--) {
            Object task = tasks.get(i);
            if (task instanceof PollTask && ((PollTask) task).position == position) {
                ((PollTask) task).stop();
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
