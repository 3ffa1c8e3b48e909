package unnamed;

import android.content.Context;

public class ShareDialog extends HexinDialog {

    public ShareDialog(Context context) {
        super(context);
    }

    public interface OnShareItemClickListener {
    }
}
