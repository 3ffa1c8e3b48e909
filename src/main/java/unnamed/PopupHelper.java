package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The fund pages' popups: the action sheet (top_btn_one, top_btn_two, bottom_btn), closed by a
 * tap outside it, and the hint and loading popups (hint_image, hint_text).
 */
public class PopupHelper {
    public static PopupWindow createActionPopup(Context context) {
        PopupWindow popup = new PopupWindow(LayoutInflater.from(context).inflate(ResourceIds.layout.fund_action_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        return popup;
    }

    public static PopupWindow createHintPopup(Context context) {
        return new PopupWindow(LayoutInflater.from(context).inflate(ResourceIds.layout.fund_hint_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    public static PopupWindow createLoadingPopup(Context context) {
        return createHintPopup(context);
    }
}
