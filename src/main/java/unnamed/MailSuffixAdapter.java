package unnamed;

import android.view.View;

/** The password reset page's mail suggestions: the registration's (SuggestAdapter). */
public class MailSuffixAdapter extends SuggestAdapter {

    public MailSuffixAdapter(View page, String[] unused) {
        super(page, unused);
    }
}
