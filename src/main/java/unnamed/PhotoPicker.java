package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a photo with the camera into the app's cache folder; the answer comes back as the
 * gallery's does (request 3, ImagePicker), and the callbacks hear the photo's path.
 */
public class PhotoPicker {
    private static final PhotoPicker INSTANCE = new PhotoPicker();
    private final List<PhotoCallback> callbacks = new ArrayList<PhotoCallback>();
    private File pending;

    public static PhotoPicker getInstance() { return INSTANCE; }

    public void addCallback(PhotoCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(PhotoCallback callback) {
        callbacks.remove(callback);
    }

    public void takePhoto(Activity activity) {
        pending = new File(activity.getCacheDir(), "photo.jpg");
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(activity, "com.evtanix.plat.android.fileprovider", pending)), ImagePicker.REQUEST_CODE);
    }

    /** Tells the callbacks of the photo being taken, if one is; false when none was. */
    boolean deliver(boolean taken) {
        File photo = pending;
        if (photo == null) {
            return false;
        }
        pending = null;
        for (PhotoCallback callback : new ArrayList<PhotoCallback>(callbacks)) {
            if (taken && photo.exists()) {
                callback.onPhotoReceived(photo.getPath());
            } else {
                callback.onPhotoFailed();
            }
        }
        return true;
    }

    public interface PhotoCallback {
        void onPhotoReceived(String path);
        void onPhotoFailed();
    }
}
