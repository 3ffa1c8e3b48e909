package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Stand-in for the drag-sort list library's list (not served here): the project's own copy
 * (bank.mobeta.dslv) does the moving and removing; an adapter that is a drop (e) or remove (k)
 * listener is handed to it, as the library does, under the short names its callers use.
 */
public class DragSortListView extends com.evtanix.android.bank.mobeta.dslv.DragSortListView {
    private int floatViewBackgroundRes;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        final e drop = adapter instanceof e ? (e) adapter : null;
        final k remove = adapter instanceof k ? (k) adapter : null;
        final l rows = adapter instanceof l ? (l) adapter : null;
        setDropListener(drop == null ? null : new DropListener() {
            @Override
            public void drop(int from, int to) {
                drop.c(from, to);
            }
        });
        setRemoveListener(remove == null ? null : new RemoveListener() {
            @Override
            public void remove(int which) {
                remove.a(which);
            }
        });
        setOnItemClickListener(rows == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                rows.a(position, view);
            }
        });
    }

    /** Background of the row while it is dragged. */
    public void setFloatViewBackGroundDrawableRes(int res) {
        floatViewBackgroundRes = res;
    }

    public void destoryListViewResAndListener() {
        setDropListener(null);
        setRemoveListener(null);
        floatViewBackgroundRes = 0;
    }

    /** Drop (c: from, to) and drag (b: the row passing from one place to another) listener. */
    public interface e {
        void c(int from, int to);

        void b(int from, int to);
    }

    /** Remove listener. */
    public interface k {
        void a(int which);
    }

    /** Row listener: a row tapped, and the drag state (0, 1 picked up, 2 dropped). */
    public interface l {
        void a(int position, View view);

        void b(int state);
    }
}
