/*
 * A ClickableSpan that draws its text in one fixed colour with no underline and passes each tap on
 * to an optional callback; a null callback makes a tap do nothing.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A clickable stretch of text in the given colour, without underline. */
public class ClickSpanListener extends ClickableSpan {

    public interface Callback {
        void onSpanClick();
    }

    private final int color;
    private final Callback callback;

    public ClickSpanListener(int color, Callback callback) {
        this.color = color;
        this.callback = callback;
    }

    @Override
    public void onClick(View widget) {
        if (callback != null) {
            callback.onSpanClick();
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Without this override the span would take the default link colour and underline.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }
}
