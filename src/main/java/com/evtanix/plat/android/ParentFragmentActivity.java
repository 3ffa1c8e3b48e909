package com.evtanix.plat.android;

public class ParentFragmentActivity {
    private int contentView;
    private android.support.v4.app.FragmentManager supportFragmentManager;
    public android.support.v4.app.FragmentManager getSupportFragmentManager() { return supportFragmentManager; }
    public void setContentView(int contentView) { this.contentView = contentView; }
}
