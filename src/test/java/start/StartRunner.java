package start;

import android.app.Application;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Robolectric runner whose Application is the class named by the system property "app". */
public class StartRunner extends RobolectricTestRunner {

    // Robolectric 4.18 asks buildGlobalConfig() only while its default global config is unset.
    static {
        try {
            java.lang.reflect.Field global = Class.forName(
                    "org.robolectric.RobolectricTestRunner$DeprecatedTestRunnerDefaultConfigProvider")
                    .getDeclaredField("globalConfig");
            global.setAccessible(true);
            global.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public StartRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Config buildGlobalConfig() {
        String app = System.getProperty("app", "");
        if (app.isEmpty()) {
            return super.buildGlobalConfig();
        }
        try {
            return new Config.Builder(super.buildGlobalConfig())
                    .setApplication((Class<? extends Application>) Class.forName(app))
                    .build();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no Application class " + app, e);
        }
    }
}
