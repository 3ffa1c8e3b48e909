package unnamed;

/** The custom-voice synthesis session's connection listener, as the synthesis session's. */
public interface CustomConnectionListener extends SynthConnectionListener {
}
