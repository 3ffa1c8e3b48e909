package unnamed;

/** Handles a response that the synthesis session receives, registered through CommunicationService. */
public interface SynthResponseHandler {
}
