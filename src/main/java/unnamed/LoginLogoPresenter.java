package unnamed;

import com.evtanix.plat.android.AndroidLogoActivity;
import com.evtanix.plat.android.AndroidLogoContract;

/**
 * The start that another app asks for to sign its user in: the logo screen shows the sign-in
 * layer, and goes to the main screen when the sign-in has been done here.
 */
public class LoginLogoPresenter implements AndroidLogoContract.LogoPresenterBase {

    private final AndroidLogoActivity activity;
    private final boolean addAfterLogout;

    public LoginLogoPresenter(AndroidLogoActivity activity, boolean addAfterLogout) {
        this.activity = activity;
        this.addAfterLogout = addAfterLogout;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void initView() {
        activity.showAuthLayout(addAfterLogout);
    }

    @Override
    public void start() {
    }

    @Override
    public void retry() {
        initView();
    }

    @Override
    public void jump(AndroidLogoContract.JumpType flag, boolean activityNotThis) {
        if (!activityNotThis) {
            activity.jumpToMain();
        }
    }
}
