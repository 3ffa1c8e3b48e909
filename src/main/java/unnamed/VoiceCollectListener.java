package unnamed;

/** Hears the voice collector: speech starts and ends, a recorded sample is taken or refused. */
public interface VoiceCollectListener {

    void onStartOfSpeech();

    void onEndOfSpeech();

    void onCollectSucceed();

    void onError(int errorCode, String errorDescription);
}
