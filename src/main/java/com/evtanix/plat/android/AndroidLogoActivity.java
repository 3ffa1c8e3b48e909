/*
 * Launch activity that picks between the ordinary start-up path and an auth login path, hands the
 * work to a presenter, and finally opens the main Hexin activity. onCreate parses the launch
 * intent, may finish at once when the app is already running, and otherwise builds
 * DefaultLogoPresenter or LoginLogoPresenter, calling prepare, setupWindow, initView and start in
 * that order. The presenter calls back through showError, showAuthLayout and jumpToMain. Before
 * entering main, a stored version string decides whether to show a recommend page, a guide page or
 * go straight on, and plugin, push and scheme extras are copied onto the outgoing intent.
 */
package com.evtanix.plat.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.view.GuideView;
import com.evtanix.android.view.newuser.view.RecommendContainer;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;
import com.ryg.dynamicload.internal.DLPluginManager;

import unnamed.AppExitHelper;
import unnamed.BackgroundTaskRunner;
import unnamed.DefaultLogoPresenter;
import unnamed.DialogFactory2;
import unnamed.ErrorAction;
import unnamed.FileNameMatcher;
import unnamed.IntentExtras;
import unnamed.LaunchParams;
import unnamed.LoginLogoPresenter;
import unnamed.Logger;
import unnamed.NewUserState;
import unnamed.PageStack;
import unnamed.PluginEnvListener;
import unnamed.PrivacyPolicyFlow;
import unnamed.ResourceUtil;
import unnamed.SpHelper;
import unnamed.UiThreadHelper2;
import unnamed.VersionHelper;

/**
 * 启动Activity
 */
public class AndroidLogoActivity extends Activity implements AndroidLogoContract.LogoView {

    public static final String className = AndroidLogoActivity.class.getName();
    private static final String tag = className;

    private AndroidLogoContract.LogoPresenter presenter;

    /**
     * Set first in onCreate, before any early return, so the lifecycle callbacks below can read it
     * safely.
     */
    private LaunchParams launchParams;
    /**
     * Set only by showAuthLayout, which is why every callback checks both auth launch and non-null
     * before using it.
     */
    private AuthLoginLayout authLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info("LOGOACTIVITY", tag + " -- onCreate: " + HexinUtils.buildIntentInfo(getIntent()));

        launchParams = new LaunchParams();
        launchParams.parse(getIntent());

        // An auth launch that asks to finish closes immediately, with no presenter and no window
        // setup.
        if (launchParams.isAuthLaunch() && launchParams.shouldFinish()) {
            finish();
            return;
        }

