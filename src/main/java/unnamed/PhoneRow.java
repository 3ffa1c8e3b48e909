package unnamed;

import android.view.View;
import android.widget.TextView;

/** One operator row of the SMS password reset page: its layout, operator label and number. */
public class PhoneRow {

    public final View layout;
    public final TextView labelView;
    public final TextView numberView;

    public PhoneRow(Object page, View layout, TextView labelView, TextView numberView) {
        this.layout = layout;
        this.labelView = labelView;
        this.numberView = numberView;
    }
}
