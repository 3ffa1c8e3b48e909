package com.evtanix.plat.android;

/**
 * The main activity with the bottom tab bar (Hexin). The launch view and the opening animation
 * play over it: while the animation runs the page in front is held in the background, and when
 * the launch view has gone the page hears that it is in front (Component.onActivity).
 */
public abstract class TabActivity extends ParentActivity {

    public void onSplashAnimationStart() {
        onPagePause();
    }

    public void onSplashAnimationEnd() {
        onPageResume();
    }

    public void onLaunchViewHideStart() {
    }

    public void onLaunchViewHideEnd() {
        onPageActivity();
    }

    /** The page in front goes to the background. */
    protected abstract void onPagePause();

    /** The page in front comes back to the foreground. */
    protected abstract void onPageResume();

    /** The page in front hears that the activity is in front. */
    protected abstract void onPageActivity();
}
