package unnamed;

import com.evtanix.android.component.RegisterMail;

/** The mail registration page's suggestion state: the page whose mail field it serves. */
public class SuggestHelper {

    private final RegisterMail page;

    public SuggestHelper(RegisterMail page) {
        this.page = page;
    }
}
