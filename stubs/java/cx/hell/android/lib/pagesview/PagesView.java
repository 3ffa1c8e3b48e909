package cx.hell.android.lib.pagesview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import cx.hell.android.pdfview.Actions;

/**
 * Stand-in for the PDF viewer library's page view (its renderer is not rebuilt here): the pages
 * stand one under another as blank sheets with their number, scroll by dragging, and the page at
 * the middle of the view (the one that fills it) is the current one. The activity is told of page
 * changes to show the number.
 */
public class PagesView extends View {
    public static final int ZOOM_BIGGER = 1;
    public static final int ZOOM_SMALLER = 2;

    private final Activity activity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PagesProvider pagesProvider;
    private Actions actions;
    private int topMargin;
    private int sideMargins;
    private int doubleTap;
    private boolean verticalScrollLock;
    private float zoom = 1f;
    private int scrollTop;
    private float lastY;

    public PagesView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setPagesProvider(PagesProvider pagesProvider) {
        this.pagesProvider = pagesProvider;
        scrollTop = 0;
        invalidate();
    }

    public void setActions(Actions actions) {
        this.actions = actions;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setSideMargins(int sideMargins) {
        this.sideMargins = sideMargins;
    }

    public void setDoubleTap(int doubleTap) {
        this.doubleTap = doubleTap;
    }

    public void setVerticalScrollLock(boolean verticalScrollLock) {
        this.verticalScrollLock = verticalScrollLock;
    }

    public void setZoomInOut(int direction) {
        zoom = direction == ZOOM_BIGGER ? 1.5f : 1f;
        invalidate();
    }

    /** Zero-based index of the page at the middle of the view: the page that fills the screen. */
    public int getCurrentPage() {
        int count = pagesProvider == null ? 0 : pagesProvider.getPageCount();
        int pageHeight = pageHeight();
        if (count == 0 || pageHeight <= 0) {
            return 0;
        }
        return Math.min(count - 1, Math.max(0, (scrollTop + getHeight() / 2 - topMargin) / pageHeight));
    }

    private int pageHeight() {
        // An A4 sheet's proportions at the view's width, plus the gap under it.
        int width = (int) ((getWidth() - 2 * sideMargins) * zoom);
        return (int) (width * 297f / 210f) + topMargin;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && !verticalScrollLock) {
            int count = pagesProvider == null ? 0 : pagesProvider.getPageCount();
            int max = Math.max(0, count * pageHeight() - getHeight());
            scrollTop = Math.max(0, Math.min(max, scrollTop + (int) (lastY - event.getY())));
            lastY = event.getY();
            if (activity instanceof ShowPageNumberInterface) {
                ((ShowPageNumberInterface) activity).showPageNumber(false);
            }
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pagesProvider == null ? 0 : pagesProvider.getPageCount();
        int pageHeight = pageHeight();
        int width = (int) ((getWidth() - 2 * sideMargins) * zoom);
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            int top = topMargin + i * pageHeight - scrollTop;
            if (top > getHeight() || top + pageHeight < 0) {
                continue;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawRect(sideMargins, top, sideMargins + width, top + pageHeight - topMargin, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.GRAY);
            canvas.drawRect(sideMargins, top, sideMargins + width, top + pageHeight - topMargin, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(String.valueOf(i + 1), sideMargins + width / 2f, top + (pageHeight - topMargin) / 2f, paint);
        }
    }
}
