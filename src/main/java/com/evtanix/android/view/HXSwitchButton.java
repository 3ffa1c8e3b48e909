package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.theme.ThemeManager;

/**
 * An on/off switch drawn as a track and a thumb, with 开 or 关 on the track in the text colour. A
 * tap flips it and tells the listener; setChecked sets it without telling anyone.
 */
public class HXSwitchButton extends View {

    private static final int ON_COLOR = 0xFFE93030;
    private static final int DAY_OFF_COLOR = 0xFFCCCCCC;
    private static final int NIGHT_OFF_COLOR = 0xFF555555;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private int offColor = DAY_OFF_COLOR;
    private int textColor = 0xFFFFFFFF;
    private OnChangedListener onChangedListener;

    public HXSwitchButton(Context context) {
        this(context, null);
    }

    public HXSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        initTheme();
    }

    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        onChangedListener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    /** Lets go of the listener (when the page goes). */
    public void clear() {
        onChangedListener = null;
    }

    public void initTheme() {
        offColor = ThemeManager.getCurrentTheme() == ThemeManager.NIGHT ? NIGHT_OFF_COLOR : DAY_OFF_COLOR;
        invalidate();
    }

    @Override
    public boolean performClick() {
        super.performClick();
        setChecked(!checked);
        if (onChangedListener != null) {
            onChangedListener.onChanged(this, checked);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec), resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        track.set(0, 0, getWidth(), h);
        paint.setColor(checked ? ON_COLOR : offColor);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        float cx = checked ? getWidth() - h / 2 : h / 2;
        canvas.drawCircle(cx, h / 2, h / 2 - 2, paint);
        paint.setColor(textColor);
        paint.setTextSize(h / 2);
        paint.setTextAlign(Paint.Align.CENTER);
        float tx = checked ? h / 2 + 2 : getWidth() - h / 2 - 2;
        canvas.drawText(checked ? "开" : "关", tx, h / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }

    public interface OnChangedListener {
        void onChanged(HXSwitchButton switchButton, boolean checked);
    }
}
