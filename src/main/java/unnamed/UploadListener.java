package unnamed;

/** Listens to uploads, registered on the upload manager through AudioUploadService. */
public interface UploadListener {
}
