package unnamed;

import com.ryg.dynamicload.internal.DLPluginManager;

/** Logs the plugin environment that the logo screen registers for. */
public class PluginEnvListener implements DLPluginManager.OnPluginEnvListener {

    @Override
    public void onPluginEnvReady(boolean ready) {
        Logger.info("PluginEnv", "plugin environment ready: " + ready);
    }
}
