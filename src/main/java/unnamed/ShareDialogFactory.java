package unnamed;

import android.app.Activity;

import com.evtanix.android.bank.manager.ShareContent;

/** Makes the share dialog for a ShareParam: its title, text and link are what the dialog shares. */
public class ShareDialogFactory {

    public static ShareDialog createShareDialog(ShareParam param, Activity activity) {
        ShareDialog dialog = new ShareDialog(activity, param.type);
        ShareContent content = new ShareContent();
        content.title = param.title;
        content.description = param.content;
        content.url = param.url;
        content.extInfo = param.statId;
        dialog.setShareContent(content);
        return dialog;
    }
}
