package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.evtanix.android.theme.ThemeManager;

/**
 * A card's background: a rounded rectangle (cornerRadius) in the theme's card colour (white by
 * day, dark at night), with a shadow in the shadow colour blurred over shadowRadius around it. The
 * card stands inside the bounds less the shadow's width, and the padding keeps the content on it.
 */
public class ShadowDrawable extends Drawable {

    private static final int CARD_DAY = Color.WHITE;
    private static final int CARD_NIGHT = 0xFF2C2C2E;

    private final int shadowRadius;
    private final int cornerRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF card = new RectF();

    public ShadowDrawable(int shadowRadius, int cornerRadius) {
        this.shadowRadius = shadowRadius;
        this.cornerRadius = cornerRadius;
        setShadowColor(Color.GRAY);
    }

    public void setShadowColor(int color) {
        paint.setShadowLayer(shadowRadius, 0, 0, color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        int alpha = paint.getAlpha();
        paint.setColor(ThemeManager.getCurrentTheme() == 1 ? CARD_NIGHT : CARD_DAY);
        paint.setAlpha(alpha);
        card.set(getBounds());
        card.inset(shadowRadius, shadowRadius);
        canvas.drawRoundRect(card, cornerRadius, cornerRadius, paint);
    }

    @Override
    public boolean getPadding(Rect padding) {
        padding.set(shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
