package com.evtanix.plat.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.LaunchParams;

/**
 * The sign-in layer of an auth launch: it names the app that asks, and its button opens the
 * account login. A login that succeeds is handed back to the asking app as the result; back
 * cancels it.
 */
public class AuthLoginLayout extends LinearLayout {

    static final int REQUEST_LOGIN = 1;
    /** The account login (LoginAndRegisterActivity). */
    static final String LOGIN_ACTIVITY = "com.evtanix.plat.android.LoginAndRegisterActivity";

    private Activity activity;

    public AuthLoginLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(final Activity activity, LaunchParams params, boolean addAfterLogout) {
        this.activity = activity;
        TextView caller = findViewById(R.id.plat_auth_caller);
        String name = params.getCaller() == null ? "" : params.getCaller();
        caller.setText(getResources().getString(addAfterLogout
                ? R.string.plat_auth_caller_again : R.string.plat_auth_caller, name));
        Button login = findViewById(R.id.plat_auth_login);
        login.setOnClickListener(v -> activity.startActivityForResult(
                new Intent().setClassName(activity, LOGIN_ACTIVITY), REQUEST_LOGIN));
    }

    public void handleResultIntent(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    public void onPreBackPressed() {
        activity.setResult(Activity.RESULT_CANCELED);
    }

    public void onActivityRestart() {
    }

    public void onActivityResume() {
    }

    public void onActivityStop() {
    }
}
