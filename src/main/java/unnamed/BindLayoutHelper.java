package unnamed;

import android.view.View;

/** The guide to the bind (or fingerprint) login that a trading page shows on its bind entry. */
public class BindLayoutHelper {

    private static final BindLayoutHelper INSTANCE = new BindLayoutHelper();

    public static BindLayoutHelper getInstance() {
        return INSTANCE;
    }

    /** The bind entry shows for the page, as the fingerprint's (isFinger) or the bind's guide. */
    public void showGuide(View bindLayout, RiskCheckHelper.Callback page, boolean isFinger) {
        bindLayout.setVisibility(View.VISIBLE);
    }
}
