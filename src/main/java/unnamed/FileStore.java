package unnamed;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/** Files of the app's own storage, by name (the switch-server view keeps its servers there). */
public final class FileStore {

    private FileStore() {
    }

    /** The file, written from the start. */
    public static OutputStream openFileOutput(Context context, String name) throws FileNotFoundException {
        return context.openFileOutput(name, Context.MODE_PRIVATE);
    }

    /** The file to read; FileNotFoundException when there is none yet. */
    public static InputStream openFileInput(Context context, String name) throws FileNotFoundException {
        return context.openFileInput(name);
    }
}
