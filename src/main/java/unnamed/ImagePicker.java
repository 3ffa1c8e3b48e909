package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a picture from the gallery: the activity's onActivityResult hands request 3 back here
 * (handleResult, or cancel), and the callbacks hear the picture's path, or the failure. A photo
 * taken through PhotoPicker comes back the same way.
 */
public class ImagePicker {
    /** The request code under which the activities hand the gallery's answer back. */
    public static final int REQUEST_CODE = 3;
    private static final ImagePicker INSTANCE = new ImagePicker();
    private final List<ImagePickerCallback> callbacks = new ArrayList<ImagePickerCallback>();

    public static ImagePicker getInstance() { return INSTANCE; }

    public void addCallback(ImagePickerCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ImagePickerCallback callback) {
        callbacks.remove(callback);
    }

    /** The only callback from now on (null: none). */
    public void setCallback(ImagePickerCallback callback) {
        callbacks.clear();
        addCallback(callback);
    }

    public void pickImage(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                .setType("image/*"), REQUEST_CODE);
    }

    public void openAlbum(Activity activity) {
        pickImage(activity);
    }

    public void openPicker(Activity activity) {
        pickImage(activity);
    }

    /** The gallery's (or camera's) answer: the callbacks hear the picture's path. */
    public void handleResult(Intent data, Activity activity) {
        if (PhotoPicker.getInstance().deliver(true)) {
            return;
        }
        String path = data == null ? null : pathOf(activity, data.getData());
        for (ImagePickerCallback callback : new ArrayList<ImagePickerCallback>(callbacks)) {
            if (path == null) {
                callback.onNotifyImageReceivedFail();
            } else {
                callback.onNotifyImageReceivedSuccess(path);
            }
        }
    }

    /** Nothing was picked. */
    public void cancel() {
        if (PhotoPicker.getInstance().deliver(false)) {
            return;
        }
        for (ImagePickerCallback callback : new ArrayList<ImagePickerCallback>(callbacks)) {
            callback.onNotifyImageReceivedFail();
        }
    }

    /** The file path of a picked picture: a file URI's path, or the media store's data column. */
    private static String pathOf(Activity activity, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public interface ImagePickerCallback {
        void onNotifyImageReceivedFail();
        void onNotifyImageReceivedSuccess(String path);
    }
}
