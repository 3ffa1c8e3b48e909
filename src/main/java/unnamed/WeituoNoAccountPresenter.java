package unnamed;

import android.os.Handler;
import android.os.Message;

import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;

/**
 * The steps of the trading page without an account (WeituoNoAccountPage), told to the page by
 * messages on its handler: 5 the status (arg1 the state: 0 while an account is being opened at a
 * broker, 1 the entries to add or open an account; arg2 the step of the opening, 1 to 4), 4 a page
 * to open (arg1 its frame id). The opening's broker and step stand in AccountConfig; the page is
 * handed the broker (its name, with its code as the extra "qsid") as a broker-name parameter.
 */
public class WeituoNoAccountPresenter {

    static final int MSG_GOTO = 4;
    static final int MSG_STATUS = 5;
    static final int STATE_OPENING = 0;
    static final int STATE_ENTRIES = 1;
    /** The account opening, the add-account page and the simulated trading. */
    static final int FRAME_OPEN_ACCOUNT = 2603;
    static final int FRAME_ADD_ACCOUNT = 2012;
    static final int FRAME_SIMULATION = 2696;
    static final int LAST_STEP = 4;

    private Handler handler;
    private boolean paused = true;

    public WeituoNoAccountPresenter(Handler handler) {
        this.handler = handler;
    }

    public void resume() {
        paused = false;
        sendStatus();
    }

    public void pause() {
        paused = true;
    }

    public void release() {
        paused = true;
        handler = null;
    }

    /** A broker handed to the page starts its opening at step 1. */
    public void handleRuntimeParam(EQParam param) {
        if (param == null || param.getValueType() != EQParam.PARAM_TYPE_TITLE_QS_NAME) {
            return;
        }
        Object code = param.getExtraValue("qsid");
        AccountConfig.instance.getInstance().set(code == null ? "" : code.toString(),
                String.valueOf(param.getValue()), 1);
        sendStatus();
    }

    public boolean isSimulation() {
        RuntimeDataManager runtimeData = MiddlewareProxy.getmRuntimeDataManager();
        return runtimeData != null && runtimeData.hasValue("moni");
    }

    public String getCbasId() {
        return isSimulation() ? "jiaoyi_moni" : "jiaoyi_agu";
    }

    public void onSimulationClick() {
        send(MSG_GOTO, FRAME_SIMULATION, 0);
    }

    /** Opens an account, or goes on with the one under way, at the broker. */
    public void onOpenAccountClick() {
        send(MSG_GOTO, FRAME_OPEN_ACCOUNT, 0);
    }

    /** Step 1's other button: an account that is already open is added. */
    public void onSecondaryClick() {
        send(MSG_GOTO, FRAME_ADD_ACCOUNT, 0);
    }

    /** Back one step of the opening; from the first, back to the entries. */
    public void onLeftClick() {
        AccountConfig config = AccountConfig.instance.getInstance();
        if (config.getStep() > 1) {
            config.set(config.getCode(), config.getName(), config.getStep() - 1);
        } else {
            config.clear();
        }
        sendStatus();
    }

    /** On to the next step; after the last the opened account is added. */
    public void onRightClick() {
        AccountConfig config = AccountConfig.instance.getInstance();
        if (config.getStep() > 0 && config.getStep() < LAST_STEP) {
            config.set(config.getCode(), config.getName(), config.getStep() + 1);
            sendStatus();
        } else {
            config.clear();
            sendStatus();
            send(MSG_GOTO, FRAME_ADD_ACCOUNT, 0);
        }
    }

    private void sendStatus() {
        int step = AccountConfig.instance.getInstance().getStep();
        send(MSG_STATUS, step > 0 ? STATE_OPENING : STATE_ENTRIES, step);
    }

    private void send(int what, int arg1, int arg2) {
        if (handler != null && !paused) {
            Message.obtain(handler, what, arg1, arg2).sendToTarget();
        }
    }
}