        // 被带到前台或不是任务栈根时，可能已有页面在运行
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                || !isTaskRoot()) {
            // When a relaunch is pending, the flag is cleared once and start-up falls through to
            // the normal flow choice; otherwise a running activity means a plain launch just
            // finishes and an auth launch opens login with addAfterLogout true.
            if (!HexinApplication.getHexinApplication().isPendingRelaunch()) {
                if (MiddlewareProxy.getCurrentActivity() != null) {
                    if (!launchParams.isAuthLaunch()) {
                        finish();
                        return;
                    } else {
                        startLoginFlow(true);
                        return;
                    }
                }
            } else {
                HexinApplication.getHexinApplication().setPendingRelaunch(false);
            }
        }

        if (launchParams.isAuthLaunch()) {
            startLoginFlow(false);
        } else {
            startDefaultFlow();
        }
    }

    /**
     * setupWindow calls requestWindowFeature, which Android requires before any content is set, so
     * it must stay after prepare and ahead of initView and any setContentView.
     */
    private void startDefaultFlow() {
        presenter = new DefaultLogoPresenter(this);
        presenter.prepare();

        setupWindow();
        presenter.initView();

        presenter.start();
    }

    private void startLoginFlow(boolean addAfterLogout) {
        presenter = new LoginLogoPresenter(this, addAfterLogout);
        presenter.prepare();

        setupWindow();

        presenter.initView();
        presenter.start();
    }

    /**
     * Setup activity's window parameters.
     */
    public void setupWindow() {
        // to full screen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Registers a new plugin environment listener each time a flow sets up the window.
        DLPluginManager.getInstance(this.getApplicationContext()).registerOnPluginEnvListener(
                new PluginEnvListener()
        );
    }

    @Override
    public void showError(ErrorAction error) {
        // Skipped once the activity is finishing; the dialog is built on the UI thread, and if
        // building or showing it throws, the activity closes instead.
        if (!isFinishing()) {
            UiThreadHelper2.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        showErrorDialog(error);
                    } catch (Exception e) {
                        Logger.printStackTrace(e);
                        finish();
                    }
                }
            });
        }
    }

    @Override
    public void jumpToMain() {
        startMainActivity();
    }

    // 进入Hexin的主界面
    private void startMainActivity() {
        if (!isFinishing()) {
            Logger.info("AM_WASHBACK",
                    "AndroidLogoActivity_executeStartMainActivity(): entry.");
            // Plugin names and push data are copied onto the main intent only when present on the
            // launch intent; push id defaults to -1 when missing.
            Intent intent = new Intent(this, Hexin.class);
            Bundle extras = new Bundle();
            if (IntentExtras.hasExtra(getIntent(), "PluginPkgName")) {
                extras.putString("PluginPkgName",
                        IntentExtras.getStringExtra(getIntent(), "PluginPkgName"));
            }
            if (IntentExtras.hasExtra(getIntent(), "PluginClassName")) {

                extras.putString("PluginClassName",
                        IntentExtras.getStringExtra(getIntent(), "PluginClassName"));
            }

            if (IntentExtras.hasExtra(getIntent(), "PUSH")) {
                Logger.info("AM_WASHBACK",
                        "AndroidLogoActivity_executeStartMainActivity(): has push data");
                Bundle bPush = IntentExtras.getBundleExtra(getIntent(), "PUSH");
                extras.putString("ACCESS", IntentExtras.getString(bPush, "ACCESS"));
                extras.putInt("PUSH_ID", IntentExtras.getInt(bPush, "PUSH_ID", -1));
            }

            if (getIntent() != null) {
                String scheme = IntentExtras.getStringExtra(getIntent(), "scheme");
                String schemeSpecific = IntentExtras.getStringExtra(getIntent(), "schemeSpecificPart");
                // The scheme pair is forwarded only when both parts are non-empty, but both are
                // logged either way.
                if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(schemeSpecific)) {
                    extras.putString("scheme", scheme);
                    extras.putString("schemeSpecificPart", schemeSpecific);
                }
                Logger.info("AM_WASHBACK",
                        "AndroidLogoActivity_executeStartMainActivity(): scheme = " + scheme
                                + ", schemeSpecific = " + schemeSpecific);
            }

            intent.putExtras(extras);

            // A null value here means no version was ever stored, which is treated as a first
            // install.
            String lastVersion = SpHelper.getString(getApplicationContext(),
                    "_sp_kaiping_image_show_info",
                    "sp_key_kaiping_app_version");

            boolean isFirstTimeInstall = false;

            if (lastVersion == null) {//检测是否为首次安装
                SpHelper.putInt("_sp_msg_center_profile", "sp_msg_center_version", 2);
                isFirstTimeInstall = true;
            }

            // Any stored value other than the current string counts as an update, including null;
            // so a first install takes the update branch with isFirstTimeInstall true, while an
            // older stored string takes it with false.
            boolean isUpdate = !"G037.08.418".equals(lastVersion);
            if (isUpdate) {//升级
                //非首次安装
                if (!isFirstTimeInstall) {
                    SpHelper.putInt("_sp_msg_center_profile", "sp_msg_center_version", 1);
                   //更新
                    SpHelper.putBoolean("sp_fenshi_tab", "sp_override_install",
                            true);
                    // Plain string comparison: if the prefix were G, "G037.08.371" against a
                    // stored "G037.08.300" differs first at the digit 3 versus 0, so it is greater
                    // and the update-log flag is set.
                    String thisVersion = VersionHelper.getVersionPrefix() + "037.08.371";
                    boolean isVersionChanged = thisVersion.compareTo(lastVersion) > 0;
                    if (isVersionChanged) {
                        SpHelper.putBoolean("sp_name_update_log",
                                "sp_key_update_log",
                                true);
                    }
                }

                // Logged-in new users get the recommend page; if the privacy policy is not yet
                // confirmed, the page appears only after the confirm action's callback runs.
                if (shouldShowRecommend()) {
                    boolean needConfirmPrivacy = !SpHelper.getBoolean(
                            "sp_name_privacy_policy",
                            "sp_key_privacy_policy_confirm",
                            false
                    );
                    if (needConfirmPrivacy) {
                        PrivacyPolicyFlow.confirmAction.show(this, () -> {
                            showRecommendView(intent);
                            // The container holds this same Intent object, so the extra added
                            // after the view is built is still on it.
                            intent.putExtra("nolaunchview", true);
                        });

                    } else {
                        showRecommendView(intent);
                        intent.putExtra("nolaunchview", true);
                    }
                } else if (hasKaipingImage()) {
                    showGuideView(intent);
                    intent.putExtra("nolaunchview", true);
                } else {
                    // Only this branch stores the current version string; the recommend and guide
                    // branches pass the intent on without writing it here.
                    SpHelper.putString("_sp_kaiping_image_show_info",
                            "sp_key_kaiping_app_version", "G037.08.418");
                    startActivityAndFinish(intent);
                }
                HexinUtils.setSystemPropertyObtained(false);
            } else {//未升级
                // In this branch the stored version equals the current string, so it is not null
                // and isFirstTimeInstall is false.
                if (!isFirstTimeInstall) {
                    SpHelper.putInt("_sp_msg_center_profile", "sp_msg_center_version", 0);
                }

                startActivityAndFinish(intent);
            }
        }
    }

    private boolean hasKaipingImage() {
        // Matches any stored file whose name starts with hexin_kaiping_image.
        return FileNameMatcher.hasMatchingFile("^hexin_kaiping_image.*");
    }

    private boolean shouldShowRecommend() {
        // App status 2 is treated as logged in, and a stored value of 0, or none, as a new user.
        boolean isLogin = HexinUtils.getAppStatus() == 2;
        boolean isNewUser = SpHelper.getInt("sp_name_new_user_recommend",
                "sp_key_new_user_recommend", 0
        ) == 0;
        return isLogin && isNewUser;
    }

    /**
     * 跳转指定Activity并结束本身
     */
    public void startActivityAndFinish(Intent intent) {
        startActivity(intent);
        // Passing 0 for both animations replaces the default transition with none.
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * Non-null only after showGuideView, so onResume, onPause and onDestroy act on it only on that
     * path.
     */
    private GuideView guideView = null;

    /**
     * 展示Guide页面
     */
    private void showGuideView(Intent nextIntent) {
        guideView = (GuideView) LayoutInflater.from(this).inflate(2131493614, null);
        guideView.setTransforData(this, nextIntent);
        setContentView(guideView);
    }

    /**
     * 展示推荐页面
     */
    private void showRecommendView(Intent nextIntent) {
        // Marks the recommend page as shown in shared state before inflating it.
        NewUserState.getInstance().recommendShown = true;
        RecommendContainer container = (RecommendContainer) LayoutInflater.from(this).inflate(
                2131493617, null);
        container.setTransforData(this, nextIntent);
        setContentView(container);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (launchParams.isAuthLaunch() && authLayout != null) {
            authLayout.handleResultIntent(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // The auth layout is told first; the default back handling then still runs and closes the
        // activity.
        if (launchParams.isAuthLaunch() && authLayout != null) {
            authLayout.onPreBackPressed();
        }
        super.onBackPressed();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (launchParams.isAuthLaunch() && authLayout != null) {
            authLayout.onActivityRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (guideView != null) {
            guideView.resetView();
        }
        if (launchParams.isAuthLaunch() && authLayout != null) {
            authLayout.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (guideView != null) {
            guideView.removeBitmaps(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (launchParams.isAuthLaunch() && authLayout != null) {
            authLayout.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the page stack, then detaches the guide view from this activity and intent and
        // releases its bitmaps before super.onDestroy.
        PageStack.getInstance().clear();
        try {
            if (guideView != null) {
                guideView.setTransforData(null, null);
                guideView.removeBitmaps(true);
            }
            super.onDestroy();
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
    }

    /**
     * Builds the error dialog with three buttons: one closes the activity, one runs the error's
     * action and closes, and one retries through the presenter and leaves the activity open.
     */
    private void showErrorDialog(ErrorAction error) {
        final String title = getResources().getString(2131824062);
        final String cancel = getResources().getString(2131820920);
        final String retry = getResources().getString(2131824061);
        final String message = getResources().getString(2131820932);

        TextView textView = new TextView(this);
        textView.setText(2131824060);
        textView.setTextColor(ResourceUtil.getColor(this, 2131100215));
        textView.setBackgroundColor(ResourceUtil.getColor(this, 2131100211));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(2131166359));
        textView.setPadding(
                (int) getResources().getDimension(2131165696), 0,
                (int) getResources().getDimension(2131165696), 0);
        // Keeps the text size and adds a 1.3 line-spacing multiplier.
        textView.setLineSpacing(0f, 1.3f);

        final Dialog dialog = DialogFactory2.createDialog(this, title, textView, cancel, retry, message);

        Button leftBtn = (Button) dialog.findViewById(R.id.btn_one);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        Button centerBtn = (Button) dialog.findViewById(R.id.btn_three);
        centerBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                error.perform(AndroidLogoActivity.this);
                dialog.dismiss();
                finish();
            }
        });

        Button rightBtn = (Button) dialog.findViewById(R.id.btn_two);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Retry keeps the activity open; in the non-auth flow cleanup also runs on a
                // background thread before the dialog closes.
                presenter.retry();
                if (!launchParams.isAuthLaunch()) {
                    BackgroundTaskRunner.execute(new Runnable() {
                        @Override
                        public void run() {
                            AppExitHelper.cleanUp();
                        }
                    });
                }
                dialog.dismiss();
            }
        });

        // Cancelling with back finishes the activity, while touches outside are ignored, so the
        // user must choose a button or go back.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void showAuthLayout(boolean addAfterLogout) {
        // 这个布局里面承载登录流程
        authLayout = (AuthLoginLayout) LayoutInflater.from(this)
                .inflate(2131493774, null);
        // The layout becomes the content before bind, so it is attached to the window by the time
        // bind runs.
        setContentView(authLayout);
        authLayout.bind(this, launchParams, addAfterLogout);
    }

    /**
     * Null when onCreate finished early without choosing a flow.
     */
    public AndroidLogoContract.LogoPresenter getPresenter() {
        return presenter;
    }
}
