package start;

import android.app.Application;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Robolectric runner whose Application is the class named by the system property "app". */
public class StartRunner extends RobolectricTestRunner {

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
