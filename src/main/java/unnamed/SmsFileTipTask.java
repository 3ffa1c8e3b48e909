package unnamed;

import com.evtanix.android.component.SmsRegisterSp;

/** Shows the SMS registration's instruction, read from the app's own file (sms/SP.txt), on its page. */
public class SmsFileTipTask extends SmsTipTask {

    public SmsFileTipTask(SmsRegisterSp page, String text) {
        super(page, text);
    }
}
