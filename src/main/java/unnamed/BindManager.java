package unnamed;

import android.content.Context;

import com.evtanix.util.HexinUtils;

/** Binds a mobile number to the signed-in account: the bind page (HexinUtils.jumpToBindMobilePage). */
public class BindManager {

    public static final BindManager instance = new BindManager();

    /** type 0: the account's mobile number (the only type that the callers send). */
    public void bindAccount(Context context, int type) {
        HexinUtils.jumpToBindMobilePage(context);
    }
}
