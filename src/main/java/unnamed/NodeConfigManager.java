package unnamed;

import android.content.Context;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The first page's node configuration: which nodes show, in which order, with what content. It is
 * fetched from the configuration server (R.string.firstpage_node_config_url) and kept in a file, so
 * the first page shows the last configuration at once. The answer is a JSON object: "nodes" (the
 * nodes, NodeEntity's fields), "search" (the search box's hot word), "zntg" (the voice entry shows),
 * "entryNewStyle" (the entry grid's style) and "valueAdded" (the value-added services node).
 */
public class NodeConfigManager {

    private static final String CACHE_FILE = "firstpage_node_config.txt";
    private static final NodeConfigManager INSTANCE = new NodeConfigManager();

    private final List<NodeConfigDataListener> listeners = new ArrayList<>();
    private List<NodeConfig> configs;

    public static NodeConfigManager getInstance() {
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

    /** The nodes of the last configuration: the cached one until the server answers. */
    public synchronized Collection<NodeConfig> getConfigs() {
        if (configs == null) {
            configs = new ArrayList<>();
            String cached = FileUtils.readFile(cacheFile());
            if (cached != null && !cached.isEmpty()) {
                apply(cached);
            }
        }
        return Collections.synchronizedList(new ArrayList<>(configs));
    }

    /** The nodes that the first page shows from now on. */
    public synchronized void updateConfigs(Collection<NodeConfig> nodeConfigs) {
        if (nodeConfigs != null) {
            configs = new ArrayList<>(nodeConfigs);
        }
    }

    /**
     * Fetches the configuration on a worker thread; the listeners hear true with a new
     * configuration, false when none came.
     */
    public void request() {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String url = HexinApplication.getAppContext().getString(R.string.firstpage_node_config_url);
                String text = HexinUtils.requestJsonString(url);
                boolean arrived = false;
                synchronized (NodeConfigManager.this) {
                    if (text != null && apply(text)) {
                        FileUtils.writeFile(cacheFile(), text);
                        arrived = true;
                    }
                }
                notifyListeners(arrived);
            }
        });
    }

    private void notifyListeners(boolean arrived) {
        List<NodeConfigDataListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (NodeConfigDataListener listener : copy) {
            listener.notifyNodeConfigDataArrive(arrived);
        }
    }

    /** Takes a configuration answer; false when it holds no node list. */
    private boolean apply(String text) {
        JsonObject root;
        try {
            JsonElement element = JsonParser.parseString(text);
            if (!element.isJsonObject() || !element.getAsJsonObject().has("nodes")) {
                return false;
            }
            root = element.getAsJsonObject();
        } catch (RuntimeException e) {
            Logger.w("NodeConfigManager", "configuration unreadable: " + e);
            return false;
        }
        configs = new ArrayList<>(JsonUtils.parseList(root.get("nodes").toString(), NodeConfig.class));
        if (root.has("search") && root.get("search").isJsonObject()) {
            SearchManager.getInstance().setResult(JsonUtils.fromJson(root.get("search").toString(), SearchResult.class));
        }
        ZntgManager.getInstance().setZntgEnabled(root.has("zntg") && root.get("zntg").getAsBoolean());
        EntryConfigManager.getInstance().setNewStyle(!root.has("entryNewStyle") || root.get("entryNewStyle").getAsBoolean());
        ValueAddedManager.getInstance().setConfig(root.has("valueAdded") && root.get("valueAdded").isJsonObject()
                ? JsonUtils.fromJson(root.get("valueAdded").toString(), NodeConfig.class) : null);
        return true;
    }

    private static File cacheFile() {
        Context context = HexinApplication.getAppContext();
        return new File(context.getFilesDir(), CACHE_FILE);
    }
}
