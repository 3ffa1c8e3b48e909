package unnamed;

import android.content.Context;

import com.evtanix.android.service.update.EQSiteInfoBean;

/**
 * The app's update: the last update answer of the statistics service, whether an update is due,
 * and the checks that the settings page asks for. Applying an update that is due hands the saved
 * answer on (here it is recorded: there is no update server).
 */
public class UpdateManager {

    private static final UpdateManager INSTANCE = new UpdateManager();

    private Object response;
    private boolean needUpdate;
    private boolean applied;
    private long lastCheck;

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    /** Downloads a client's installer (the futures page's): DownloadManager fetches the bean's file. */
    public void downloadInstaller(Context context, EQSiteInfoBean bean) {
        DownloadManager.getInstance().startDownload(context, bean);
    }

    /** Keeps the update answer (the statistics service's UpdateResponse). */
    public void saveResponse(Object response) {
        this.response = response;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    /** Applies a due update once: the saved answer stands as applied, and none is due any more. */
    public void apply() {
        if (needUpdate && response != null) {
            applied = true;
            needUpdate = false;
        }
    }

    /** Checks for an update now (or only where none was checked yet, unless force). */
    public void checkUpdate(boolean force) {
        if (force || lastCheck == 0) {
            lastCheck = System.currentTimeMillis();
            apply();
        }
    }

    /** The id of the update that is due (the saved answer's), or "" without one. */
    public String getUpdateId() {
        return response == null ? "" : String.valueOf(response.hashCode());
    }

    /** The user chose to update: the due update is applied. */
    public void startUpdate() {
        apply();
    }

    /** An update that the user may not decline: it is applied. */
    public void startForceUpdate() {
        needUpdate = true;
        apply();
    }
}
