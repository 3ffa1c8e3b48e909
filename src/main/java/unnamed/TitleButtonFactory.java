package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

/** The title bar's view factory (ViewFactory, ButtonViewFactory) under the name the trading pages give it. */
public class TitleButtonFactory extends ButtonViewFactory {

    public static ImageView createButton(Context context, int drawableRes, ViewGroup.LayoutParams params) {
        return createImageView(context, drawableRes, params);
    }

    public static ImageView createImageButton(Context context, int drawableRes) {
        return createImageView(context, drawableRes);
    }
}
