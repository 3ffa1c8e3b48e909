/*
 * Builds a horizontal bar with four text buttons that choose 1, 2, 4 or 6 charts, plus an image
 * button that toggles a full-screen stock search popup. Each mode button uses its mode value as
 * its view id, so onClick maps the id straight back to a mode. It then moves the selected state,
 * saves the mode with CurveModeConfig and notifies the ModeChangeListener. The search view is
 * inflated once in onFinishInflate and reused as the popup content, while the popup is created on
 * its first show. onKeyDown routes keys to the search view while the popup shows, or uses them to
 * open and close it.
 */
package com.galdabex.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdabex.component.PSStockSearchView;

import unnamed.CurveModeConfig;
import unnamed.KeyCodeUtils;
import unnamed.Logger;
import unnamed.StockListPresenter;

public class PSModeSwitchBtnBar extends LinearLayout implements View.OnClickListener {
    /**
     * Parallel to modeValues: label i describes modeValues[i].
     */
    private static final String[] modeLabels = {"单图模式", "2图模式", "4图模式", "6图模式"};
    /**
     * These values double as the mode buttons' view ids and the mode numbers passed to the
     * listener.
     */
    private static final int[] modeValues = {1, 2, 4, 6};
    private PopupWindow popupWindow;
    private PSStockSearchView stockSearchView;
    /**
     * The button whose id equals this value starts selected.
     */
    private int currentMode = 4;
    private ModeChangeListener modeChangeListener;

    public PSModeSwitchBtnBar(Context context) {
        super(context);
    }

