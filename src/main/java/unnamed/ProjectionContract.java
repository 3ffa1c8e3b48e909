package unnamed;

import android.view.KeyEvent;
import android.view.ViewGroup;

/**
 * The pad projection screen (GaldaBexActivity) and its presenter: the screen hands its container,
 * the presenter builds and runs the quote panels in it, following the screen's life cycle and
 * taking every key.
 */
public interface ProjectionContract {

    interface View {
        ViewGroup getContainer();
    }

    interface Presenter {
        void init();

        void resume();

        void pause();

        void stop();

        void destroy();

        void onKey(int keyCode, KeyEvent event);

        void onConfigurationChanged();
    }
}
