package unnamed;

/** A client's callback, registered on the recognition session through AudioUploadService. */
public interface RecognizeCallback {
}
