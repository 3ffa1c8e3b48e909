package unnamed;

import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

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
     * Shows the voice assistant: its page (2719, VoiceAssistantView), told where it was opened
     * from (jumpFrom: 0 a plain entry, 1 the stock check, which slides it in).
     */
    public void show(boolean flag, int jumpFrom) {
        NaviAction action = new NaviAction(1, 2719);
        action.setParam(new EQParam(EQParam.PARAM_TYPE_VOICE_ASSISTANT, jumpFrom));
        MiddlewareProxy.executorAction(action);
    }

    /**
     * Asks the voice assistant a question in words (e.g. a stock's limit-up analysis): opens it and
     * hands the question to its React page, where one runs, as a "query" event.
     */
    public void sendQuery(String query) {
        show(false, 0);
        ReactInstanceManager manager = ReactManagerHolder.getInstance().getReactInstanceManager();
        ReactContext context = manager != null ? manager.getCurrentReactContext() : null;
        if (context != null) {
            WritableMap params = Arguments.createMap();
            params.putString("query", query);
            sendEvent(context, "query", params);
        }
    }

    /** The voice assistant's React instance and the JS callback it answers through, while it shows. */
    private ReactInstanceManager reactInstanceManager;
    private String callbackName;

    public void setCallbackName(String callbackName) {
        this.callbackName = callbackName;
    }

    public void setReactInstanceManager(ReactInstanceManager reactInstanceManager) {
        this.reactInstanceManager = reactInstanceManager;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    /** Sends an event to the JS side of the running React context; none runs: nothing is sent. */
    public void sendEvent(ReactContext reactContext, String eventName, WritableMap params) {
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }
}
