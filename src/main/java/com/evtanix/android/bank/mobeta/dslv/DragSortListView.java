package com.evtanix.android.bank.mobeta.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.ListView;

/**
 * A list whose rows the user reorders (drop) or removes, with multiple choice: the checked rows
 * follow a moved row (moveCheckState).
 */
public class DragSortListView extends ListView {
    private DropListener dropListener;
    private RemoveListener removeListener;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_MULTIPLE);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setRemoveListener(RemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /** Moves the row at from to to, as a finished drag does. */
    public void moveItem(int from, int to) {
        if (dropListener != null) {
            dropListener.drop(from, to);
        }
    }

    /** Removes the row at which, as a finished swipe does. */
    public void removeItem(int which) {
        if (removeListener != null) {
            removeListener.remove(which);
        }
    }

    /** The checked states of the rows between from and to follow the row moved from from to to. */
    public void moveCheckState(int from, int to) {
        SparseBooleanArray checked = getCheckedItemPositions();
        if (checked == null || from == to) {
            return;
        }
        int low = Math.min(from, to);
        int high = Math.max(from, to);
        boolean[] states = new boolean[high - low + 1];
        for (int i = low; i <= high; i++) {
            states[i - low] = checked.get(i);
        }
        boolean moved = checked.get(from);
        for (int i = low; i <= high; i++) {
            boolean state;
            if (i == to) {
                state = moved;
            } else if (from < to) {
                state = states[i + 1 - low];
            } else {
                state = states[i - 1 - low];
            }
            setItemChecked(i, state);
        }
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }
}
