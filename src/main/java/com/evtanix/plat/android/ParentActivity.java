package com.evtanix.plat.android;

import android.app.Activity;
import android.view.Menu;

/** An activity of the stock app that keeps its options menu, for the pages that change it. */
public class ParentActivity extends Activity {

    private Menu menu;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    public Menu getMenu() {
        return menu;
    }
}
