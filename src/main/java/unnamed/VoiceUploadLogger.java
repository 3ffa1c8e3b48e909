package unnamed;

import android.util.Log;

/** Log of the voice collection upload session. */
public class VoiceUploadLogger {
    public static void log(String msg) {
        Log.i("VoiceUpload", msg);
    }
}
