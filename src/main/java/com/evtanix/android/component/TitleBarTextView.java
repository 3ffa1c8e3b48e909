package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text button of the title bar that can carry a badge: a small label (e.g. "new rules") drawn
 * on its background drawable at the top right corner, until the page builds the plain button.
 */
public class TitleBarTextView extends TextView {

    private Drawable badgeBackground;
    private String badgeText;
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TitleBarTextView(Context context) {
        super(context);
    }

    public TitleBarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBadge(Drawable background, String text) {
        badgeBackground = background;
        badgeText = text;
        invalidate();
    }

    public String getBadgeText() {
        return badgeText;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (TextUtils.isEmpty(badgeText)) {
            return;
        }
        badgePaint.setTextSize(getTextSize() * 0.6f);
        badgePaint.setColor(0xFFFFFFFF);
        int textWidth = (int) badgePaint.measureText(badgeText);
        int height = (int) (badgePaint.getTextSize() * 1.4f);
        int right = getWidth();
        int left = right - textWidth - height / 2;
        if (badgeBackground != null) {
            badgeBackground.setBounds(left, 0, right, height);
            badgeBackground.draw(canvas);
        }
        canvas.drawText(badgeText, left + height / 4f, height * 0.75f, badgePaint);
    }
}
