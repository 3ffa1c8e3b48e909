package unnamed;

import android.content.Intent;

/**
 * How the logo screen was launched. An auth launch comes from another app that asks this one to
 * sign its user in (action ACTION_AUTH); it names itself in EXTRA_CALLER and may ask the screen to
 * close at once with EXTRA_FINISH (the flow that it started is over).
 */
public class LaunchParams {

    public static final String ACTION_AUTH = "com.evtanix.plat.android.action.AUTH_LOGIN";
    public static final String EXTRA_CALLER = "auth_caller";
    public static final String EXTRA_FINISH = "auth_finish";

    private boolean authLaunch;
    private boolean finish;
    private String caller;

    public void parse(Intent intent) {
        authLaunch = intent != null && ACTION_AUTH.equals(intent.getAction());
        finish = IntentExtras.getBooleanExtra(intent, EXTRA_FINISH, false);
        caller = IntentExtras.getStringExtra(intent, EXTRA_CALLER);
    }

    public boolean isAuthLaunch() {
        return authLaunch;
    }

    public boolean shouldFinish() {
        return finish;
    }

    public String getCaller() {
        return caller;
    }
}
