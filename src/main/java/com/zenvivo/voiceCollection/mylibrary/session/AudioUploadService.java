/*
 * Unbound service that publishes its latest instance through a static field, giving callers a
 * recognize manager wired to an upload manager and to an UploadServiceListener built for this
 * service. onStartCommand starts recognition only when the intent carries the expected flag extra
 * and always returns START_STICKY, so a restart that brings a null intent merely logs. sendAudio,
 * setState and registerCallback go to the recognize manager, while the two listener adders go to
 * the upload manager.
 */
package com.zenvivo.voiceCollection.mylibrary.session;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import unnamed.RecognizeCallback;
import unnamed.RecognizeListener;
import unnamed.RecognizeManager;
import unnamed.UploadListener;
import unnamed.UploadManager;
import unnamed.UploadServiceListener;
import unnamed.VoiceUploadLogger;

public class AudioUploadService extends Service {

    // region Variables
    private static AudioUploadService instance;
    private RecognizeManager recognizeManager;
    private UploadManager uploadManager;
    // endregion Variables

    // region AudioUploadService
    public static AudioUploadService getInstance() {
        return instance;
    }
    // endregion AudioUploadService

    // region Overrides
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (recognizeManager == null) {
            recognizeManager = new RecognizeManager();
        }
        // Unlike recognizeManager, the upload manager and listener are made anew on every onCreate
        // and replace any earlier ones.
        uploadManager = new UploadManager();
        recognizeManager.setUploadManager(uploadManager);
        UploadServiceListener communicationListener = new UploadServiceListener(this);
        recognizeManager.setListener(communicationListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VoiceUploadLogger.log("onStartCommand");
        if (intent == null) {
            VoiceUploadLogger.log("onStartCommand return");
        } else {
            // A missing extra yields null, which equals rejects, so only the exact flag starts
            // recognition.
            if ("connect_recognize_flag".equals(intent.getStringExtra("connect_recognize_key"))) {
                VoiceUploadLogger.log("onStartCommand recognize");
                recognizeManager.startRecognize(0);
            }
        }
        return START_STICKY;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }
    // endregion Overrides

    // region Public

    public void sendAudio(byte[] head, byte[] body, int bodyLength) {
        recognizeManager.sendAudio(head, body, bodyLength);
    }

    public void setState(int state) {
        recognizeManager.setState(state);
    }

    public void registerCallback(RecognizeCallback callback) {
        // Registers under 0, the same value onStartCommand passes to startRecognize.
        recognizeManager.addCallback(0, callback);
    }


    public void addRecognizeListener(RecognizeListener audioDataListener) {
        uploadManager.addRecognizeListener(audioDataListener);
    }

    public void addUploadListener(UploadListener listener) {
        uploadManager.addUploadListener(listener);
    }
    // endregion Public

    // region Destroy
    @Override
    public void onDestroy() {
        // The static instance is not cleared, so getInstance still returns this service after it
        // is destroyed.
        super.onDestroy();
    }
    // endregion Destroy
}
