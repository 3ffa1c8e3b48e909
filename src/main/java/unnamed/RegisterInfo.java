package unnamed;

import com.evtanix.android.component.RegisterMail;

/** What the mail registration hands to its finish page: the registering page and the mail address. */
public class RegisterInfo {

    public RegisterMail registerMail;
    public String mail;

    public RegisterInfo(RegisterMail registerMail) {
        this.registerMail = registerMail;
    }
}
