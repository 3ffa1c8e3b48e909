package unnamed;

import com.evtanix.android.component.webjs.PLVideoControlJSInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins the live video page's web page and its player: the page's control call (PLVideoControlJSInterface)
 * starts audio, and the player's media states go back to the page.
 */
public class VideoPlayerManager {
    /** Set when the media must stop the next time the page comes to the front. */
    public static boolean needStopMedia;

    public interface VideoManagerListener {
        void onMediaStateChanged(int state);

        void onStartAudio(String uri);
    }

    private static VideoPlayerManager sInstance;

    public static synchronized VideoPlayerManager getInstance() {
        if (sInstance == null) {
            sInstance = new VideoPlayerManager();
        }
        return sInstance;
    }

    private final List<VideoManagerListener> listeners = new ArrayList<>();
    private PLVideoControlJSInterface controlJSInterface;

    public void addListener(VideoManagerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearListener() {
        listeners.clear();
    }

    public PLVideoControlJSInterface getControlJSInterface() {
        return controlJSInterface;
    }

    public void setControlJSInterface(PLVideoControlJSInterface controlJSInterface) {
        this.controlJSInterface = controlJSInterface;
    }

    public void startAudio(String uri) {
        for (VideoManagerListener listener : new ArrayList<>(listeners)) {
            listener.onStartAudio(uri);
        }
    }

    public void notifyMediaStateChanged(int state) {
        for (VideoManagerListener listener : new ArrayList<>(listeners)) {
            listener.onMediaStateChanged(state);
        }
    }

    /** Drops the page's manager; the next page takes a new one. */
    public void release() {
        synchronized (VideoPlayerManager.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
