package unnamed;

import android.content.Context;

/** Where the app runs: its Context. */
public class AppEnvironment {

    private final Context context;

    public AppEnvironment(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
