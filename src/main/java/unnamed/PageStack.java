package unnamed;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** The screens that the start flow has opened, newest last; cleared when the flow ends. */
public class PageStack {

    private static final PageStack INSTANCE = new PageStack();

    private final List<WeakReference<Activity>> pages = new ArrayList<>();

    public static PageStack getInstance() {
        return INSTANCE;
    }

    public synchronized void push(Activity activity) {
        pages.add(new WeakReference<>(activity));
    }

    public synchronized int size() {
        return pages.size();
    }

    public synchronized void clear() {
        pages.clear();
    }
}
