package unnamed;

import com.evtanix.android.service.update.EQSiteInfoBean;

/** Hears a download: its progress, its end, its stop and its error. */
public interface DownloadListener {

    default void onNotifyProgress(String fileId, boolean stopped, long doneSize, long totalSize) {
    }

    default void onNotifyfinish(EQSiteInfoBean bean) {
    }

    default void onNotifyStoped(boolean stopped) {
    }

    default void onNotifyDownLoadError(int errorCode, EQSiteInfoBean bean) {
    }
}
