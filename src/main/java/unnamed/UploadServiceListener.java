package unnamed;

import android.app.Service;

/** The recognition session's listener: the upload service that owns the recognize manager. */
public class UploadServiceListener {
    private final Service service;

    public UploadServiceListener(Service service) {
        this.service = service;
    }
}
