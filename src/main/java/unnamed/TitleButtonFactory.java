package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/** The title bar's view factory (ViewFactory) under the name the trading pages give it. */
public class TitleButtonFactory extends ViewFactory {

    public static TextView create(Context context, String text, int position, View.OnClickListener listener) {
        return createTitleButton(context, text, position, listener);
    }

    public static TextView createTextButton(Context context, String text, int position, View.OnClickListener listener) {
        return createTitleButton(context, text, position, listener);
    }

    public static ImageView createButton(Context context, int drawableRes, ViewGroup.LayoutParams params) {
        return createImageView(context, drawableRes, params);
    }

    public static ImageView createImageButton(Context context, int drawableRes) {
        return createImageView(context, drawableRes);
    }
}
