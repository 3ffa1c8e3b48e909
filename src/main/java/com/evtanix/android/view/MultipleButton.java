/*
 * Shows one title out of a list, with an expand mark that appears only when there are two or more
 * titles. Tapping the title reports the current index to the click listener. Tapping the mark
 * tells the expand listener and opens a drop-down of all titles below the button, where picking a
 * different title selects it and tells the change listener. lock blocks both taps until unlock,
 * and loading new titles starts again at index 0.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The order button of the buy and sell pages. It shows its current title; where it has several
 * (the connect channels 沪港通 / 深港通), an expand mark beside it opens the list of titles to
 * choose from. Locked, it takes no click (an order is being sent).
 */
public class MultipleButton extends LinearLayout {

    public interface OnMultipleButtonClickListener {
        void onMultipleButtonClick(View v, int position);
    }

    public interface OnMultipleButtonChangeListener {
        /**
         * The drop-down passes true here; setCurrentIndex tells no listener.
         */
        void onMultipleButtonSelected(int position, boolean changedByClick);
    }

    public interface OnMultipleButtonExpandIconClickListener {
        void onMultipleButtonExpandIconClick();
    }

    private final TextView titleView;
    private final TextView expandView;
    /**
     * Never null, because null titles become an empty array; currentIndex can then equal the
     * length 0, and getCurrentTitle gives an empty string.
     */
    private String[] titles = new String[0];
    private int currentIndex;
    private boolean locked;
    private int dialogBackgroundResId;
    private int splitColor = Color.LTGRAY;
    private OnMultipleButtonClickListener clickListener;
    private OnMultipleButtonChangeListener changeListener;
    private OnMultipleButtonExpandIconClickListener expandListener;

    public MultipleButton(Context context) {
        this(context, null);
    }

    public MultipleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        expandView = new TextView(context);
        expandView.setText("▼");
        expandView.setTextColor(Color.WHITE);
        expandView.setGravity(Gravity.CENTER);
        expandView.setVisibility(GONE);
        addView(expandView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Reports the whole button, not the inner text view, together with the index shown.
        titleView.setOnClickListener(v -> {
            if (!locked && clickListener != null) {
                clickListener.onMultipleButtonClick(this, currentIndex);
            }
        });
        expandView.setOnClickListener(v -> {
            if (locked) {
                return;
            }
            if (expandListener != null) {
                expandListener.onMultipleButtonExpandIconClick();
            }
            showTitles();
        });
    }

    public void setMultipleButtonTitles(String[] titles) {
        this.titles = titles == null ? new String[0] : titles;
        // Every new list starts at its first title.
        currentIndex = 0;
        expandView.setVisibility(this.titles.length > 1 ? VISIBLE : GONE);
        titleView.setText(getCurrentTitle());
    }

    public void setCurrentIndex(int index) {
        // Out-of-range indexes are ignored and the current title stays.
        if (index >= 0 && index < titles.length) {
            currentIndex = index;
            titleView.setText(titles[index]);
        }
    }

    public String getCurrentTitle() {
        return currentIndex < titles.length ? titles[currentIndex] : "";
    }

    public void lock() {
        locked = true;
        // setEnabled on a LinearLayout does not disable its children, whose own listeners still
        // fire, so the locked flag is what stops the taps.
        setEnabled(false);
    }

    public void unlock() {
        locked = false;
        setEnabled(true);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setBackgroundResId(int resId) {
        // Zero or below leaves the current background unchanged.
        if (resId > 0) {
            setBackgroundResource(resId);
        }
    }

    public void setDialogBackgroundResId(int resId) {
        dialogBackgroundResId = resId;
    }

    public void setMulipleSplitColor(int color) {
        splitColor = color;
    }

    public void setOnMultipleButtonClickListener(OnMultipleButtonClickListener listener) {
        clickListener = listener;
    }

    public void setOnMultipleButtonChangeListener(OnMultipleButtonChangeListener listener) {
        changeListener = listener;
    }

    public void setOnMultipleButtonExpandIconClickListener(OnMultipleButtonExpandIconClickListener listener) {
        expandListener = listener;
    }

    /** The titles to choose from, under the button; choosing one selects it. */
    private void showTitles() {
        if (titles.length < 2) {
            return;
        }
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(VERTICAL);
        // Without a given background, the list is plain white.
        if (dialogBackgroundResId > 0) {
            list.setBackgroundResource(dialogBackgroundResId);
        } else {
            list.setBackgroundColor(Color.WHITE);
        }
        // The popup matches the button's width.
        final PopupWindow popup = new PopupWindow(list, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        for (int i = 0; i < titles.length; i++) {
            // A 1 px split in splitColor goes between items but not before the first, so three
            // titles give item, split, item, split, item.
            if (i > 0) {
                View split = new View(getContext());
                split.setBackgroundColor(splitColor);
                list.addView(split, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView item = new TextView(getContext());
            item.setText(titles[i]);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 24, 0, 24);
            final int index = i;
            // Picking the title already shown only closes the list; any other title becomes
            // current and reaches the change listener with true.
            item.setOnClickListener(v -> {
                popup.dismiss();
                if (index != currentIndex) {
                    setCurrentIndex(index);
                    if (changeListener != null) {
                        changeListener.onMultipleButtonSelected(index, true);
                    }
                }
            });
            list.addView(item);
        }
        // The list opens anchored below the button.
        popup.showAsDropDown(this);
    }
}
