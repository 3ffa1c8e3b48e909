package start;

import android.support.v4.content.FileProvider;
import java.lang.reflect.Field;
import java.util.Map;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The tests' host: FileProvider keeps its roots' folders (the app's files and cache) from its first
 * use for the rest of the process (its sCache), which on a device stay the same; but each test has
 * its own data folder, so a later test's file would lie under none of them. So before each test sets
 * up its application this forgets them, and the provider's next use reads them anew.
 */
public class FileProviderRoots implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            Map<?, ?> roots = (Map<?, ?>) cache.get(null);
            synchronized (roots) {
                roots.clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
