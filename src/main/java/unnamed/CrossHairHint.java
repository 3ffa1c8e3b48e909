package unnamed;

import android.graphics.Canvas;

/** The mark at the cross of the cursor's lines, offset from the cross by offset pixels. */
public class CrossHairHint extends ViewLayout {

    private int offset;
    private float x;
    private float y;

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void moveTo(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(x, y, Math.max(1, offset), paint);
    }
}
