package unnamed;

import android.content.Context;
import android.view.View;

/** The title bar's view factory under another name (see ViewFactory), with its back button. */
public class TitleViewFactory extends ViewFactory {

    /** The id of the back button's view, which pages look up. */
    public static final int BACK_BUTTON_ID = 3002;

    /** A back button: the word 返回 (it has no art). */
    public View createBackButton(Context context) {
        View view = createTitleButton(context, "返回", POSITION_LEFT, null);
        view.setId(BACK_BUTTON_ID);
        return view;
    }
}
