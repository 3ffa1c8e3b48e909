/*
 * Turns an emoji's text value into a SpannableString whose whole length is drawn as the picture of
 * the given resource. The text keeps its value while the picture shows in its place.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

/** An emoji in the post's text: its value (such as "[smile]") drawn as its picture. */
public class EmojiSpanFactory {

    private static final EmojiSpanFactory INSTANCE = new EmojiSpanFactory();

    public static EmojiSpanFactory getInstance() {
        return INSTANCE;
    }

    public SpannableString createSpan(Activity activity, int resId, String value) {
        SpannableString span = new SpannableString(value);
        Drawable drawable = activity.getResources().getDrawable(resId);
        // ImageSpan sizes itself by the drawable's bounds, so they are set to the picture's own
        // size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // With exclusive ends, text typed at either edge of the emoji stays outside its span.
        span.setSpan(new ImageSpan(drawable), 0, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
