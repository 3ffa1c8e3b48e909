package unnamed;

import android.content.Context;

public class CommonDialog extends HexinDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public interface OnClickListener {
    }
}
