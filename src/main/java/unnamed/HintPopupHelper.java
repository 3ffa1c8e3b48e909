package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evtanix.android.bank.melretor.activity.PostActivity;

/** The post page's result popup (fund_hint_popup: a picture and a text). */
public class HintPopupHelper {

    public static PopupWindow createHintPopup(PostActivity activity) {
        return new PopupWindow(LayoutInflater.from(activity).inflate(ResourceIds.Layout2.fund_hint_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
