package unnamed;

import com.evtanix.plat.android.AndroidLogoActivity;
import com.evtanix.plat.android.AndroidLogoContract;
import com.evtanix.plat.android.R;
import com.evtanix.plat.android.util.HexinNetworkManager;

/**
 * The plain start: shows the logo, and goes to the main screen once the network is there; without
 * a network it reports an error whose action opens the network settings, and retry checks again.
 */
public class DefaultLogoPresenter implements AndroidLogoContract.LogoPresenterBase {

    private final AndroidLogoActivity activity;
    private boolean jumped;

    public DefaultLogoPresenter(AndroidLogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void prepare() {
        jumped = false;
    }

    @Override
    public void initView() {
        activity.setContentView(R.layout.plat_logo_page);
    }

    @Override
    public void start() {
        if (new HexinNetworkManager().checkNetworkAvailable(activity)) {
            jump(AndroidLogoContract.JumpType.NETWORK_READY, false);
        } else {
            activity.showError(ErrorAction.OPEN_NETWORK_SETTINGS);
        }
    }

    @Override
    public void retry() {
        start();
    }

    /** Goes to the main screen once; a jump for another screen than this one is ignored. */
    @Override
    public void jump(AndroidLogoContract.JumpType flag, boolean activityNotThis) {
        if (activityNotThis || jumped) {
            return;
        }
        jumped = true;
        Logger.info("LOGOACTIVITY", "jump to main: " + flag);
        activity.jumpToMain();
    }
}
