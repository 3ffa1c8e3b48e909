/*
 * Implements a drawer of two children, a handle and a content view chosen by required resource-id
 * attributes; the handle slides along one axis with the content laid out behind it. A touch on the
 * handle, or on open content when content dragging is enabled, starts tracking; moves drag the
 * handle and release turns the velocity into a fling. startFling sets the direction through the
 * sign of acceleration and posts MSG_ANIMATE messages; each stepFling frame integrates position
 * until it passes the open or closed stop, where openDrawer or closeDrawer settles the state and
 * notifies listeners. During motion the content is painted from a drawing cache built by
 * prepareContent.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import unnamed.DrawerCloseListener;
import unnamed.DrawerFlingListener;
import unnamed.DrawerHandler;
import unnamed.DrawerOpenListener;
import unnamed.DrawerScrollListener;
import unnamed.HandleClickListener;
import unnamed.Logger;
import unnamed.StyleableAttrs;

/**
 * Positions are the handle's top edge when vertical or its left edge when horizontal, in this
 * view's coordinates; smaller means more open, edgeOffset is the open stop, and topOffset plus the
 * view's height or width minus the handle's size is the closed stop.
 */
public class AndroidSlidingDrawerBase extends ViewGroup {
    public static final int ORIENTATION_HORIZONTAL = 1;

    public static final int ORIENTATION_VERTICAL = 2;
    /**
     * Sentinel positions that make moveHandle jump straight to the closed or open stop and
     * invalidate the whole view, instead of clamping a dragged position.
     */
    private static final int COLLAPSED_FULL_CLOSED = -10002;
    private static final int EXPANDED_FULL_OPEN = -10001;
    private static final int MSG_ANIMATE = 1000;

    /**
     * Integer division gives 16 ms between animation frames, about 60 per second.
     */
    private static final int ANIMATION_FRAME_DURATION = 1000 / 60;
    /**
     * Base thresholds before density scaling; the constructor turns each one into a pixel value.
     */
    private static final int TAP_THRESHOLD = 6;
    private static final float MAXIMUM_TAP_VELOCITY = 100.0f;
    private static final float MAXIMUM_MINOR_VELOCITY = 150.0f;
    private static final float MAXIMUM_MAJOR_VELOCITY = 200.0f;
    private static final float MAXIMUM_ACCELERATION = 2000.0f;
    private static final int VELOCITY_UNITS = 1000;

    /**
     * Scratch rectangles reused for hit tests and dirty regions on every touch and move, instead
     * of allocating new ones.
     */
    private final Rect handleRect = new Rect();
    private final Rect dirtyRect = new Rect();
    private final Rect contentRect = new Rect();
    /**
     * Receives the MSG_ANIMATE messages that pace a fling; startFling and stepFling post them, and
     * beginDrag and startFling remove pending ones so only one chain runs.
     */
    private final Handler handler = new DrawerHandler(this, null);

    private boolean vertical;
    private boolean opened;
    private View handle;
    private View content;

    private final int handleId;
    private final int contentId;

    private int handleHeight;
    private int handleWidth;

    /**
     * Finger position minus the handle's leading edge at the start of a drag, subtracted from
     * later moves so the handle keeps its place under the finger instead of jumping to it.
     */
    private int touchOffset;
    /**
     * topOffset is added to the closed stop, so a positive value pushes the closed handle past the
     * far edge; edgeOffset is the open stop and the gap before the handle, and content always
     * starts just after edgeOffset plus the handle size.
     */
    private int topOffset;
    private int edgeOffset;

    /**
     * Fling state along the axis, in pixels and pixels per second; a positive acceleration drives
     * the handle toward the closed stop and a negative one toward the open stop.
     */
    private float position;
    private float velocity;
    private float acceleration;
    /**
     * lastFrameTime is the uptime of the last integration step and sets the elapsed time of the
     * next one; nextFrameTime is when the next MSG_ANIMATE is due and only advances in fixed
     * steps.
     */
    private long lastFrameTime;
    private long nextFrameTime;

