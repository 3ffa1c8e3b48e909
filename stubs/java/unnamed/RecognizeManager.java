package unnamed;

import android.util.SparseArray;

/**
 * Stand-in for the voice collection session's link to the speech recognition cloud, which can't be
 * had here. It keeps what the upload service hands it; startRecognize finds no cloud, so nothing is
 * recognized and audio sent to it is dropped (both said in the log).
 */
public class RecognizeManager {
    private UploadManager uploadManager;
    private UploadServiceListener listener;
    private final SparseArray<RecognizeCallback> callbacks = new SparseArray<>();
    private int state;

    public void setUploadManager(UploadManager uploadManager) {
        this.uploadManager = uploadManager;
    }

    public void setListener(UploadServiceListener listener) {
        this.listener = listener;
    }

    public void startRecognize(int type) {
        VoiceUploadLogger.log("startRecognize " + type + ": no speech cloud in this build");
    }

    public void sendAudio(byte[] head, byte[] body, int bodyLength) {
        VoiceUploadLogger.log("sendAudio: not connected, " + bodyLength + " bytes dropped");
    }

    public void setState(int state) {
        this.state = state;
    }

    public void addCallback(int type, RecognizeCallback callback) {
        callbacks.put(type, callback);
    }
}
