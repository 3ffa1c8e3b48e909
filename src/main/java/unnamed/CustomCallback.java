package unnamed;

/** The custom-voice synthesis session's callback, as the synthesis session's. */
public interface CustomCallback extends SynthCallback {
}
