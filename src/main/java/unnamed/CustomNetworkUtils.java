package unnamed;

/** The custom-voice synthesis session uses the same network utils as the synthesis session. */
public class CustomNetworkUtils extends SynthNetworkUtils {
}
