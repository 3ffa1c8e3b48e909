package unnamed;

import com.zenvivo.recognize.library.SpeechRecognizer;

/** The loudness (0 to 1) of what a recorder hears now, for the wave views. */
public class AudioLevel {

    public static float getLevel(Object source) {
        if (source instanceof SpeechRecognizer) {
            return ((SpeechRecognizer) source).getVolume();
        }
        if (source instanceof VoiceCollector) {
            return ((VoiceCollector) source).getVolume();
        }
        return 0f;
    }
}
