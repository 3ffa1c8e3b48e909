package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates the task that the user's custom voice is made under, on the speech cloud: running from
 * start until the answer; the new task id goes to VoiceCustomizedManager and the page goes on to
 * recording, or the cloud's refusal is shown. A cancelled task ignores its answer.
 */
public class VoiceCreateTask {

    private final Context context;
    private final VoiceQueuePresenter presenter;
    private boolean running;

    public VoiceCreateTask(Context context, VoiceQueuePresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void start() {
        running = true;
        VoiceCloud.createTask(MiddlewareProxy.getUserId(), new VoiceCloud.Callback() {
            @Override
            public void onSuccess(String answer) {
                if (!running) {
                    return;
                }
                running = false;
                String taskId = null;
                try {
                    taskId = new JSONObject(answer).optString("taskId", null);
                } catch (JSONException e) {
                    taskId = null;
                }
                if (TextUtils.isEmpty(taskId)) {
                    presenter.onCreateError(context.getString(R.string.voice_cloud_unavailable));
                    return;
                }
                VoiceCustomizedManager.getInstance().setTaskId(taskId);
                presenter.onTaskCreated();
            }

            @Override
            public void onFailure(String message) {
                if (running) {
                    running = false;
                    presenter.onCreateError(context.getString(R.string.voice_cloud_unavailable));
                }
            }
        });
    }

    public boolean isRunning() {
        return running;
    }

    public void cancel(boolean interrupt) {
        running = false;
    }

    public void complete() {
        running = false;
    }
}
