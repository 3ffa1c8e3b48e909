package com.evtanix.android.bank.residemenu;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The side menu of the tab screen: the left menu's layout, laid over the activity's window once
 * attached, and shown by openMenu (while the page lets it open) until closeMenu. The listener
 * hears both.
 */
public class ResideMenu {
    private boolean opened;
    private boolean use3D;
    private int background;
    private float scaleValue;
    private final View leftMenuView;
    private boolean isShouldOpen = true;
    private OnMenuListener menuListener;

    /** leftMenuLayout and rightMenuLayout: the menus' layouts, -1 for none. */
    public ResideMenu(FragmentActivity activity, int leftMenuLayout, int rightMenuLayout) {
        leftMenuView = leftMenuLayout == -1 ? null : LayoutInflater.from(activity).inflate(leftMenuLayout, null);
    }

    public void attachToActivity(FragmentActivity activity) {
        if (leftMenuView != null && leftMenuView.getParent() == null) {
            leftMenuView.setVisibility(View.GONE);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(leftMenuView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void closeMenu() {
        if (opened) {
            opened = false;
            leftMenuView.setVisibility(View.GONE);
            if (menuListener != null) {
                menuListener.onMenuClosed();
            }
        }
    }

    public Object getLeftMenuView() { return leftMenuView; }

    public boolean isOpened() { return opened; }

    /** direction: 0 the left menu (the only one there is). */
    public void openMenu(int direction) {
        if (!opened && isShouldOpen && leftMenuView != null) {
            opened = true;
            if (background != 0) {
                leftMenuView.setBackgroundResource(background);
            }
            leftMenuView.setVisibility(View.VISIBLE);
            leftMenuView.bringToFront();
            if (menuListener != null) {
                menuListener.onMenuOpened();
            }
        }
    }

    public void setBackground(int background) { this.background = background; }
    public void setIsShouldOpen(boolean isShouldOpen) { this.isShouldOpen = isShouldOpen; }
    public void setMenuListener(OnMenuListener menuListener) { this.menuListener = menuListener; }
    public void setScaleValue(float scaleValue) { this.scaleValue = scaleValue; }
    public void setUse3D(boolean use3D) { this.use3D = use3D; }

    public interface OnMenuListener {
        void onMenuClosed();
        void onMenuOpened();
    }
}
