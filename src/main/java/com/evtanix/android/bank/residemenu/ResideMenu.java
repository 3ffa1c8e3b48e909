package com.evtanix.android.bank.residemenu;

public class ResideMenu {
    public ResideMenu(android.support.v4.app.FragmentActivity arg0, int arg1, int arg2) {
    }
    protected ResideMenu() {
    }
    private boolean opened;
    private boolean use3D;
    private int background;
    private float scaleValue;
    private Object leftMenuView;
    private boolean isShouldOpen;
    private com.evtanix.android.bank.residemenu.ResideMenu.OnMenuListener menuListener;
    public void attachToActivity(android.support.v4.app.FragmentActivity arg0) { }
    public void closeMenu() { }
    public Object getLeftMenuView() { return leftMenuView; }
    public boolean isOpened() { return opened; }
    public void openMenu(int arg0) { }
    public void setBackground(int background) { this.background = background; }
    public void setIsShouldOpen(boolean isShouldOpen) { this.isShouldOpen = isShouldOpen; }
    public void setMenuListener(com.evtanix.android.bank.residemenu.ResideMenu.OnMenuListener menuListener) { this.menuListener = menuListener; }
    public void setScaleValue(float scaleValue) { this.scaleValue = scaleValue; }
    public void setUse3D(boolean use3D) { this.use3D = use3D; }
    public interface OnMenuListener {
        void onMenuClosed();
        void onMenuOpened();
    }
}
