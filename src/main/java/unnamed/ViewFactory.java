package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;

/**
 * Makes the views of the title bar: a text button or an icon in the theme's look. The int after
 * a text names the side of the bar the view goes on (POSITION_LEFT, POSITION_RIGHT). An instance
 * inflates the pages' layouts.
 */
public class ViewFactory {

    public static final int POSITION_LEFT = 2;
    public static final int POSITION_RIGHT = 3;

    private final Context context;

    public ViewFactory() {
        this(null);
    }

    /** A factory that inflates layouts with the context (else the application's). */
    public ViewFactory(Context context) {
        this.context = context;
    }

    /** A layout's view, without a parent. */
    public View inflate(int layoutRes) {
        Context c = context != null ? context : ResourceUtil.appContext();
        return LayoutInflater.from(c).inflate(layoutRes, null);
    }

    public static TextView createTitleButton(Context context, String text, int position, View.OnClickListener listener) {
        return TitleBarFactory.titleButton(new TextView(context), text, position, listener);
    }

    public static TextView createTextTitleView(Context context, String text, int position, View.OnClickListener listener) {
        return createTitleButton(context, text, position, listener);
    }

    public static TextView createTextView(Context context, String text, int position, View.OnClickListener listener) {
        return createTitleButton(context, text, position, listener);
    }

    public static TextView createTitleBarButton(Context context, String text, int position, View.OnClickListener listener) {
        return createTitleButton(context, text, position, listener);
    }

    /** An icon of the title bar: the drawable as the current theme shows it. */
    public static ImageView createImageView(Context context, int drawableRes) {
        int size = DensityUtil.dip2px(context, 44);
        return createImageView(context, drawableRes, new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static ImageView createImageView(Context context, int drawableRes, ViewGroup.LayoutParams params) {
        ImageView view = new ImageView(context);
        view.setImageResource(ThemeManager.getDrawableRes(context, drawableRes));
        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        view.setLayoutParams(params);
        return view;
    }

    public static ImageView createTitleImageView(Context context, int drawableRes) {
        return createImageView(context, drawableRes);
    }

    public static ImageView createTitleBarImage(Context context, int drawableRes) {
        return createImageView(context, drawableRes);
    }

    public static ImageView createView(Context context, int drawableRes) {
        return createImageView(context, drawableRes);
    }
}
