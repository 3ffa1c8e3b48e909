package com.zenvivo.recognize.library;

import android.content.Context;

/**
 * Stand-in for the speech recognition library's recognizer (it records the microphone and has the
 * speech cloud recognize it); neither can be had here. It records silence: volume 0, nothing
 * recognized.
 */
public class SpeechRecognizer {

    private boolean recording;

    public static SpeechRecognizer createSpeechRecognizer(Context context) {
        return new SpeechRecognizer();
    }

    public void startRecord() {
        recording = true;
    }

    public void cancelRecord() {
        recording = false;
    }


    public float getVolume() {
        return 0f;
    }
}
