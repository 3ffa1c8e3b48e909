package unnamed;

import android.view.View;

/** A row of a result table: a control whose click view the table listens to. */
public interface ResultItemView extends EqView {

    View getClickView();
}
