package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a chart's own layout tree (the K-line page's units, charts, labels, cursors and
 * scales): its layout parameters, its children laid out top to bottom (orientation 1) or left to
 * right (2), the unit whose data it shows, the unit that handles its touches, and the paint that
 * it writes its text with. layout gives each child its share: a fixed size, the whole side (-1),
 * or by weight what the others leave; draw draws the visible nodes, children after their parent.
 */
public class ViewLayout {

    /** The size and spacing of a node in its parent (-1 the parent's side, -2 its own size). */
    public static class ViewLayoutParams {
        public int width;
        public int height;
        public int weight;
        public int paddingLeft;
        public int paddingTop;
        public int paddingRight;
        public int paddingBottom;
        public int marginLeft;
        public int marginTop;
        public int marginRight;
        public int marginBottom;
        public int zOrder;
        public boolean verticalCenter;
        public boolean fixedSize;
        public boolean fillParent;
    }

    /** A scale's parameters; align 0 puts it inside the chart. */
    public static class ScaleLayoutParams extends ViewLayoutParams {
        public int align;

        public ScaleLayoutParams() {
        }

        public ScaleLayoutParams(int align) {
            this.align = align;
        }
    }

    public ViewLayoutParams layoutParams;
    protected final List<ViewLayout> children = new ArrayList<>();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Rect bounds = new Rect();
    protected int orientation;
    protected int gravity;
    protected ChartUnit unit;
    protected ChartUnit actionHandler;
    private int visibility = View.VISIBLE;

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setLayoutParams(ViewLayoutParams params) {
        this.layoutParams = params;
    }

    public void addChild(ViewLayout child) {
        children.add(child);
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setUnit(ChartUnit unit) {
        this.unit = unit;
    }

    public void setActionHandler(ChartUnit handler) {
        this.actionHandler = handler;
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    /** Places the node in the given box, less its margins, and its children inside its padding. */
    public void layout(int left, int top, int right, int bottom) {
        ViewLayoutParams p = layoutParams != null ? layoutParams : new ViewLayoutParams();
        bounds.set(left + p.marginLeft, top + p.marginTop, right - p.marginRight, bottom - p.marginBottom);
        int l = bounds.left + p.paddingLeft;
        int t = bounds.top + p.paddingTop;
        int r = bounds.right - p.paddingRight;
        int b = bounds.bottom - p.paddingBottom;
        boolean vertical = orientation != 2;
        int space = vertical ? b - t : r - l;
        int weights = 0;
        for (ViewLayout child : children) {
            int size = child.fixedSide(vertical);
            if (child.visibility == View.GONE) {
                continue;
            }
            if (size > 0) {
                space -= size;
            } else if (child.layoutParams != null && child.layoutParams.weight > 0) {
                weights += child.layoutParams.weight;
            }
        }
        int pos = vertical ? t : l;
        for (ViewLayout child : children) {
            if (child.visibility == View.GONE) {
                continue;
            }
            int size = child.fixedSide(vertical);
            if (size <= 0) {
                int weight = child.layoutParams != null ? child.layoutParams.weight : 0;
                size = weights > 0 ? (weight > 0 ? Math.max(0, space) * weight / weights : 0) : Math.max(0, space);
            }
            if (vertical) {
                child.layout(l, pos, r, pos + size);
            } else {
                child.layout(pos, t, pos + size, b);
            }
            pos += size;
        }
    }

    private int fixedSide(boolean vertical) {
        if (layoutParams == null) {
            return 0;
        }
        int size = vertical ? layoutParams.height : layoutParams.width;
        return size > 0 ? size : 0;
    }

    /** Draws the node (onDraw) and its visible children, in their z order. */
    public void draw(Canvas canvas) {
        if (visibility != View.VISIBLE) {
            return;
        }
        onDraw(canvas);
        List<ViewLayout> ordered = new ArrayList<>(children);
        ordered.sort((a, b) -> a.zOrder() - b.zOrder());
        for (ViewLayout child : ordered) {
            child.draw(canvas);
        }
    }

    private int zOrder() {
        return layoutParams != null ? layoutParams.zOrder : 0;
    }

    protected void onDraw(Canvas canvas) {
    }
}
