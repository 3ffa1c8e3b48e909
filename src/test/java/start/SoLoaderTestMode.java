package start;

import com.facebook.soloader.SoLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The tests' host: puts SoLoader in its test mode before each test's Application is made. Under
 * Robolectric the application has no native library folder, so SoLoader.init (inside
 * Fresco.initialize, which the stock app's HexinApplication calls) would fail; on a device it has one.
 */
public class SoLoaderTestMode implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        SoLoader.setInTestMode();
    }
}
