package unnamed;

/** The voice customizing session: the task (on the speech cloud) that the user's own voice is made under. */
public class VoiceCustomizedManager {

    private static final VoiceCustomizedManager INSTANCE = new VoiceCustomizedManager();

    private String taskId;

    public static VoiceCustomizedManager getInstance() {
        return INSTANCE;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
