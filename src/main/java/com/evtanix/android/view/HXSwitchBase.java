/*
 * Draws a two-state switch as a pill-shaped track with a white round thumb, and flips it on each
 * tap. The subclass hears a tap through changed, after the state has already flipped, while
 * setChecked only redraws. The off colour follows the theme that initTheme reads, at construction
 * and whenever it is called again.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;

/**
 * An on/off switch drawn as a track and a thumb (HXSwitchButton, HXSwitchButtonNew). A tap flips it
 * and tells the subclass's listener (changed); setChecked sets it without telling anyone.
 */
public abstract class HXSwitchBase extends View {

    private static final int ON_COLOR = 0xFFE93030;
    private static final int DAY_OFF_COLOR = 0xFFCCCCCC;
    private static final int NIGHT_OFF_COLOR = 0xFF555555;

    /**
     * The paint is package-visible so subclasses can draw on it after super.onDraw; onDraw sets
     * its colour each time.
     */
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private int offColor = DAY_OFF_COLOR;

    HXSwitchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        initTheme();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void initTheme() {
        offColor = ThemeManager.getCurrentTheme() == ThemeManager.NIGHT ? NIGHT_OFF_COLOR : DAY_OFF_COLOR;
        invalidate();
    }

    /** The listener hears the switch's new state. */
    abstract void changed();

    @Override
    public boolean performClick() {
        super.performClick();
        setChecked(!checked);
        changed();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Asks for 48 by 28 dp, which resolveSize fits to the parent's limits; at density 2 that
        // is 96 by 56 px.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec), resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(checked ? ON_COLOR : offColor);
        // A corner radius of half the height turns the track's ends into semicircles.
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        // With h 56, the thumb's centre sits 28 px from the left edge when off or from the right
        // edge when on, and its radius of 26 leaves a 2 px rim.
        float cx = checked ? getWidth() - h / 2 : h / 2;
        canvas.drawCircle(cx, h / 2, h / 2 - 2, paint);
    }
}
