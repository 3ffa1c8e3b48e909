package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tordabex.voicecustomized.voicerecord.model.QueueBean;
import com.tordabex.voicecustomized.voicerecord.view.VoiceResultView;

/**
 * The custom voice result card's presenter: asks the speech cloud where the task stands in the
 * training queue and shows the answer (or the generic tip when there is none); a new task that
 * the cloud refused shows its message.
 */
public class VoiceQueuePresenter {

    private final VoiceResultView view;

    public VoiceQueuePresenter(VoiceResultView view) {
        this.view = view;
    }

    public void requestQueueInfo(String taskId) {
        VoiceCloud.queryQueue(taskId, new VoiceCloud.Callback() {
            @Override
            public void onSuccess(String answer) {
                QueueBean bean;
                try {
                    bean = new Gson().fromJson(answer, QueueBean.class);
                } catch (JsonParseException e) {
                    bean = null;
                }
                if (bean == null || bean.getPositionData() == null || bean.getTransmitResult() == null) {
                    view.onQueueDataError();
                } else {
                    view.updateQueueView(bean);
                }
            }

            @Override
            public void onFailure(String message) {
                view.onQueueDataError();
            }
        });
    }

    /** VoiceCreateTask's answers. */
    void onTaskCreated() {
        view.jumpToVoiceRecordPage();
    }

    void onCreateError(String message) {
        view.onCreateError(message);
    }
}
