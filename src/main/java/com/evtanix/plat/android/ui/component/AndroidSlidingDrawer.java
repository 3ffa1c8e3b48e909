/*
 * Is its own close, open, scroll and fling listener, registered in the constructor, so subclasses
 * receive these events simply by overriding the methods. On close it sets an optional sliding
 * space to padding mode 1 and gives an optional handle view the closed background. On open it uses
 * mode 2 and the open background. Each step is skipped when its setter was never called.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

import unnamed.DrawerCloseListener;
import unnamed.DrawerOpenListener;
import unnamed.DrawerScrollListener;
import unnamed.DrawerFlingListener;

public class AndroidSlidingDrawer extends AndroidSlidingDrawerBase implements DrawerCloseListener, DrawerOpenListener, DrawerScrollListener, DrawerFlingListener {
    private View handle2;
    private AndroidSlidingSpace slidingSpace;

    public AndroidSlidingDrawer(Context context, AttributeSet attrs) {
        // Delegates with a defStyle of 0.
        this(context, attrs, 0);
    }

    public AndroidSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Registering here means no caller has to attach listeners, and subclass overrides take
        // effect through dynamic dispatch.
        setOnDrawerCloseListener(this);
        setOnDrawerOpenListener(this);
        setOnDrawerScrollListener(this);
        setOnDrawerFlingListener(this);
    }

    @Override
    public void onDrawerClosed() {
        if (this.slidingSpace != null) {
            this.slidingSpace.setPaddingMode(1);
        }
        if (this.handle2 != null) {
            Drawable drawable = getContent().getResources().getDrawable(R.drawable.sliding_handle_close);
            this.handle2.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onDrawerOpened() {
        if (this.slidingSpace != null) {
            this.slidingSpace.setPaddingMode(2);
        }
        if (this.handle2 != null) {
            Drawable drawable = getContent().getResources().getDrawable(
                    R.drawable.sliding_handle_open);
            this.handle2.setBackgroundDrawable(drawable);
        }
    }

    /**
     * The fling and scroll callbacks do nothing here; they let the class act as its own listener
     * and give subclasses something to override.
     */
    @Override
    public void onFlingEnded(boolean flung) {
    }

    @Override
    public void onFlingStarted() {
    }

    @Override
    public void onScrollEnded() {
    }

    @Override
    public void onScrollStarted() {

    }

    public void setHandle(View handle) {
        // This view only has its background swapped on open and close; null makes the callbacks
        // skip that step.
        this.handle2 = handle;
    }

    public void setSlidingSpace(AndroidSlidingSpace slidingSpace) {
        this.slidingSpace = slidingSpace;
    }
}
