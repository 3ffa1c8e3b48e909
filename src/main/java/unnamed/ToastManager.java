package unnamed;

/**
 * Holds the toasts back while a dialog that asks for quiet is up, and shows the voice assistant
 * (the home page's voice button, a trading page's back view).
 */
public class ToastManager {

    private static final ToastManager INSTANCE = new ToastManager();

    public static ToastManager getInstance() {
        return INSTANCE;
    }

    public static ToastManager instance() {
        return INSTANCE;
    }

    public void setBlocked(boolean blocked) {
        CustomToast.setBlocked(blocked);
    }

    /** The settings file that the voice assistant reads its settings from. */
    static final String ASSISTANT_SP = "sp_voice_assistant";

    private String subView;
    private String settingType;
    private String settingValue;
    private String module;

    public void setSubView(String subView) {
        this.subView = subView;
    }

    public void setSettingType(String settingType) {
        this.settingType = settingType;
    }

    public void setSettingValue(String settingValue) {
        this.settingValue = settingValue;
    }

    public void setModule(String module) {
        this.module = module;
    }

    /**
     * Hands the setting last given (a module's setting type and value, e.g. voicePush's
     * voiceSetting = the voice the user made) to the voice assistant: it is kept in the
     * assistant's settings under "module.settingType", with the sub view that shows it.
     */
    public void send(boolean flag, int jumpFrom) {
        if (settingType == null) {
            return;
        }
        String key = (module == null ? "" : module + ".") + settingType;
        SpHelper.putString(ASSISTANT_SP, key, settingValue);
        SpHelper.putString(ASSISTANT_SP, key + ".subView", subView);
    }

    /**
     * Shows the voice assistant. Its own page (a React view) is not in this program; the
     * assistant answers through the intelligent adviser's page, which QuestionManager opens with a
     * question: here it opens with none.
     */
    public void show(boolean flag, int jumpFrom) {
        QuestionManager.getInstance().ask("", null, null);
    }
}
