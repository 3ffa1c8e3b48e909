package unnamed;

/** A client's callback, registered on the synthesis session through CommunicationService. */
public interface SynthCallback {
}
