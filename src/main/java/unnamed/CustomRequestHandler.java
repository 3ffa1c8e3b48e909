package unnamed;

/** The custom-voice synthesis session's request handler, as the synthesis session's. */
public interface CustomRequestHandler extends SynthRequestHandler {
}