    /**
     * tracking means a finger is driving the handle, flinging that the animation is running;
     * draggingContent marks a gesture that began on open content rather than on the handle.
     */
    private boolean tracking;
    private boolean flinging;
    private boolean locked;
    private boolean draggingContent;

    private boolean soundEnabled;
    /**
     * clickable is only read through isClickable here; dragContent enables starting a drag on the
     * open content itself.
     */
    private boolean clickable;
    private boolean dragContent;
    /**
     * Density-scaled pixel thresholds fixed at construction.
     */
    private final int touchSlop;
    private final int minFlingVelocity;
    private final int maxVelocity;
    private final int flingThreshold;
    private final int maxAcceleration;
    private final int velocityUnits;

    private VelocityTracker velocityTracker;

    private DrawerOpenListener openListener;
    private DrawerCloseListener closeListener;
    private DrawerScrollListener scrollListener;
    private DrawerFlingListener flingListener;

    public AndroidSlidingDrawerBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads settings by index from the SLIDING_DRAWER attribute array; any orientation other than
     * ORIENTATION_VERTICAL, the default, gives a horizontal drawer. A missing handle or content
     * id, read as 0, or both ids being equal throws IllegalArgumentException.
     */
    public AndroidSlidingDrawerBase(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableAttrs.SLIDING_DRAWER, defStyle, 0);

        int orientation = a.getInt(0, AndroidSlidingDrawerBase.ORIENTATION_VERTICAL);
        vertical = orientation == AndroidSlidingDrawerBase.ORIENTATION_VERTICAL;
        topOffset = (int) a.getDimension(1, 0.0f);
        edgeOffset = (int) a.getDimension(2, 0.0f);
        clickable = a.getBoolean(4, true);
        soundEnabled = a.getBoolean(3, true);
        dragContent = a.getBoolean(7, false);
        handleId = a.getResourceId(5, 0);
        if (handleId == 0) {
            throw new IllegalArgumentException(
                    "The handle attribute is required and must refer "
                            + "to a valid child.");
        }

        contentId = a.getResourceId(6, 0);
        if (contentId == 0) {
            throw new IllegalArgumentException(
                    "The content attribute is required and must refer "
                            + "to a valid child.");
        }

        if (handleId == contentId) {
            throw new IllegalArgumentException(
                    "The content and handle attributes must refer "
                            + "to different children.");
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float density = metrics.density;

        // Adding 0.5 before the cast rounds to the nearest pixel: at density 2 these give
        // touchSlop 12, minFlingVelocity 200, maxVelocity 300, flingThreshold 400, maxAcceleration
        // 4000 and velocityUnits 2000.
        touchSlop = (int) (TAP_THRESHOLD * density + 0.5f);
        minFlingVelocity = (int) (MAXIMUM_TAP_VELOCITY * density + 0.5f);
        maxVelocity = (int) (MAXIMUM_MINOR_VELOCITY * density + 0.5f);
        flingThreshold = (int) (MAXIMUM_MAJOR_VELOCITY * density + 0.5f);
        maxAcceleration = (int) (MAXIMUM_ACCELERATION * density + 0.5f);
        velocityUnits = (int) (VELOCITY_UNITS * density + 0.5f);

        a.recycle();

        // Children are not drawn from their caches automatically; dispatchDraw draws the content's
        // cache itself while the drawer moves.
        setAlwaysDrawnWithCacheEnabled(false);
    }

