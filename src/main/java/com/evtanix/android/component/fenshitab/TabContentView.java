package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.Component;
import unnamed.EventReceiver;
import unnamed.TabClickListener;

/**
 * The content under a tab bar: it shows the chosen tab's page and hears the tab bar
 * (TabClickListener). The page that holds it hands on its lifecycle as events to the views that
 * it shows (dispatchEvent): 1 background, 2 foreground, 3 removed, 6 ask for data, 9 the activity
 * came back.
 */
public class TabContentView extends LinearLayout implements TabClickListener {

    public static final int EVENT_BACKGROUND = 1;
    public static final int EVENT_FOREGROUND = 2;
    public static final int EVENT_REMOVE = 3;
    public static final int EVENT_REQUEST = 6;
    public static final int EVENT_ACTIVITY = 9;

    public TabContentView(Context context) {
        super(context);
    }

    public TabContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the event to the components of the views that the content shows. */
    public void dispatchEvent(int event) {
        List<Component> components = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            collect(getChildAt(i), components);
        }
        for (Component component : components) {
            switch (event) {
                case EVENT_BACKGROUND:
                    component.onBackground();
                    break;
                case EVENT_FOREGROUND:
                    component.onForeground();
                    break;
                case EVENT_REMOVE:
                    component.onRemove();
                    break;
                case EVENT_ACTIVITY:
                    component.onActivity();
                    break;
                case EVENT_REQUEST:
                    if (component instanceof EventReceiver) {
                        ((EventReceiver) component).request();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static void collect(View view, List<Component> found) {
        if (view instanceof Component) {
            found.add((Component) view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    /** The content is emptied: the pages that it showed leave. */
    public void clearAll() {
        removeAllViews();
    }

    @Override
    public void onTabClick(View tabBar, int index) {
    }

    @Override
    public void onTabChange(View tabBar, int lastIndex, int newIndex) {
    }
}