    public PSModeSwitchBtnBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PSModeSwitchBtnBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Mode buttons are added before the home button, so the home button is the last child.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Logger.info("AM_PS", "onFinishInflate");
        setupButtons();
        setupSearchView();
    }

    private void setupButtons() {
        addModeButtons();
        addHomeButton();
    }

    private void setupSearchView() {
        // Passing this with attach=false applies the bar's layout params without adding the view
        // to the bar; the view later becomes the popup content.
        stockSearchView = (PSStockSearchView) LayoutInflater.from(getContext()).inflate(2131494999, this, false);
        stockSearchView.initStockSearch(this);
    }

    private void addHomeButton() {
        int distanceBetweenModeButtons = getResources().getDimensionPixelSize(
                2131167705);
        int homeBtnSize = getResources().getDimensionPixelSize(
                2131167691);

        final ImageView btn = new ImageView(getContext());
        // Id 0 cannot clash with the mode ids 1, 2, 4 and 6, and onClick maps it to toggling the
        // search popup.
        btn.setId(0);
        btn.setTag(0);
        btn.setOnClickListener(this);

        // 为home_button设置显示图片
        btn.setImageResource(2131233753);
        btn.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                homeBtnSize, homeBtnSize);
        // 设置home按钮前方的边距
        {
            lp.leftMargin = distanceBetweenModeButtons;
        }
        // 设置home按钮后方的边距
        {
            lp.rightMargin = distanceBetweenModeButtons;
        }
        lp.gravity = Gravity.CENTER_VERTICAL;

        addView(btn, lp);
    }

    public void setCurveContainerModeChangeListener(ModeChangeListener listener) {
        modeChangeListener = listener;
    }

    /**
     * Only buttons after the first get a left margin, so spacing appears between buttons but not
     * before the first.
     */
    private void addModeButtons() {
        int modeBtnWidth = getResources().getDimensionPixelSize(
                2131167694);
        int modeBtnHeight = getResources().getDimensionPixelSize(
                2131167691);

        int distanceBetweenModeButtons = getResources().getDimensionPixelSize(
                2131167692);

        for (int i = 0; i < modeLabels.length; i++) {
            TextView btn = new TextView(getContext());
            btn.setText(modeLabels[i]);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(2131167727)
            );
            btn.setTextColor(getResources().getColor(2131101619));

            Logger.info("AM_PS", "switchbutton's size == " + btn.getTextSize());

            btn.setId(modeValues[i]);
            btn.setTag(modeValues[i]);
            btn.setOnClickListener(this);

            btn.setGravity(Gravity.CENTER);

            // Each button gets its own selector and its own backgrounds.
            btn.setBackgroundDrawable(createSelectorDrawable());

            if (modeValues[i] == currentMode) {
                btn.setSelected(true);
            } else {
                btn.setSelected(false);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    modeBtnWidth, modeBtnHeight);
            if (i != 0) {
                lp.leftMargin = distanceBetweenModeButtons;
            }
            lp.gravity = Gravity.CENTER_VERTICAL;

            addView(btn, lp);
        }
    }

    /**
     * Order matters: StateListDrawable uses the first matching state, and the empty state set
     * matches anything, so the selected entry must come first.
     */
    private Drawable createSelectorDrawable() {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_selected}, createCornerBackground(true));
        d.addState(new int[]{}, createCornerBackground(false));

        return d;
    }

    private Drawable createCornerBackground(boolean useBlueColor) {
        int cornerRadius = getResources().getDimensionPixelSize(
                2131167693);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(cornerRadius);

        if (useBlueColor) {
            gradientDrawable.setColor(getResources().getColor(2131101618));
        } else {
            gradientDrawable.setColor(getResources().getColor(2131101607));
        }

        return gradientDrawable;
    }

    /**
     * The presenter hook runs on every click before the id is dispatched.
     */
    @Override
    public void onClick(View view) {
        if (modeChangeListener instanceof StockListPresenter) {
            ((StockListPresenter) modeChangeListener).onModeBarClick();
        }
        int id = view.getId();
        switch (id) {
            case 0:
                toggleSearchPopup();
                break;
            case 2131301448:
                dismissSearchPopup();
                break;
            case 1:
            case 2:
            case 4:
            case 6:
                // findViewById relies on each mode button's id equalling its mode. Clicking the
                // already selected mode still notifies, with prevMode equal to currentMode.
                int prevMode = currentMode;

                findViewById(currentMode).setSelected(false);
                currentMode = id;
                findViewById(currentMode).setSelected(true);

                notifyModeChanged(prevMode, currentMode);
                break;
        }
    }

    private void toggleSearchPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            showSearchPopup();
        }
    }

    private void dismissSearchPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Creates the popup on first use. Focus is requested 200 ms later, after the popup is on
     * screen, and the search view is re-initialised on every show.
     */
    private void showSearchPopup() {
        if (popupWindow == null) {
            createSearchPopup();
        }
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (stockSearchView != null) {
                    stockSearchView.editViewRequestFocus();
                }
            }
        }, 200);
        popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);

        stockSearchView.initStockSearch(this);
    }

    /**
     * create popup window and add stock_search view to popup window
     */
    private void createSearchPopup() {
        // The popup fills the window, is outside-touchable and is not focusable, so key events
        // stay with this bar and reach the search view through onKeyDown.
        popupWindow = new PopupWindow(getContext());
        popupWindow.setContentView(stockSearchView);
        popupWindow.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(2131102067));

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);

        // Dismissing the popup clears the search text, so the next show starts empty.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Logger.debug("AM_PS", "PSModeSwitchBtnBar mKeyboardPopWin onDismiss() called");
                if (stockSearchView != null) {
                    stockSearchView.clearEditView();
                }
            }
        });
    }

    /**
     * Takes effect only after onFinishInflate has created the search view and before onRemove
     * clears it.
     */
    public void setStockSearchListener(
            PSStockSearchView.StockSearchListener listener) {
        if (stockSearchView != null) {
            stockSearchView.setStockSearchSuccessListener(listener);
        }
    }

    /**
     * The mode is saved before the listener runs.
     */
    private void notifyModeChanged(int prevMode, int currentMode) {
        CurveModeConfig.saveCurveMode(currentMode);
        if (modeChangeListener != null) {
            modeChangeListener.onModeChanged(prevMode, currentMode);
        }
    }

    public boolean isPopWinShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    /**
     * Input keys go to the search view only while the popup shows. A trigger key toggles the popup
     * and forwards the same key, and a dismiss key closes the popup and is consumed. Any other key
     * falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumeEvent = false;

        if (popupWindow != null && popupWindow.isShowing() &&
                KeyCodeUtils.isSearchInputKey(keyCode)) {
            consumeEvent = stockSearchView.onKeyDown(keyCode, event);
        } else if (KeyCodeUtils.isSearchTriggerKey(keyCode)) {
            toggleSearchPopup();
            consumeEvent = stockSearchView.onKeyDown(keyCode, event);
        } else if (KeyCodeUtils.isDismissKey(keyCode)) {
            dismissSearchPopup();
            consumeEvent = true;
        } else {
            consumeEvent = super.onKeyDown(keyCode, event);
        }

        return consumeEvent;
    }

    /**
     * Closes the popup and drops the popup, the search view and the listener, so later mode
     * changes are saved but no longer reported.
     */
    public void onRemove() {
        dismissSearchPopup();
        popupWindow = null;

        stockSearchView = null;

        modeChangeListener = null;

    }

    public static interface ModeChangeListener {
        public void onModeChanged(int preMode, int curMode);
    }

    /**
     * Unlike the home button, this always shows the popup and never toggles it closed.
     */
    public void handleDefaultCurveViewOnClickEvent() {
        showSearchPopup();
    }
}
