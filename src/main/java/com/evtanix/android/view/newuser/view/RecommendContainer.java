package com.evtanix.android.view.newuser.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.SpHelper;

/**
 * The page that a new user sees once after signing in: its button records that it was seen
 * (sp_name_new_user_recommend / sp_key_new_user_recommend = 1, and this version) and opens the
 * next screen.
 */
public class RecommendContainer extends LinearLayout {

    private Activity activity;
    private Intent nextIntent;

    public RecommendContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.plat_recommend_enter).setOnClickListener(v -> enter());
    }

    public void setTransforData(Activity activity, Intent nextIntent) {
        this.activity = activity;
        this.nextIntent = nextIntent;
    }

    private void enter() {
        SpHelper.putInt("sp_name_new_user_recommend", "sp_key_new_user_recommend", 1);
        SpHelper.putString("_sp_kaiping_image_show_info", "sp_key_kaiping_app_version", "G037.08.418");
        activity.startActivity(nextIntent);
        activity.finish();
    }
}
