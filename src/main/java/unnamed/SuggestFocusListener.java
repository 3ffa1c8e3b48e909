package unnamed;

import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.RegisterMail;

/**
 * The mail field of the registration page: when it loses focus with an address typed, the address is
 * checked, and a wrong one gets the page's notice (RegisterMail.validateMailInput).
 */
public class SuggestFocusListener implements View.OnFocusChangeListener {

    private final RegisterMail page;

    public SuggestFocusListener(RegisterMail page) {
        this.page = page;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus && ((TextView) view).length() > 0) {
            RegisterMail.validateMailInput(page);
        }
    }
}
