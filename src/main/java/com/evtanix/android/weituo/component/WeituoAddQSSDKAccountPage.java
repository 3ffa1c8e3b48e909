/*
 * A login page variant that reuses WeituoQSSDKLogin but locks the brokerage choice. On each
 * foreground it detaches, registers with AccountRepository, sets up the promotional text,
 * re-themes and refreshes the brokerage view. When opened to add an account, it hides that text
 * and the bottom bar.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

import unnamed.AccountRepository;
import unnamed.TitleStruct;

public class WeituoAddQSSDKAccountPage extends WeituoQSSDKLogin {

    public WeituoAddQSSDKAccountPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeituoAddQSSDKAccountPage(Context context) {
        super(context);
    }

    @Override
    public void onForeground() {
        // Detaches first and then registers with the repository, and this order runs on every
        // foreground.
        detachPage();
        AccountRepository.getInstance().register(this);
        if (yunyingText != null) {
            // When adding an account, the promotional text is hidden. Otherwise it is reset with
            // setPageStatus(false) and brought to the foreground itself.
            if (entryToAddQsAccount) {
                yunyingText.setVisibility(View.GONE);
            } else {
                yunyingText.setPageStatus(false);
                yunyingText.onForeground();
            }
        }
        applyTheme();
        refreshQsView();
    }

    @Override
    protected void applyTheme() {
        // The base theme runs first, and then the controls for picking another brokerage are
        // hidden. INVISIBLE keeps their layout space, and the brokerage row stops taking clicks.
        super.applyTheme();
        arrowImage.setVisibility(INVISIBLE);
        findViewById(R.id.hline).setVisibility(INVISIBLE);
        addButton.setVisibility(INVISIBLE);
        yybLayout.setClickable(false);
    }

    @Override
    public TitleStruct getTitleStruct() {
        return null;
    }

    @Override
    public boolean getBottomVisiable() {
        // The bottom bar shows only when the page was not entered to add a brokerage account.
        return !entryToAddQsAccount;
    }
}
