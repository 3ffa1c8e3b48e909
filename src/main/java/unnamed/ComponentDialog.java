package unnamed;

import android.content.Context;

public class ComponentDialog extends HexinDialog {

    public ComponentDialog(Context context) {
        super(context);
    }
}
