package unnamed;

import android.app.ActivityThread;
import android.content.Context;

import com.evtanix.plat.android.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * The chart indicators whose parameters the settings list (ParamSetting): each indicator's code and
 * name (res/raw/tech_params.txt), the ones chosen for the charts (in that file's order), and whether
 * the chart pages must take the changed parameters.
 */
public class ParamConfigManager {

    /** An indicator: its code (KLINE, SQDB ...) and name. */
    public static class ParamInfo {
        private final String code;
        private final String name;

        ParamInfo(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }

    /** A chosen indicator, by its code. */
    public static class ParamEntry {
        private final String code;

        ParamEntry(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    private static ParamConfigManager instance;

    private final HashMap<String, ParamInfo> infos = new HashMap<>();
    private final LinkedList<ParamEntry> selected = new LinkedList<>();
    private boolean pagesNeedUpdate;

    public static synchronized ParamConfigManager getInstance() {
        if (instance == null) {
            instance = new ParamConfigManager(ActivityThread.currentApplication());
        }
        return instance;
    }

    private ParamConfigManager(Context context) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(R.raw.tech_params), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                String[] parts = line.trim().split(" ", 2);
                if (parts.length == 2 && !line.startsWith("#")) {
                    infos.put(parts[0], new ParamInfo(parts[0], parts[1]));
                    selected.add(new ParamEntry(parts[0]));
                }
            }
        } catch (IOException e) {
            Logger.d("ParamConfigManager", "no indicators: " + e);
        }
    }

    public HashMap<String, ParamInfo> getParamInfoMap() {
        return infos;
    }

    public LinkedList<ParamEntry> getSelectedParamList() {
        return selected;
    }

    /** The chosen indicators that the user opened beyond the free ones: none is sold here. */
    public HashMap<String, ParamInfo> getSelectedIdMap() {
        return new HashMap<>();
    }

    /** The parameters changed: the chart pages take them when they show next. */
    public void markPagesForUpdate() {
        pagesNeedUpdate = true;
    }
}
