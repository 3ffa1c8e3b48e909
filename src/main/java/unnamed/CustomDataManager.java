package unnamed;

/** The custom-voice synthesis session uses the same data manager as the synthesis session. */
public class CustomDataManager extends SynthDataManager {
}
