/*
 * Unbound service that publishes its latest instance through a static field, so callers reach one
 * communication manager and one data manager through getInstance. onCreate takes over both
 * managers from any earlier instance still held in that field, creates whatever is missing, and
 * always links the data manager into the communication manager. onStartCommand starts a connection
 * only when the intent carries the expected flag extra. The public methods forward to the managers
 * and expect onCreate to have run.
 */
package com.zenvivo.synthesize.library.session;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import unnamed.SynthCallback;
import unnamed.SynthCommunicationListener;
import unnamed.SynthCommunicationManager;
import unnamed.SynthDataManager;
import unnamed.SynthLogger;
import unnamed.SynthRequestHandler;
import unnamed.SynthResponseHandler;

public class CommunicationService extends Service {

    // region Variables
    private static CommunicationService instance;
    private SynthCommunicationManager communicationManager;
    private SynthDataManager dataManager;
    // endregion Variables

    // region CommunicationService
    public static CommunicationService getInstance() {
        // Null before the first onCreate; after onDestroy it still returns the destroyed service.
        return instance;
    }
    // endregion CommunicationService

    // region Overrides
    @Override
    public void onCreate() {
        super.onCreate();
        SynthLogger.info("onCreate");
        if (instance != null) {
            communicationManager = instance.communicationManager;
            dataManager = instance.dataManager;
            SynthLogger.warn("onCreate communicationService != null");
        }
        instance = this;
        SynthLogger.warn("communicationManager == null -> " + (communicationManager == null));
        // A listener is attached only to a newly made manager; a manager carried over keeps the
        // listener built for the earlier service.
        if (communicationManager == null) {
            communicationManager = new SynthCommunicationManager();
            SynthCommunicationListener communicationListener = new SynthCommunicationListener(this);
            communicationManager.setListener(communicationListener);
        }
        if (dataManager == null) {
            dataManager = new SynthDataManager();
        }
        communicationManager.setDataManager(dataManager);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int msg;
        // A target of 26 or higher returns START_NOT_STICKY, for example 28; a target of 25
        // returns START_STICKY, whose restarts may deliver a null intent.
        if (getApplicationInfo().targetSdkVersion >= 26) {
            msg = START_NOT_STICKY;
            SynthLogger.info("onStartCommand START_NOT_STICKY");
        } else {
            msg = START_STICKY;
        }
        // A missing extra yields null, which equals rejects, so only the exact flag triggers a
        // connection.
        if (intent != null && "connect_synthesize_flag".equals(intent.getStringExtra("connect_synthesize_key"))) {
            SynthLogger.info("onStartCommand synthesize");
            initSynthesize();
        }
        return msg;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
    // endregion Overrides

    // region Connect
    public void initSynthesize() {
        SynthLogger.info("initConnect synthesize");
        communicationManager.connect(0);
    }
    // endregion Connect

    // region Public
    public void sendAudio(byte[] head, byte[] body, int bodyLength) {
        communicationManager.sendAudio(head, body, bodyLength);
    }

    public void setState(int state) {
        communicationManager.setState(state);
    }

    public void registerCallback(SynthCallback callback) {
        communicationManager.addCallback(0, callback);
    }


    public void addRequestHandler(SynthRequestHandler handler) {
        dataManager.addRequestHandler(handler);
    }

    public void addResponseHandler(SynthResponseHandler handler) {
        dataManager.addResponseHandler(handler);
    }
    // endregion Public

    // region Destroy
    @Override
    public void onDestroy() {
        // Only logs; the managers stay reachable through the static instance for the next onCreate
        // to reuse.
        super.onDestroy();
        SynthLogger.warn("onDestroy");
    }
    // endregion Destroy
}