    /**
     * Readies the content for animated drawing: brings its layout up to date, builds its drawing
     * cache and hides it. Does nothing while a fling runs, so a fling in progress keeps the cache
     * it started with.
     */
    private void prepareContent() {
        if (flinging) {
            return;
        }

        // Something changed in the content, we need to honor the layout request
        // before creating the cached bitmap
        final View content = this.content;
        if (content.isLayoutRequested()) {
            if (vertical) {
                final int handleHeight = this.handleHeight;
                // Example: height 800, handleHeight 60 and edgeOffset 20 measure the content at
                // 720 and place it from y 80 to 800.
                int height = getBottom() - getTop() - handleHeight
                        - edgeOffset;
                content.measure(MeasureSpec.makeMeasureSpec(getRight()
                        - getLeft(), MeasureSpec.EXACTLY), MeasureSpec
                        .makeMeasureSpec(height, MeasureSpec.EXACTLY));
                content.layout(0, edgeOffset + handleHeight,
                        content.getMeasuredWidth(), handleHeight + edgeOffset
                                + content.getMeasuredHeight());
            } else {
                final int handleWidth = handle.getWidth();
                int width = getRight() - getLeft() - handleWidth
                        - edgeOffset;
                content.measure(MeasureSpec.makeMeasureSpec(width,
                        MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
                        getBottom() - getTop(), MeasureSpec.EXACTLY));
                content.layout(edgeOffset + handleWidth, 0,
                        handleWidth + edgeOffset
                                + content.getMeasuredWidth(),
                        content.getMeasuredHeight());
            }
        }
        // Pre-draw listeners run before the cache is built so the bitmap reflects the current
        // state; the content is then set GONE, and dispatchDraw paints the bitmap behind the
        // handle while tracking or flinging.
        content.getViewTreeObserver().dispatchOnPreDraw();
        content.buildDrawingCache();
        content.setVisibility(View.GONE);
    }

    /**
     * Animates a full close from the given position: always forces the closing direction, with a
     * starting velocity equal to maxAcceleration in pixels per second.
     */
    private void flingClose(int position) {
        beginDrag(position);
        startFling(position, maxAcceleration, true);
    }

    /**
     * Turns a release position and velocity into a fling: chooses the sign of acceleration, zeroes
     * a starting velocity that points against it, records the start time and posts the first
     * frame. When always is set, the direction chosen is the one that toggles the current state.
     */
    private void startFling(int position, float velocity, boolean always) {
        this.position = position;
        this.velocity = velocity;

        if (opened) {
            // Open drawer: it closes on a fast release toward the closed stop, or once dragged
            // more than a handle's length past the open stop unless moving back fast. Example:
            // edgeOffset 0, handleHeight 60, position 100 and velocity 0 closes; position 40 snaps
            // back open.
            if (!(always || velocity > flingThreshold || (position > edgeOffset
                    + (vertical ? handleHeight : handleWidth) && velocity > -flingThreshold))) {
                acceleration = -maxAcceleration;
                if (velocity > 0) {
                    this.velocity = 0;
                }
            } else {
                acceleration = maxAcceleration;
                if (velocity < 0) {
                    this.velocity = 0;
                }
            }
        } else {
            final int pos = vertical ? getHeight() : getWidth();
            // Closed drawer: it stays closed on a fast release toward the closed stop, or when
            // released past the middle without a fast opening motion, and opens otherwise.
            // Example: height 800, position 500 and velocity 0 stays closed; position 300 opens.
            if (!always
                    && (velocity > flingThreshold
                    || (position > (pos / 2) && velocity > -flingThreshold))) {
                acceleration = maxAcceleration;
                if (velocity < 0) {
                    this.velocity = 0;
                }
            } else {
                acceleration = -maxAcceleration;
                if (velocity > 0) {
                    this.velocity = 0;
                }
            }
        }

        long now = SystemClock.uptimeMillis();
        lastFrameTime = now;
        nextFrameTime = now + ANIMATION_FRAME_DURATION;

        setFlinging(true, false);
        // Pending frames are removed before the first one is posted, so only one animation chain
        // runs; the first frame is due 16 ms from now.
        handler.removeMessages(MSG_ANIMATE);
        handler.sendMessageAtTime(
                handler.obtainMessage(MSG_ANIMATE), nextFrameTime);

        // The fling takes over from the finger: endTracking unpresses the handle, reports the
        // scroll end and releases the velocity tracker.
        endTracking();
    }

    /**
     * Records the fling flag and tells the fling listener; on end, placeTrackMsg is passed
     * through, and stepFling sets it true exactly when the drawer's open state is about to change.
     */
    private void setFlinging(boolean flinging, boolean placeTrackMsg) {
        this.flinging = flinging;
        if (flingListener != null) {
            if (this.flinging) {
                flingListener.onFlingStarted();
            } else {
                flingListener.onFlingEnded(placeTrackMsg);
            }
        }
    }

