/*
 * Shows a static help page tinted from ResourceUtil's current theme, with a back button that
 * finishes the activity.
 */
package com.tordabex.voicecustomized;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.TranStatusParentActivity;
import com.horcrux.svg.R;

import unnamed.ResourceUtil;
import unnamed.WindowFlagUtil;

public class VoiceCustomizedHelpActivity extends TranStatusParentActivity implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492908);
        setStatusBarTranslucent(false);
        MiddlewareProxy.statusTranslucentAndSetColor(this, 2131100810);
        initViews();
    }

    /**
     * Applies theme colors to the header, the back icon and four text views, and installs the
     * click listener. It runs from onCreate and again from each onResume, so on first launch it
     * runs twice and sets the same listener again.
     */
    private void initViews() {
        // isBright is true only for theme type 0, and it is passed to the status bar helper.
        boolean isBright = (ResourceUtil.getThemeType() == 0);
        WindowFlagUtil.setLightStatusBar(this, isBright);
        ((LinearLayout) findViewById(2131304688)).setBackgroundColor(
                ResourceUtil.getColor(this, 2131100810));
        ((TextView) findViewById(R.id.action_bar_title))
                .setTextColor(ResourceUtil.getColor(this, 2131102013));
        ImageView leftBtn = findViewById(2131296330);
        leftBtn.setImageResource(ResourceUtil.getDrawableRes(this, 2131232846));
        leftBtn.setOnClickListener(this);

        TextView title1 = findViewById(2131299070);
        TextView title2 = findViewById(2131299071);
        TextView tip1 = findViewById(2131299058);
        TextView tip2 = findViewById(2131299059);
        title1.setTextColor(ResourceUtil.getColor(this, 2131100758));
        title2.setTextColor(ResourceUtil.getColor(this, 2131100758));
        tip1.setTextColor(ResourceUtil.getColor(this, 2131100758));
        tip2.setTextColor(ResourceUtil.getColor(this, 2131100758));
    }

    @Override
    public void onResume() {
        super.onResume();
        initViews();
    }

    @Override
    public void onClick(View v) {
        // Only the back button's id is handled; clicks from any other view fall through and do
        // nothing.
        switch (v.getId()) {
            case 2131296330:
                finish();
                break;
            default:
                break;
        }
    }
}
