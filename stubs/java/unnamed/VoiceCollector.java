package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the voice collection client of the speech cloud (which records the user reading a
 * text and has the cloud check the sample against the text); neither the microphone nor the cloud
 * can be had here. Recording hears silence (volume 0), and a finished sample is refused through
 * the listener's onError: the cloud is not available.
 */
public class VoiceCollector {

    /** onError's code: no speech cloud. */
    public static final int ERROR_NO_CLOUD = -1;

    private static VoiceCollector instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private VoiceCollectListener listener;
    private boolean recording;

    private VoiceCollector() {
    }

    public static synchronized VoiceCollector getInstance(Context context) {
        if (instance == null) {
            instance = new VoiceCollector();
        }
        return instance;
    }

    public void setListener(VoiceCollectListener listener) {
        this.listener = listener;
    }

    public void startRecord() {
        recording = true;
    }

    public void cancel() {
        recording = false;
    }


    public float getVolume() {
        return 0f;
    }

    /** The sample for text is done: the cloud that would check it is not here. */
    public void finishRecord(TrainText text) {
        recording = false;
        final VoiceCollectListener heard = listener;
        if (heard != null) {
            main.post(() -> heard.onError(ERROR_NO_CLOUD, "speech cloud not available"));
        }
    }
}
