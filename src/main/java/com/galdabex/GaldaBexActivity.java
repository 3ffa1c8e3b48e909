/*
 * Shows a projection screen whose content and key handling belong to a StockListPresenter. The
 * presenter is created only after a setup runnable, posted through UiThreadHelper2.postDelayed
 * with a delay of 150, has run. Until then presenter is null, so the lifecycle callbacks skip it
 * and keys take default dispatch; afterwards every key event goes to presenter.onKey. When the
 * smallest screen width changes, the old presenter is stopped and destroyed, then layout and
 * presenter are rebuilt after the same delay. The first setup also shows a hint popup, at most
 * three times in total, counted in shared preferences.
 */
package com.galdabex;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import unnamed.ProjectionContract;
import unnamed.SpHelper;
import unnamed.UiThreadHelper2;
import unnamed.Logger;
import unnamed.StockListPresenter;

public class GaldaBexActivity extends Activity implements ProjectionContract.View {

    /**
     * Null until the delayed setup runs and again after onDestroy; every caller checks for null
     * first.
     */
    private ProjectionContract.Presenter presenter;
    /**
     * Last smallest width seen by onConfigurationChanged; it starts at 0, so a first change
     * reporting, say, 360 differs and rebuilds, while a later change still at 360 returns early.
     */
    private int smallestWidthDp = 0;
    private PopupWindow hintPopup = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UiThreadHelper2.postDelayed(new Runnable() {
            @Override
            public void run() {

                setContentView(R.layout.ps_activity_projection_screen);
                presenter = new StockListPresenter(GaldaBexActivity.this);
                // Resume follows init here because onResume may already have run while presenter
                // was still null.
                presenter.init();
                presenter.resume();
                showHint();
            }
        }, 150);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (presenter == null) {
            return super.dispatchKeyEvent(event);
        } else {
            Logger.debug("AM_PS", "GaldaBexActivity onKeyDown() called with: keyCode = ["
                    + event.getKeyCode() + "], event = [" + event + "]");

            presenter.onKey(event.getKeyCode(), event);
            return true;
        }
    }

    // 拦截所有按键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reached only through super.dispatchKeyEvent, that is while presenter is null; returning
        // true consumes key-down events so they get no default handling.
        return true;
    }

    @Override
    public ViewGroup getContainer() {
        return findViewById(R.id.container);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The presenter hears of every configuration change, before the width check below decides
        // whether to rebuild.
        if (presenter != null) {
            presenter.onConfigurationChanged();
        }

        if (newConfig.smallestScreenWidthDp == smallestWidthDp) {
            return;
        }
        smallestWidthDp = newConfig.smallestScreenWidthDp;
        Logger.info("AM_PS", "onConfigurationChanged == " + newConfig + "Resources == " + getResources()
                .getDisplayMetrics()
                .toString());

        if (presenter != null) {
            presenter.stop();
            presenter.destroy();
        }
        View router_ps_container_view = findViewById(R.id.container);
        if (router_ps_container_view == null) {
            // onCreate's delayed setup has not run yet; it builds the content for this configuration.
            return;
        }
        getContainer().removeView(router_ps_container_view);
        UiThreadHelper2.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Passing getContainer() with attachToRoot false only supplies layout parameters;
                // setContentView then makes the inflated view the whole content.
                View view = LayoutInflater.from(GaldaBexActivity.this)
                        .inflate(R.layout.ps_activity_projection_screen, getContainer(), false);
                setContentView(view);
                presenter = new StockListPresenter(GaldaBexActivity.this);
                presenter.init();
                presenter.resume();
            }
        }, 150);
    }

    private void showHint() {
        int num = SpHelper.getInt("sp_project", "sp_key_ps_hint", 0);
        // Counts 0, 1 and 2 show the hint and store the count plus one, so after the third showing
        // the stored 3 stops it for good.
        if (num < 3) {
            initHintPopup();
            hintPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            num += 1;
            SpHelper.putInt("sp_project", "sp_key_ps_hint", num);
        }
    }

    private void initHintPopup() {
        if (hintPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.ps_view_hint_projection_screen, null);

            Button btnKnow = contentView.findViewById(R.id.btn_hint_know);
            btnKnow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hintPopup.dismiss();
                }
            });

            // Wrap-content size, focus and outside touch with a transparent background let a tap
            // outside the popup close it, as well as the button.
            hintPopup = new PopupWindow(contentView);
            hintPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            hintPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            hintPopup.setFocusable(true);
            hintPopup.setOutsideTouchable(true);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            hintPopup.setBackgroundDrawable(dw);
            hintPopup.setAnimationStyle(R.style.AnimHintGaldaBex);

        }

    }
}
