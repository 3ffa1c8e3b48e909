/*
 * An EditText with long press turned off and both the selection and the insertion action modes
 * refused, so no copy, cut or paste menu can appear; text still arrives only by typing.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/** An input without the text selection menu (copy, paste): the trading keyboard types into it. */
public class NullMenuEditText extends EditText {

    /**
     * Returning false from onCreateActionMode refuses the mode, so no menu is built. A single
     * static instance serves every field, since it keeps no state.
     */
    private static final ActionMode.Callback NO_MENU = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    };

    public NullMenuEditText(Context context) {
        this(context, null);
    }

    public NullMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(false);
        setCustomSelectionActionModeCallback(NO_MENU);
        setCustomInsertionActionModeCallback(NO_MENU);
    }
}