    /**
     * Static accessor for the locked flag.
     */
    public static boolean isLocked(AndroidSlidingDrawerBase drawer) {
        return drawer.locked;
    }

    /**
     * Ends finger tracking; with no tracker held, only the flag, the pressed state and the scroll
     * listener are touched.
     */
    private void endTracking() {
        handle.setPressed(false);
        tracking = false;

        if (scrollListener != null) {
            scrollListener.onScrollEnded();
        }

        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Animates a full open: with always set on a closed drawer, startFling picks a negative
     * acceleration and keeps the negative starting velocity, so the handle heads to the open stop
     * at once.
     */
    private void flingOpen(int position) {
        beginDrag(position);
        startFling(position, -maxAcceleration, true);
    }

    public static boolean isClickable(AndroidSlidingDrawerBase drawer) {
        return drawer.clickable;
    }

    /**
     * One animation frame: integrates motion, then either finishes at a stop or moves the handle
     * and posts the next frame. Does nothing once flinging is cleared, which lets beginDrag stop a
     * fling by clearing the flag and removing messages.
     */
    private void stepFling() {
        if (flinging) {
            integrateFling();

            // Reaching within 1 px of the closed stop ends the fling closed; passing the open stop
            // ends it open.
            if (position >= topOffset
                    + (vertical ? getHeight() : getWidth()) - 1) {
                setFlinging(false, opened);
                closeDrawer();
            } else if (position < edgeOffset) {
                setFlinging(false, !opened);
                openDrawer();
            } else {
                moveHandle((int) position);
                // The next frame is due a fixed 16 ms after the previous due time rather than
                // after now, so late deliveries don't stretch the schedule; integrateFling still
                // uses the real elapsed time.
                nextFrameTime += ANIMATION_FRAME_DURATION;
                handler.sendMessageAtTime(handler
                                .obtainMessage(MSG_ANIMATE),
                        nextFrameTime);
            }
        }
    }

    /**
     * Starts a drag at position x. On a closed drawer x is ignored: the handle is put at the
     * closed stop, motion state is primed toward closed, pending frames are removed and flinging
     * is set without posting a frame. On an open drawer a running fling is halted and the handle
     * moved to x. Either way a new velocity tracker is obtained.
     */
    private void beginDrag(int x) {
        tracking = true;
        velocityTracker = VelocityTracker.obtain();
        boolean opening = !opened;
        if (opening) {
            acceleration = maxAcceleration;
            velocity = flingThreshold;
            position = topOffset
                    + (vertical ? getHeight() - handleHeight : getWidth()
                    - handleWidth);
            moveHandle((int) position);
            flinging = true;
            handler.removeMessages(MSG_ANIMATE);
            long now = SystemClock.uptimeMillis();
            lastFrameTime = now;
            nextFrameTime = now + ANIMATION_FRAME_DURATION;
            flinging = true;
        } else {
            if (flinging) {
                flinging = false;
                // We're already tracking, don't try to tick the progress
                // anymore
                handler.removeMessages(MSG_ANIMATE);
            }
            moveHandle(x);
        }
    }

    /**
     * Runs one fling frame for a drawer from outside the class.
     */
    public static void tickFling(AndroidSlidingDrawerBase drawer) {
        drawer.stepFling();
    }

    /**
     * Constant-acceleration step over the real elapsed time. Example: 16 ms elapsed, velocity 0
     * and acceleration 4000 move position by 0.5 × 4000 × 0.016² ≈ 0.51 px and raise velocity to
     * 64.
     */
    private void integrateFling() {
        final long timestamp = SystemClock.uptimeMillis();
        float t = (timestamp - lastFrameTime) / 1000.0f;

        position = position + velocity * t + 0.5f * acceleration * t * t;
        velocity += t * acceleration;

        lastFrameTime = timestamp;
    }

    /**
     * Moves the handle to a position along the axis, clamped between the open and closed stops,
     * and invalidates the area it left and entered; the two sentinel values jump to a stop and
     * invalidate everything.
     */
    private void moveHandle(int position) {
        final View handle = this.handle;

        if (vertical) {
            if (position == EXPANDED_FULL_OPEN) {
                handle.offsetTopAndBottom(edgeOffset - handle.getTop());
                invalidate();
            } else if (position == COLLAPSED_FULL_CLOSED) {
                handle.offsetTopAndBottom(topOffset + getBottom()
                        - getTop() - handleHeight
                        - handle.getTop());
                invalidate();
            } else {
                final int top = handle.getTop();
                int deltaY = position - top;
                // Clamp example: edgeOffset 0, topOffset 0, height 800 and handleHeight 60 give a
                // closed stop of 740, so a handle at 700 asked to reach 900 moves by 40, not 200.
                if (position < edgeOffset) {
                    deltaY = edgeOffset - top;
                } else if (deltaY > topOffset + getBottom() - getTop()
                        - handleHeight - top) {
                    deltaY = topOffset + getBottom() - getTop()
                            - handleHeight - top;
                }
                handle.offsetTopAndBottom(deltaY);

                final Rect frame = this.handleRect;
                final Rect region = this.dirtyRect;

                // The dirty region is the handle's new frame, its frame before the move, and a
                // content-sized strip below the old position, so both handle and content are
                // repainted.
                handle.getHitRect(frame);
                region.set(frame);

                region.union(frame.left, frame.top - deltaY, frame.right,
                        frame.bottom - deltaY);
                region.union(0, frame.bottom - deltaY, getWidth(),
                        frame.bottom - deltaY + content.getHeight());

                invalidate(region);
            }
        } else {
            if (position == EXPANDED_FULL_OPEN) {
                handle.offsetLeftAndRight(edgeOffset - handle.getLeft());
                invalidate();
            } else if (position == COLLAPSED_FULL_CLOSED) {
                handle.offsetLeftAndRight(topOffset + getRight() - getLeft()
                        - handleWidth - handle.getLeft());
                invalidate();
            } else {
                // Same clamping and invalidation as the vertical case, on the x axis.
                final int left = handle.getLeft();
                int deltaX = position - left;
                if (position < edgeOffset) {
                    deltaX = edgeOffset - left;
                } else if (deltaX > topOffset + getRight() - getLeft()
                        - handleWidth - left) {
                    deltaX = topOffset + getRight() - getLeft()
                            - handleWidth - left;
                }
                handle.offsetLeftAndRight(deltaX);

                final Rect frame = this.handleRect;
                final Rect region = this.dirtyRect;

                handle.getHitRect(frame);
                region.set(frame);

                region.union(frame.left - deltaX, frame.top, frame.right
                                - deltaX, frame.bottom);
                region.union(frame.right - deltaX, 0,
                        frame.right - deltaX + content.getWidth(),
                        getHeight());

                invalidate(region);
            }
        }
    }

    /**
     * Always snaps the handle to the closed stop, hides the content and drops its drawing cache,
     * but clears opened and notifies the close listener only if the drawer was open.
     */
    private void closeDrawer() {
        moveHandle(COLLAPSED_FULL_CLOSED);
        content.setVisibility(View.GONE);
        content.destroyDrawingCache();

        if (!opened) {
            return;
        }

        opened = false;
        if (closeListener != null) {
            closeListener.onDrawerClosed();
        }
    }

    /**
     * Snaps the handle to the open stop and shows the content; the open listener hears only a real
     * change from closed to open, and the drawing cache is left in place.
     */
    private void openDrawer() {
        moveHandle(EXPANDED_FULL_OPEN);
        content.setVisibility(View.VISIBLE);

        if (opened) {
            return;
        }

        opened = true;
        if (openListener != null) {
            openListener.onDrawerOpened();
        }
    }

    /**
     * Animated close from the handle's current place, with the content cache prepared first
     * because the animation draws it.
     */
    public void animateClose() {

        prepareContent();
        final DrawerScrollListener scrollListener = this.scrollListener;
        if (scrollListener != null) {
            scrollListener.onScrollStarted();
        }

        flingClose(vertical ? handle.getTop() : handle.getLeft());

        if (scrollListener != null) {
            scrollListener.onScrollEnded();
        }
    }

    /**
     * Animated open, mirroring animateClose.
     */
    public void animateOpen() {

        prepareContent();
        final DrawerScrollListener scrollListener = this.scrollListener;
        if (scrollListener != null) {
            scrollListener.onScrollStarted();
        }

        flingOpen(vertical ? handle.getTop() : handle.getLeft());

        if (scrollListener != null) {
            scrollListener.onScrollEnded();
        }
    }

    public void animateToggle() {
        if (!opened) {
            animateOpen();
        } else {
            animateClose();
        }
    }

    /**
     * Closes at once with no animation; requestLayout lets onLayout place the handle at the closed
     * stop on the next pass.
     */
    public void close() {
        closeDrawer();
        invalidate();
        requestLayout();
    }

    /**
     * The handle is always drawn. While moving, the content is drawn behind it from the cache, or,
     * with no cache, by translating the canvas by the handle's offset from the open stop and
     * drawing the child; when idle the content is drawn only if open.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        final long drawingTime = getDrawingTime();
        final View handle = this.handle;
        final boolean vertical = this.vertical;

        drawChild(canvas, handle, drawingTime);

        if (tracking || flinging) {
            final Bitmap cache = this.content.getDrawingCache();
            if (cache != null) {
                if (vertical) {
                    canvas.drawBitmap(cache, 0, handle.getBottom(), null);
                } else {
                    canvas.drawBitmap(cache, handle.getRight(), 0, null);
                }
            } else {
                canvas.save();
                canvas.translate(
                        vertical ? 0 : handle.getLeft() - edgeOffset,
                        vertical ? handle.getTop() - edgeOffset : 0);
                drawChild(canvas, content, drawingTime);
                canvas.restore();
            }
        } else if (opened) {
            drawChild(canvas, content, drawingTime);
        }
    }

    public View getContent() {
        return content;
    }

    public View getHandle() {
        return handle;
    }

    public boolean isMoving() {
        return tracking || flinging;
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * While locked, onInterceptTouchEvent passes every event to children and onTouchEvent swallows
     * every event, so dragging is off; open, close and the animate methods still work.
     */
    public void lock() {
        locked = true;
    }

    /**
     * Resolves both children once inflation is done, throwing if either id has no child, hooks the
     * handle's click listener and starts with the content hidden.
     */
    @Override
    protected void onFinishInflate() {
        handle = findViewById(handleId);
        if (handle == null) {
            throw new IllegalArgumentException(
                    "The handle attribute is must refer to an"
                            + " existing child.");
        }
        handle.setOnClickListener(new HandleClickListener(this, null));

        content = findViewById(contentId);
        if (content == null) {
            throw new IllegalArgumentException(
                    "The content attribute is must refer to an"
                            + " existing child.");
        }
        content.setVisibility(View.GONE);
    }

    /**
     * Claims events for the drawer when they hit the handle or a drag is in progress; other
     * touches go to children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        Logger.d("AndroidSlidingDrawerBase", " MotionEvent " + event.getAction());
        if (locked) {
            return false;
        }

        final int action = event.getAction();

        float x = event.getX();
        float y = event.getY();

        final Rect frame = handleRect;
        final View handle = this.handle;

        handle.getHitRect(frame);
        final Rect contentFrame = contentRect;
        final View content = this.content;
        content.getHitRect(contentFrame);
        // Outside the handle with no drag in progress, only note, when dragContent is set, whether
        // the touch hit open content, so onTouchEvent can start a content drag if no child takes
        // the event.
        if (!tracking && !frame.contains((int) x, (int) y)) {
            if (dragContent) {
                draggingContent = opened && contentFrame.contains((int) x, (int) y);
            }
            return false;
        }

        // A press on the handle starts tracking: the handle shows pressed, the cache is prepared
        // and touchOffset is taken so the handle stays under the finger.
        if (action == MotionEvent.ACTION_DOWN) {
            tracking = true;
            draggingContent = false;

            handle.setPressed(true);
            prepareContent();

            if (scrollListener != null) {
                scrollListener.onScrollStarted();
            }

            if (vertical) {
                final int top = this.handle.getTop();
                touchOffset = (int) y - top;
                beginDrag(top);
            } else {
                final int left = this.handle.getLeft();
                touchOffset = (int) x - left;
                beginDrag(left);
            }
            velocityTracker.addMovement(event);
        }
        return true;
    }

    /**
     * Skipped while tracking, so a layout pass during a drag does not pull the handle back to a
     * stop. Otherwise the handle is centred on the cross axis and placed at the stop for the
     * current state, and its size is cached for later position math. Example: height 800, handle
     * 60 tall, topOffset 0 and closed give a handle top of 740.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (tracking) {
            return;
        }

        final int width = r - l;
        final int height = b - t;

        final View handle = this.handle;

        int handleWidth = handle.getMeasuredWidth();
        int handleHeight = handle.getMeasuredHeight();

        int handleLeft;
        int handleTop;

        View content = this.content;

        if (vertical) {
            handleLeft = (width - handleWidth) / 2;
            handleTop = opened ? edgeOffset : height - handleHeight + topOffset;

            content.layout(0, edgeOffset + handleHeight, content
                            .getMeasuredWidth(), edgeOffset + handleHeight
                            + content.getMeasuredHeight());
        } else {
            handleLeft = opened ? edgeOffset : width - handleWidth + topOffset;
            handleTop = (height - handleHeight) / 2;

            content.layout(edgeOffset + handleWidth, 0, edgeOffset
                            + handleWidth + content.getMeasuredWidth(), content
                            .getMeasuredHeight());
        }

        handle.layout(handleLeft, handleTop, handleLeft + handleWidth,
                handleTop + handleHeight);
        this.handleHeight = handle.getHeight();
        this.handleWidth = handle.getWidth();
    }

    /**
     * Requires exact or bounded specs and takes the spec sizes as its own. The content is measured
     * to fill what is left after the handle and edgeOffset: height 800, handle 60 and edgeOffset
     * 20 give content 720.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        if (widthSpecMode == MeasureSpec.UNSPECIFIED
                || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException(
                    "SlidingDrawer cannot have UNSPECIFIED dimensions");
        }

        final View handle = this.handle;
        measureChild(handle, widthMeasureSpec, heightMeasureSpec);
        int handleHeight = handle.getMeasuredHeight();
        if (vertical) {
            int height = heightSpecSize - handleHeight - edgeOffset;
            this.content
                    .measure(MeasureSpec.makeMeasureSpec(widthSpecSize,
                            MeasureSpec.EXACTLY), MeasureSpec
                            .makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            int handleWidth = handle.getMeasuredWidth();
            int width = widthSpecSize - handleWidth - edgeOffset;
            this.content
                    .measure(
                            MeasureSpec.makeMeasureSpec(width,
                                    MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(heightSpecSize,
                                    MeasureSpec.EXACTLY));

        }

        setMeasuredDimension(widthSpecSize, heightSpecSize);
    }

    /**
     * Drives a drag: starts one for a content press, moves the handle on ACTION_MOVE and turns
     * ACTION_UP or ACTION_CANCEL into a fling or a tap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Locked drawers consume touches without reacting.
        if (this.locked) {
            return true;
        }

        // A press that onInterceptTouchEvent marked as on open content starts tracking the same
        // way a handle press does.
        if (this.draggingContent && event.getAction() == MotionEvent.ACTION_DOWN) {
            tracking = true;
            prepareContent();
            if (scrollListener != null) {
                scrollListener.onScrollStarted();
            }

            if (this.vertical) {
                final int top = handle.getTop();
                touchOffset = (int) event.getY() - top;
                beginDrag(top);
            } else {
                final int left = handle.getLeft();
                touchOffset = (int) event.getX() - left;
                beginDrag(left);
            }

            velocityTracker.addMovement(event);
        }


        if (tracking) {
            velocityTracker.addMovement(event);
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // The handle follows the finger, less touchOffset, and moveHandle clamps it to
                    // the stops.
                    moveHandle((int) (this.vertical ? event.getY() : event
                            .getX())
                            - touchOffset);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // velocityUnits is density-scaled, so at density 2 velocities are per 2000 ms,
                    // twice the per-second value.
                    velocityTracker.computeCurrentVelocity(velocityUnits);

                    float yVelocity = velocityTracker.getYVelocity();
                    float xVelocity = velocityTracker.getXVelocity();
                    boolean negative = false;
                    // The sign comes from the main-axis component; the cross-axis component is
                    // made positive and capped at maxVelocity before both are combined. Example:
                    // vertical, y -500, x 400 and maxVelocity 300 give hypot(300, 500) ≈ 583,
                    // negated to -583.
                    if (this.vertical) {
                        negative = yVelocity < 0;
                        if (xVelocity < 0) {
                            xVelocity = -xVelocity;
                        }
                        if (xVelocity > maxVelocity) {
                            xVelocity = maxVelocity;
                        }
                    } else {
                        negative = xVelocity < 0;
                        if (yVelocity < 0) {
                            yVelocity = -yVelocity;
                        }
                        if (yVelocity > maxVelocity) {
                            yVelocity = maxVelocity;
                        }
                    }

                    float velocity = (float) Math.hypot(xVelocity, yVelocity);
                    if (negative) {
                        velocity = -velocity;
                    }

                    final int top = this.handle.getTop();
                    final int left = this.handle.getLeft();

                    // A slow release within touchSlop of the stop the drawer rests at counts as a
                    // tap; the ternary binds last, so the test is vertical ? (open near the open
                    // stop or closed near the closed stop) : the same on left. A tap with sound on
                    // and not from a content drag clicks and runs a full animated toggle; any
                    // other release flings with the measured velocity.
                    if (Math.abs(velocity) < minFlingVelocity) {
                        if (this.vertical ? opened
                                && top < touchSlop + edgeOffset
                                || !opened
                                && top > topOffset
                                + this.getBottom()
                                - this.getTop()
                                - handleHeight
                                - touchSlop
                                : opened
                                && left < touchSlop
                                + edgeOffset
                                || !opened
                                && left > topOffset
                                + this.getRight() - this.getLeft()
                                - handleWidth - touchSlop) {
                            // Actual Touch event, not a fling
                            if (this.soundEnabled && !this.draggingContent) {
                                playSoundEffect(SoundEffectConstants.CLICK);
                                if (opened) {
                                    flingClose(vertical ? top : left);
                                } else {
                                    flingOpen(vertical ? top : left);
                                }
                            } else {
                                startFling(vertical ? top : left, velocity, false);
                            }
                        } else {
                            startFling(vertical ? top : left, velocity, false);
                        }
                    } else {
                        startFling(vertical ? top : left, velocity, false);
                    }

                    this.draggingContent = false;
                    break;
                }
            }
        }

        // Consumes events while a drag or fling is active; otherwise ordinary view handling
        // decides.
        return tracking || flinging
                || super.onTouchEvent(event);
    }

    /**
     * Opens at once with no animation; requestLayout lets onLayout place the handle at the open
     * stop.
     */
    public void open() {
        openDrawer();
        invalidate();
        requestLayout();
    }

    public void setOnDrawerCloseListener(
            DrawerCloseListener onDrawerCloseListener) {
        this.closeListener = onDrawerCloseListener;
    }

    public void setOnDrawerFlingListener(
            DrawerFlingListener listener) {
        this.flingListener = listener;
    }

    public void setOnDrawerOpenListener(DrawerOpenListener onDrawerOpenListener) {
        this.openListener = onDrawerOpenListener;
    }

    public void setOnDrawerScrollListener(
            DrawerScrollListener onDrawerScrollListener) {
        this.scrollListener = onDrawerScrollListener;
    }

    /**
     * Immediate toggle without animation, laid out again like open and close.
     */
    public void toggle() {
        if (!opened) {
            openDrawer();
        } else {
            closeDrawer();
        }
        invalidate();
        requestLayout();
    }

    public void unlock() {
        locked = false;
    }

}
