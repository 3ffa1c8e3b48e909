package com.evtanix.android.component.fenshitab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.Component;
import unnamed.EventReceiver;
import unnamed.PageLifecycle;
import unnamed.TabClickListener;

/**
 * The content under a tab bar: it shows the chosen tab's page and hears the tab bar
 * (TabClickListener). Each tab's page is kept (pageViews) with the page lifecycles found in it
 * (tabDataLists, by tab index; dataDispatcher.attach). The page that holds the content hands on
 * its lifecycle as events (dispatchEvent) to the chosen tab's lifecycles, or, while no tab page
 * was attached, to the components of the views that it shows: 1 background, 2 foreground,
 * 3 removed, 6 ask for data, 9 the activity came back.
 */
public class TabContentView extends LinearLayout implements TabClickListener {

    public static final int EVENT_BACKGROUND = 1;
    public static final int EVENT_FOREGROUND = 2;
    public static final int EVENT_REMOVE = 3;
    public static final int EVENT_REQUEST = 6;
    public static final int EVENT_ACTIVITY = 9;

    /** Each tab's page, by tab index. */
    protected SparseArray<View> pageViews = new SparseArray<>();
    /** The page lifecycles of each tab's page, by tab index. */
    protected SparseArray<List<PageLifecycle>> tabDataLists = new SparseArray<>();
    protected int selectIndex;
    protected DataDispatcher dataDispatcher = new DataDispatcher();
    /** What the tab pages report to (bound to each page by dataDispatcher.bindListener). */
    protected Object pageListener;

    /** Finds the lifecycles of a tab's page and hands them the events. */
    public static class DataDispatcher {
        private final SparseArray<Object> listeners = new SparseArray<>();

        /** Keeps the page lifecycles of view (itself and those under it) under the tab index. */
        public void attach(View view, int index, SparseArray<List<PageLifecycle>> lists) {
            List<PageLifecycle> found = new ArrayList<>();
            for (Component component : components(view)) {
                if (component instanceof PageLifecycle) {
                    found.add((PageLifecycle) component);
                }
            }
            lists.put(index, found);
        }

        public void bindListener(View view, int index, Object listener) {
            listeners.put(index, listener);
        }

        public Object getListener(int index) {
            return listeners.get(index);
        }

        /** Hands the event to each component. */
        public void dispatch(int event, List<? extends Component> components) {
            if (components == null) {
                return;
            }
            for (Component component : new ArrayList<>(components)) {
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
    }

    public TabContentView(Context context) {
        super(context);
    }

    public TabContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hands the event to the chosen tab's lifecycles, else to the components shown. */
    public void dispatchEvent(int event) {
        List<PageLifecycle> pages = tabDataLists.get(selectIndex);
        if (pages != null) {
            dataDispatcher.dispatch(event, pages);
            return;
        }
        List<Component> shown = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            shown.addAll(components(getChildAt(i)));
        }
        dataDispatcher.dispatch(event, shown);
    }

    static List<Component> components(View root) {
        List<Component> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    private static void collect(View view, List<Component> found) {
        if (view instanceof Component) {
            found.add((Component) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    /** The content is emptied: the tab pages that it kept leave. */
    public void clearAll() {
        removeAllViews();
        pageViews.clear();
        tabDataLists.clear();
    }

    @Override
    public void onTabClick(View tabBar, int index) {
    }

    @Override
    public void onTabChange(View tabBar, int lastIndex, int newIndex) {
    }
}
