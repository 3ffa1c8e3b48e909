package unnamed;

import com.evtanix.android.component.SmsRegisterSp;

/** Shows the SMS registration's instruction, as the server gave it, on its page. */
public class SmsTipTask implements Runnable {

    private final SmsRegisterSp page;
    private final String text;

    public SmsTipTask(SmsRegisterSp page, String text) {
        this.page = page;
        this.text = text;
    }

    @Override
    public void run() {
        SmsRegisterSp.getTipView(page).setText(text);
    }
}
