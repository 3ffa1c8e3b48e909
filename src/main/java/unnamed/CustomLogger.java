package unnamed;

/** The custom-voice synthesis session uses the same logger as the synthesis session. */
public class CustomLogger extends SynthLogger {
}
