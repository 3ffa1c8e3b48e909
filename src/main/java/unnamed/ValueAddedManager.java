package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page's value-added services node (ValueAddedServiceNode): its configuration, which the
 * first page's node configuration brings (NodeConfigManager), and whether the user closed it. The
 * first pages listen and add or drop the node when it changes.
 */
public class ValueAddedManager {

    private static final ValueAddedManager INSTANCE = new ValueAddedManager();

    private final List<NodeConfigDataListener> listeners = new ArrayList<>();
    private NodeConfig config;
    private boolean visible = true;
    private boolean loading;

    public static ValueAddedManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(NodeConfigDataListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(NodeConfigDataListener listener) {
        listeners.remove(listener);
    }

    /** The node's configuration; null while there is none or after the user closed the node. */
    public synchronized NodeConfig getConfig() {
        return visible ? config : null;
    }

    /** A new configuration (null: none): the first pages hear that their node changed. */
    public void setConfig(NodeConfig newConfig) {
        List<NodeConfigDataListener> copy;
        synchronized (this) {
            config = newConfig;
            loading = newConfig != null;
            copy = new ArrayList<>(listeners);
        }
        for (NodeConfigDataListener listener : copy) {
            listener.notifyNodeConfigDataArrive(false);
        }
    }

    /** The user closed the node and the server took it: it shows no more. */
    public synchronized void setVisible(boolean visible) {
        this.visible = visible;
    }

    public synchronized boolean isVisible() {
        return visible;
    }

    /** Whether the node's items are still to be shown (from a new configuration until the node shows them). */
    public synchronized void setLoading(boolean loading) {
        this.loading = loading;
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    /** The node's data is dropped (the user changed): it shows again with the next configuration. */
    public synchronized void clearEntity() {
        config = null;
        visible = true;
    }

    /** In the debug mode the node takes its configuration again each time the page adds it. */
    public boolean isDebugMode() {
        return Logger.isDebug();
    }
}
