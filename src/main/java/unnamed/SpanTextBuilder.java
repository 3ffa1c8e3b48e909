package unnamed;

import android.text.SpannableString;
import android.text.Spanned;

/**
 * Makes the titles of a text clickable: each stretch in 《》 (the agreements that a text names),
 * or the whole text when it names none.
 */
public final class SpanTextBuilder {

    private SpanTextBuilder() {
    }

    public static CharSequence build(String text, int color, ClickSpanListener.Callback callback) {
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf('《');
        if (start < 0) {
            spannable.setSpan(new ClickSpanListener(color, callback), 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        }
        while (start >= 0) {
            int end = text.indexOf('》', start);
            if (end < 0) {
                break;
            }
            spannable.setSpan(new ClickSpanListener(color, callback), start, end + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = text.indexOf('《', end);
        }
        return spannable;
    }
}
