package unnamed;

/** Listens to recognized audio, registered on the upload manager through AudioUploadService. */
public interface RecognizeListener {
}
