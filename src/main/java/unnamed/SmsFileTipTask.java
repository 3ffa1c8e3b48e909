package unnamed;

import com.evtanix.android.component.SmsRegisterSp;

/** Shows the SMS registration's instruction, read from the app's own file (sms/SP.txt), on its page. */
public class SmsFileTipTask implements Runnable {

    private final SmsRegisterSp page;
    private final String text;

    public SmsFileTipTask(SmsRegisterSp page, String text) {
        this.page = page;
        this.text = text;
    }

    @Override
    public void run() {
        SmsRegisterSp.getTipView(page).setText(text);
    }
}
