package unnamed;

/** The custom-voice synthesis session's response handler, as the synthesis session's. */
public interface CustomResponseHandler extends SynthResponseHandler {
}
