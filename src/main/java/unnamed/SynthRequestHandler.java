package unnamed;

/** Handles a request that the synthesis session sends, registered through CommunicationService. */
public interface SynthRequestHandler {
}
