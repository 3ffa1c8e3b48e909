package com.tordabex;

import com.zenvivo.recognize.library.SpeechRecognizer;

/** The voice assistant's one speech recognizer, made when the first wave view starts recording. */
public class SpeechManager {

    public static SpeechRecognizer speechRecognizer;
}
