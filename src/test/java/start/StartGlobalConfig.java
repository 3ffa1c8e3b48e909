package start;

import android.app.Application;
import org.robolectric.annotation.Config;
import org.robolectric.pluginapi.config.GlobalConfigProvider;

/**
 * Robolectric's global configuration for scripts/start.sh: the Application is the class named by
 * the system property "app" (Robolectric 4.18 takes its global configuration from this plug-in,
 * not from RobolectricTestRunner.buildGlobalConfig). Without the property, Robolectric's defaults.
 */
public class StartGlobalConfig implements GlobalConfigProvider {

    @Override
    @SuppressWarnings("unchecked")
    public Config get() {
        Config.Builder builder = Config.Builder.defaults();
        String app = System.getProperty("app", "");
        if (!app.isEmpty()) {
            try {
                builder.setApplication((Class<? extends Application>) Class.forName(app));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException("no Application class " + app, e);
            }
        }
        return builder.build();
    }
}
