/*
 * Hosts a gesture-pattern screen that runs in one of several modes chosen by the
 * "gesture_pwd_process" argument: setting a new pattern, turning the lock on with a new pattern,
 * turning it off, changing it, or unlocking with it. onCreate reads the mode and the stored
 * completion flag. onCreateView binds the views and calls one show*View method, which toggles the
 * head and bottom layouts and attaches a GesturePwdContentView. That view's listener callbacks
 * drive the rest of the flow. The pattern, the on/off flag and the failure count live in the
 * "sp_hexin_new" settings store, and every mode shares them. Five failed drawings without a match
 * in between force a logout through a dialog, and forgetting the pattern or switching users also
 * leads to the login page.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.view.GesturePwdContentView;
import com.evtanix.android.fundtrade.view.GesturePwdDrawl;
import com.evtanix.android.fundtrade.view.GesturePwdShortView;
import com.evtanix.fund.file.MelretorSPConfig;

import unnamed.GesturePwdHelper;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.SessionManager;
import unnamed.UserInfoUtil;

/**
 * 手势密码页面：
 *    1、设置、编辑手势密码
 *    2、关闭（解锁）手势密码
 *    3、解锁手势密码
 */
public class GesturePwdFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Layouts shown or hidden per mode: the unlock head and bottom belong to the unlock screen,
     * the set head to both setup screens, and the modify head to the close and change screens.
     * setBottomLayout is visible in every mode except unlock.
     */
    private RelativeLayout unlockHeadLayout = null;
    private LinearLayout setHeadLayout = null;
    private LinearLayout modifyHeadLayout = null;
    private RelativeLayout unlockBottomLayout = null;
    private RelativeLayout setBottomLayout = null;
    /**
     * Parent that each GesturePwdContentView is attached to through setParentView.
     */
    private FrameLayout contentLayout = null;

    /**
     * Unlock-screen widgets. The two text links get click listeners only in showUnlockView, and
     * the account name also receives the one-time scale animation on a wrong unlock.
     */
    private TextView accountNameText = null;
    private TextView errorTipText = null;
    private TextView forgetPwdText = null;
    private TextView useOtherText = null;

    /**
     * Setup-screen widgets. setHeadTipText carries the step prompt and the error messages, and
     * setBottomText doubles as the retry caption after two drawings differ.
     */
    private ImageView setLeftBtn = null;
    private TextView setTitleText = null;
    private TextView setSkipText = null;
    private TextView setHeadTipText = null;
    private TextView setBottomText = null;

    /**
     * Close and change screen widgets. modifyTipText is reused as the error line that shows the
     * remaining attempts.
     */
    private TextView modifyTitleText = null;
    private TextView modifyTipText = null;
    private ImageView modifyLeftBtn = null;

    /**
     * Gesture grid for the current mode. The show*View methods create it only when it is null, so
     * switching modes requires recycling and nulling it first, as the change flow does before
     * showSetView(3).
     */
    private GesturePwdContentView contentView = null;
    /**
     * Small preview of the first drawn pattern during setup. It is reset to the new pattern after
     * a first drawing, or to empty on retry.
     */
    private GesturePwdShortView shortView = null;

    /**
     * Back button and hint that are made visible on the unlock screen only when pageProcess is
     * "goto_syb".
     */
    private ImageView leftBtn = null;
    private TextView scanHintText = null;

    /**
     * First drawing held during setup. When it is empty, the next mismatch callback is treated as
     * the first attempt; when it is non-empty, the callback is a failed confirmation.
     */
    private String pattern = "";
    /**
     * Lets the account-name scale animation run only on the first wrong unlock during this view's
     * lifetime; onDestroyView clears it.
     */
    private boolean animated = false;
    /**
     * True only when the stored completion flag is set and the mode is 0. onCreate forces it false
     * for every other mode, so only mode 0 can be redirected to the unlock screen.
     */
    private boolean pwdSetComplete = false;
    /**
     * Mode from the arguments: 0 set, 1 turn on with a new pattern, 2 close, 3 change, 4 unlock.
     * With an incomplete setup, any other value leaves no gesture grid attached.
     */
    private int process = 0;
    /**
     * Holds only the five-failure dialog so that onDestroyView can dismiss it; the other dialogs
     * are local variables.
     */
    private Dialog dialog = null;

    /**
     * Optional "page_process" argument. The value "goto_syb" changes back-button visibility and
     * where success and logout navigate, and it suppresses failure reporting on unlock.
     */
    private String pageProcess;
    /**
     * Reads the completion flag and the mode before the view exists, so onCreateView can choose
     * the screen. A missing "gesture_pwd_process" key yields 0 from Bundle.getInt, and without
     * arguments pageProcess stays null. The value passed to UserInfoUtil.notifyActivity is 0 only
     * for mode 0 with a completed pattern, and 8 in every other case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pwdSetComplete = MelretorSPConfig.getBooleanValue("sp_hexin_new",
                "set_guesture_pwd_complete");

        Bundle bundle = getArguments();

        if (bundle != null) {
            process = bundle.getInt("gesture_pwd_process");
            pageProcess = bundle.getString("page_process");
        }

        if (process == 0){
            if (pwdSetComplete) {
                UserInfoUtil.notifyActivity(0, getActivity());
            } else {
                UserInfoUtil.notifyActivity(8, getActivity());
            }
        }else{
            // Any explicit mode other than 0 must show its own screen, so the stored completion
            // flag is ignored from here on.
            UserInfoUtil.notifyActivity(8, getActivity());
            pwdSetComplete = false;
        }
    }

    /**
     * Inflates the layout, binds every widget and wires the back buttons, then picks exactly one
     * screen to build inside contentLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.Layout2.ft_gesture_pwd_layout, container, false);

        contentLayout = (FrameLayout) view
                .findViewById(ResourceIds.Id.ft_gesture_pwd_layout);

        unlockHeadLayout = (RelativeLayout) view
                .findViewById(ResourceIds.Id.ft_gesture_pwd_unlock_head_layout);
        setHeadLayout = (LinearLayout) view
                .findViewById(ResourceIds.Id.ft_gesture_pwd_set_head_layout);
        modifyHeadLayout = (LinearLayout) view
                .findViewById(ResourceIds.Id.ft_gesture_pwd_modify_head_layout);
        unlockBottomLayout = (RelativeLayout) view
                .findViewById(ResourceIds.Id.ft_gesture_pwd_unlock_bottom_layout);
        setBottomLayout = (RelativeLayout) view
                .findViewById(ResourceIds.Id.ft_gesture_pwd_set_bottom_layout);

        accountNameText = (TextView) view
                .findViewById(ResourceIds.Id.ft_gesture_pwd_account_name);
        errorTipText = (TextView) view
                .findViewById(ResourceIds.Id.ft_gesture_pwd_error_tip);
        forgetPwdText = (TextView) view
                .findViewById(ResourceIds.Id.ft_gesture_forget_pwd_text);
        useOtherText = (TextView) view
                .findViewById(ResourceIds.Id.ft_gesture_pwd_use_other_text);

        setLeftBtn = (ImageView) view
                .findViewById(ResourceIds.Id.ft_gesture_pwd_set_left_btn);
        setTitleText = (TextView) view
                .findViewById(ResourceIds.Id.ft_gesture_pwd_set_title_text);
        setSkipText = (TextView) view
                .findViewById(ResourceIds.Id.ft_gesture_pwd_set_skip_text);
        setHeadTipText = (TextView) view
                .findViewById(ResourceIds.Id.ft_gesture_pwd_set_head_tip_text);
        setBottomText = (TextView) view
                .findViewById(ResourceIds.Id.ft_gesture_pwd_set_bottom_text);
        shortView = (GesturePwdShortView) view
                .findViewById(ResourceIds.Id.ft_gesture_pwd_set_head_short_view);

        modifyTitleText = (TextView) view
                .findViewById(ResourceIds.Id.ft_gesture_pwd_modify_title_text);
        modifyTipText = (TextView) view
                .findViewById(ResourceIds.Id.ft_gesture_pwd_modify_tip_text);
        modifyLeftBtn = (ImageView) view
                .findViewById(ResourceIds.Id.ft_gesture_pwd_modify_left_btn);

        leftBtn = (ImageView)view.findViewById(ResourceIds.Id.left_btn);
        scanHintText = (TextView)view.findViewById(ResourceIds.Id.scan_hint);

        // The back buttons are wired for every mode. The unlock links and the skip link are wired
        // later by the show method that displays them.
        modifyLeftBtn.setOnClickListener(this);
        setLeftBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);

        // The completion check runs before the mode checks, so mode 0 with a stored pattern
        // unlocks instead of setting. Modes 0 and 4 both unlock against the stored "gusture_pwd"
        // value.
        if (pwdSetComplete) {
            String pwd = MelretorSPConfig.getStringValue("sp_hexin_new",
                    "gusture_pwd");
            showUnlockView(pwd);
        } else if (process == 0) {
            showSetView(0);
        } else if (process == 1) {
            showFirstSetView();
        } else if (process == 2) {
            showCloseView();
        } else if (process == 3) {
            showModifyView();
        } else if (process == 4) {
            String pwd = MelretorSPConfig.getStringValue("sp_hexin_new",
                    "gusture_pwd");
            showUnlockView(pwd);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Tears down view-bound state. It treats leaving the skip-capable setup screen as a skip,
     * dismisses the failure dialog, and releases the grid so nothing points at the destroyed view
     * hierarchy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The skip link is visible only on the mode-other-than-3 setup screen. When
        // use_gesture_pwd still reads -1, leaving that screen stores 0. Outside FundTradeActivity
        // the content area is also replaced by MyAccountFragment, and commitAllowingStateLoss lets
        // that transaction go through even if state was already saved during teardown.
        if (setSkipText != null && setSkipText.getVisibility() == View.VISIBLE
                && MelretorSPConfig.getIntValue("sp_hexin_new",
                                   "use_gesture_pwd") == -1) {
            MelretorSPConfig.saveValue(getActivity(), "use_gesture_pwd",
                            Integer.valueOf(0), "sp_hexin_new");

            if (!(getActivity() instanceof FundTradeActivity)) {
                Bundle bundle = new Bundle();
                bundle.putString("process", "myaccount");

                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                MyAccountFragment fg = new MyAccountFragment();
                fg.setArguments(bundle);
                ft.replace(ResourceIds.Id.content, fg);
                ft.commitAllowingStateLoss();
            }
        }

        // Dismissing the five-failure dialog keeps its window from outliving the view; nulling the
        // field lets a later dialog replace it.
        if (dialog != null){
            dialog.dismiss();
            dialog = null;
        }

        // Reset so that a recreated view can play the scale animation again.
        animated = false;
        if (shortView != null){
            shortView = null;
        }
        // recycleRes runs before the reference is dropped so the grid can release its resources;
        // later show calls build a fresh grid because the field is null.
        if (contentView != null){
            contentView.recycleRes();
            contentView = null;
        }
    }

    /**
     * Tells SessionManager the page closed once the fragment itself is destroyed, not merely when
     * its view is.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SessionManager.onPageClosed(getActivity());
    }

    /**
     * Dispatches clicks by view id. Each link branch first posts an event name through
     * postEventMethod, then opens the matching dialog or navigation. Both header back buttons and
     * left_btn share onBackPressed.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == ResourceIds.Id.ft_gesture_forget_pwd_text) {

            postEventMethod("gesture_unlock_forget_pwd_onclick");
            showForgetPwdDialog();

        } else if (id == ResourceIds.Id.ft_gesture_pwd_use_other_text) {

            postEventMethod("gesture_unlock_change_user_onclick");
            changeUser();

        } else if  (id == ResourceIds.Id.ft_gesture_pwd_set_skip_text) {

            postEventMethod("gesture_set_skip_onclick");
            showSkipSetDialog();

        } else if (id == ResourceIds.Id.ft_gesture_pwd_set_left_btn
                || id == ResourceIds.Id.ft_gesture_pwd_modify_left_btn) {

            onBackPressed();

        } else if(id == ResourceIds.Id.left_btn){

            onBackPressed();

        }
    }

    /**
     * Always returns true, so the back press counts as handled. Inside FundTradeActivity the whole
     * activity finishes; elsewhere the top back-stack entry is popped.
     */
    @Override
    public boolean onBackPressed() {
        if (getActivity() instanceof FundTradeActivity) {
            getActivity().finish();
        } else {
            getFragmentManager().popBackStack();
        }
        return true;
    }

    /**
     * Returns "" without arguments, but can return null when the bundle lacks "accountName";
     * maskAccountName accepts both.
     */
    private String getAccountName(Bundle bundle) {
        String accountName = "";

        if (bundle != null) {
            accountName = bundle.getString("accountName");
        }

        return accountName;
    }

    /**
     * Asks whether to log in again. Confirming runs logout, which clears the stored pattern and
     * the login state before opening the login page; cancelling only dismisses. The local dialog
     * shadows the field, so onDestroyView does not dismiss this one.
     */
    private void showForgetPwdDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage("忘记手势密码，需登录后重新设置手势密码")
                .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postEventMethod("gesture_unlock_forget_pwd_login_onclick");
                        logout();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postEventMethod("gesture_unlock_forget_pwd_cancel_onclick");
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Confirms skipping setup. Giving up stores use_gesture_pwd as 0, so the check in
     * onDestroyView, which needs -1, does not repeat the skip handling. It then leaves: "goto_syb"
     * or FundTradeActivity finishes the activity, and other hosts get MyAccountFragment.
     * Continuing only closes the dialog and keeps the grid.
     */
    private void showSkipSetDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setMessage("您可在“我的资产-设置-开启手势密码”进行设置")
                .setNegativeButton("放弃设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postEventMethod("gesture_set_skip_cancel_onclick");
                        MelretorSPConfig.saveValue(getActivity(), "use_gesture_pwd",
                                Integer.valueOf(0), "sp_hexin_new");

                        if ("goto_syb".equals(pageProcess)) {
                            getActivity().finish();
                        }

                        if (getActivity() instanceof FundTradeActivity) {
                            getActivity().finish();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("process", "myaccount");

                            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                            MyAccountFragment fg = new MyAccountFragment();
                            fg.setArguments(bundle);
                            ft.replace(ResourceIds.Id.content, fg);
                            ft.commitAllowingStateLoss();
                        }
                    }
                }).setPositiveButton("继续设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        postEventMethod("gesture_set_skip_continue_onclick");
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Does nothing once the fragment is detached. The gesture state is cleared first, so the cust
     * id passed to SessionManager is read before clearLoginState runs. The finish broadcast goes
     * out before navigation.
     */
    private void logout() {
        if (getActivity() != null){
            clearGesturePwdState();
            UserInfoUtil.clearLoginState(getActivity());
            UserInfoUtil.clearTradeState();

            sendFinishBroadcast();

            gotoLoginPage();
        }
    }

    /**
     * For "goto_syb", the current activity finishes and the fund-trade flow is reopened with
     * "syb_gesture_login". Otherwise the tab activity is started with process "goto_login", and
     * the current activity stays open.
     */
    private void gotoLoginPage() {
        if ("goto_syb".equals(pageProcess)) {
            getActivity().finish();
            GesturePwdHelper.openFundTrade((Context) getActivity(), "syb_gesture_login");
        } else {
            Intent intent = new Intent(getActivity(), MelreTorTabActivity.class);
            intent.putExtra("process", "goto_login");
            getActivity().startActivity(intent);
        }
    }

    /**
     * Switching users skips clearGesturePwdState, so the stored pattern remains; only the login
     * and trade state are cleared, inside jumpToLogin.
     */
    private void changeUser() {
        sendFinishBroadcast();
        jumpToLogin();
    }

    /**
     * Sends an implicit broadcast with the BuyFundDetailsFragment finish action so any receiver
     * registered for it can react. It needs an attached activity.
     */
    private void sendFinishBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.evtanix.android.fundtrade.fragment.BuyFundDetailsFragment.FINISH_ACTION");
        getActivity().sendBroadcast(intent);
    }

    /**
     * Clears login and trade state, then routes by host. In FundTradeActivity, the "jump_process"
     * argument chooses which next-process setter runs; an unknown value sets none but still opens
     * login. Other hosts replace the content area with LoginFragment, passing "login_myaccount".
     */
    private void jumpToLogin() {
        if (getActivity() != null) {
            UserInfoUtil.clearLoginState(getActivity());
            UserInfoUtil.clearTradeState();
            if (getActivity() instanceof FundTradeActivity) {
                if (getArguments() != null) {
                    String jumpProcess = getArguments().getString("jump_process");
                    if ("fundtradehome".equals(jumpProcess)) {
                        UserInfoUtil.setNextProcessFundTradeHome(getActivity());
                    } else if ("syb".equals(jumpProcess)) {
                        UserInfoUtil.setNextProcessSyb(getActivity());
                    } else if ("fundvalue".equals(jumpProcess)) {
                        UserInfoUtil.setNextProcessFundValue(getActivity());
                    } else if("home_gesture".equals(jumpProcess)){
                        UserInfoUtil.setNextProcessHomeGesture(getActivity());
                    }
                    gotoLoginPage();
                }
            } else {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putString("process",
                        "login_myaccount");
                FragmentTransaction ft = fm.beginTransaction();
                LoginFragment lf = new LoginFragment();
                lf.setArguments(bundle);
                ft.replace(ResourceIds.Id.content, lf);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Sets RequestSender.pwdChanged, removes the stored pattern and the on/off flag, then tells
     * SessionManager using the current cust id.
     */
    private void clearGesturePwdState() {
        RequestSender.pwdChanged = true;

        MelretorSPConfig.removeValue(getActivity(), "sp_hexin_new",
                "gusture_pwd");
        MelretorSPConfig.removeValue(getActivity(), "sp_hexin_new",
                "use_gesture_pwd");
        SessionManager.onGesturePwdCleared(getContext(),
                UserInfoUtil.getCustId(getContext()));
    }

    /**
     * Shows the two-step drawing screen. Mode 3 is the change flow reached from showModifyView,
     * with a back button and no skip link; any other mode shows the skip link and no back button.
     * The grid is built with the current pattern, which starts empty, and onPasswordMatched stores
     * the accepted drawing as the new pattern.
     */
    private void showSetView(final int mode) {
        unlockHeadLayout.setVisibility(View.GONE);
        unlockBottomLayout.setVisibility(View.GONE);

        setHeadLayout.setVisibility(View.VISIBLE);
        modifyHeadLayout.setVisibility(View.GONE);

        if (mode == 3) {
            setTitleText.setText("修改手势密码");
            setLeftBtn.setVisibility(View.VISIBLE);
            setSkipText.setVisibility(View.GONE);
            setBottomText.setText("设置手势密码，防止他人未经授权查看");
        } else {
            setTitleText.setText("设置手势密码");
            setLeftBtn.setVisibility(View.GONE);
            setSkipText.setVisibility(View.VISIBLE);
            setBottomText.setText("设置手势密码，防止他人未经授权查看");
        }

        setBottomLayout.setVisibility(View.VISIBLE);

        setSkipText.setOnClickListener(this);

        // Reusing an existing grid keeps its old listener, so callers that change mode must null
        // contentView first.
        if (contentView == null) {
            contentView = new GesturePwdContentView(getActivity(), pattern,
                    new GesturePwdDrawl.PasswordListener() {
                        @Override
                        public void onPasswordMatched(String text) {
                            // Saves the pattern, marks setup complete and turns the lock on
                            // (use_gesture_pwd set to 1), all before any navigation, so the next
                            // entry finds the stored state.
                            MelretorSPConfig.saveValue(getActivity(),
                                    "gusture_pwd", text,
                                    "sp_hexin_new");
                            MelretorSPConfig.saveValue(getActivity(),
                                    "set_guesture_pwd_complete",
                                    Boolean.valueOf(true),
                                    "sp_hexin_new");
                            MelretorSPConfig.saveValue(getActivity(), "use_gesture_pwd",
                                    Integer.valueOf(1),
                                    "sp_hexin_new");


                            // In the change flow the screen always closes. For a fresh setup, only
                            // a "goto_syb" page or a FundTradeActivity host finishes the activity.
                            if (mode == 3) {
                                Toast.makeText(getActivity(), "成功修改手势密码", Toast.LENGTH_SHORT).show();
                                if (getActivity() instanceof FundTradeActivity){
                                    getActivity().finish();
                                }else {
                                    getFragmentManager().popBackStack();
                                }
                            }else {
                                Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
                                if ("goto_syb".equals(pageProcess)) {
                                    getActivity().finish();
                                }
                                if (getActivity() instanceof FundTradeActivity) {
                                    getActivity().finish();
                                }
                            }

                            // RequestSender holds a shared listener that any caller may have set.
                            // It is notified last, after this screen has started closing.
                            if (RequestSender.getListener() != null) {
                                RequestSender.getListener().onSuccess(text);
                            }
                        }

                        @Override
                        public void onPasswordMismatched(String text) {
                            // An empty pattern means this is the first drawing. Fewer than 4
                            // characters is rejected with a red, shaking tip. For example, a
                            // 3-character drawing leaves pattern empty and asks again, while a
                            // 5-character one becomes pattern and appears in the preview.
                            if ("".equals(pattern)) {
                                if (text.length() < 4) {
                                    setHeadTipText.setText("至少连接4个点，请重新绘制");
                                    setHeadTipText.setTextColor(Color.rgb(255, 68, 51));
                                    startShakeAnimation(setHeadTipText);
                                } else {
                                    setHeadTipText.setText("再次绘制图案");
                                    setHeadTipText.setTextColor(Color.rgb(92, 100, 116));
                                    shortView.reSetShortView(text);
                                    pattern = text;
                                }
                            } else {
                                // A second drawing that differs keeps the first pattern and turns
                                // the bottom area into a retry button. Tapping it clears pattern,
                                // the preview and the grid, so setup starts over from the first
                                // drawing.
                                setHeadTipText.setText("两次绘制不一致，请重新绘制");
                                setHeadTipText.setTextColor(Color.rgb(255, 68, 51));
                                startShakeAnimation(setHeadTipText);

                                setBottomText.setText("重新设置手势");
                                setBottomLayout.setClickable(true);
                                setBottomLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        postEventMethod("gesture_set_again_onclick");
                                        setHeadTipText.setText("绘制解锁图案");
                                        setHeadTipText.setTextColor(Color.rgb(92, 100, 116));
                                        setBottomText.setText("设置手势密码，防止他人未经授权查看");
                                        setBottomText.setTextColor(Color.rgb(92, 100, 116));
                                        setBottomLayout.setClickable(false);
                                        pattern = "";
                                        shortView.reSetShortView(pattern);
                                        contentView.resetGesturePwdContentView(pattern);
                                    }
                                });

                            }
                        }
                    });
        }

        // Attaches the grid to contentLayout whether it was just built or reused.
        contentView.setParentView(contentLayout);
    }

    /**
     * Shows the unlock screen for the given stored pattern, with a masked account name and the
     * forget and switch-user links. After attaching the grid it re-checks the persisted failure
     * count with no target view. A count already at 5 from an earlier visit reopens the
     * forced-logout dialog at once, while lower counts show nothing until the next miss.
     */
    private void showUnlockView(String pwd) {
        unlockHeadLayout.setVisibility(View.VISIBLE);
        unlockBottomLayout.setVisibility(View.VISIBLE);

        modifyHeadLayout.setVisibility(View.GONE);
        setHeadLayout.setVisibility(View.GONE);
        setBottomLayout.setVisibility(View.GONE);

        if ("goto_syb".equals(pageProcess)){
            leftBtn.setVisibility(View.VISIBLE);
            scanHintText.setVisibility(View.VISIBLE);
        }

        forgetPwdText.setOnClickListener(this);
        useOtherText.setOnClickListener(this);

        String accountName = getAccountName(getArguments());
        accountName = maskAccountName(accountName);
        accountNameText.setText(accountName);

        if (contentView == null) {
            contentView = new GesturePwdContentView(getActivity(), pwd, new GesturePwdDrawl.PasswordListener() {
                // A correct drawing clears the failure count and notifies the shared listener,
                // then leaves: "goto_syb" pops the back stack and FundTradeActivity finishes;
                // other hosts stay on this screen.
                @Override
                public void onPasswordMatched(String text) {
                    MelretorSPConfig.removeValue(getActivity(), "sp_hexin_new",
                            "gusture_pwd_fail");

                    if (RequestSender.getListener() != null) {
                        RequestSender.getListener().onSuccess(text);
                    }

                    if ("goto_syb".equals(pageProcess)){
                        getFragmentManager().popBackStack();
                    }else if (getActivity() instanceof FundTradeActivity) {
                        getActivity().finish();
                    }
                }

                @Override
                public void onPasswordMismatched(String text) {
                    // The count is persisted, so failures add up across visits until a match
                    // clears them. For example, a stored 2 becomes 3, and the tip reads 5 - 3 = 2
                    // attempts left.
                    int failCount = MelretorSPConfig.getIntValue("sp_hexin_new",
                            "gusture_pwd_fail", 0) + 1;
                    MelretorSPConfig.saveValue(getActivity(), "gusture_pwd_fail", Integer.valueOf(failCount),
                            "sp_hexin_new");

                    showPwdError(failCount, errorTipText, accountNameText);

                    // In the "goto_syb" flow, failures are not reported to the shared listener.
                    if (RequestSender.getListener() != null &&
                            !"goto_syb".equals(pageProcess)) {
                        RequestSender.getListener().onFailure(text);
                    }
                }
            });
        }

        contentView.setParentView(contentLayout);

        int failCount = MelretorSPConfig.getIntValue("sp_hexin_new",
                "gusture_pwd_fail", 0);

        showPwdError(failCount, null, null);

    }

    /**
     * Runs the same two-step setup as showSetView, but with a back button and no skip link. A
     * second drawing that matches saves the pattern, the completion flag and use_gesture_pwd 1,
     * confirms with a toast, and closes the screen in every host.
     */
    private void showFirstSetView() {
        unlockHeadLayout.setVisibility(View.GONE);
        unlockBottomLayout.setVisibility(View.GONE);

        setHeadLayout.setVisibility(View.VISIBLE);
        modifyHeadLayout.setVisibility(View.GONE);

        setTitleText.setText("设置手势密码");
        setLeftBtn.setVisibility(View.VISIBLE);
        setSkipText.setVisibility(View.GONE);
        setBottomText.setText("设置手势密码，防止他人未经授权查看");

        setBottomLayout.setVisibility(View.VISIBLE);
        setSkipText.setOnClickListener(this);

        if (contentView == null) {
            contentView = new GesturePwdContentView(getActivity(), pattern,
                    new GesturePwdDrawl.PasswordListener() {
                        @Override
                        public void onPasswordMatched(String text) {
                            MelretorSPConfig.saveValue(getActivity(),
                                    "gusture_pwd", text,
                                    "sp_hexin_new");
                            MelretorSPConfig.saveValue(getActivity(),
                                    "set_guesture_pwd_complete", Boolean.valueOf(true),
                                    "sp_hexin_new");

                            Toast.makeText(getActivity(), "已开启手势密码", Toast.LENGTH_SHORT).show();

                            MelretorSPConfig.saveValue(getActivity(), "use_gesture_pwd",
                                    Integer.valueOf(1), "sp_hexin_new");

                            if (getActivity() instanceof FundTradeActivity){
                                getActivity().finish();
                            }else {
                                getFragmentManager().popBackStack();
                            }

                            if (RequestSender.getListener() != null){
                                RequestSender.getListener().onSuccess(text);
                            }
                        }

                        @Override
                        public void onPasswordMismatched(String text) {
                            // Handles the first and second drawings exactly as showSetView does,
                            // including the 4-character minimum and the retry button.
                            if ("".equals(pattern)) {
                                if (text.length() < 4) {
                                    setHeadTipText.setText("至少连接4个点，请重新绘制");
                                    setHeadTipText.setTextColor(Color.rgb(255, 68, 51));
                                    startShakeAnimation(setHeadTipText);
                                } else {
                                    setHeadTipText.setText("再次绘制图案");
                                    setHeadTipText.setTextColor(Color.rgb(92, 100, 116));
                                    shortView.reSetShortView(text);
                                    pattern = text;
                                }
                            } else {
                                setHeadTipText.setText("两次绘制不一致，请重新绘制");
                                setHeadTipText.setTextColor(Color.rgb(255, 68, 51));
                                startShakeAnimation(setHeadTipText);

                                setBottomLayout.setClickable(true);
                                setBottomText.setText("重新设置手势");
                                setBottomLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        postEventMethod("gesture_set_again_onclick");
                                        setHeadTipText.setText("绘制解锁图案");
                                        setHeadTipText.setTextColor(Color.rgb(92, 100, 116));
                                        setBottomText.setText("设置手势密码，防止他人未经授权查看");
                                        setBottomText.setTextColor(Color.rgb(92, 100, 116));
                                        setBottomLayout.setClickable(false);
                                        pattern = "";
                                        shortView.reSetShortView(pattern);
                                        contentView.resetGesturePwdContentView(pattern);
                                    }
                                });

                            }
                        }
                    });
        }

        contentView.setParentView(contentLayout);
    }

    /**
     * Asks for the current pattern before turning the lock off. A match clears the failure count,
     * reports success and saves use_gesture_pwd as 0, while the stored pattern stays in place.
     * Mismatches count toward the same five-attempt limit, with the remaining tries shown in
     * modifyTipText.
     */
    private void showCloseView() {
        unlockHeadLayout.setVisibility(View.GONE);
        unlockBottomLayout.setVisibility(View.GONE);

        modifyHeadLayout.setVisibility(View.VISIBLE);
        setHeadLayout.setVisibility(View.GONE);
        setBottomLayout.setVisibility(View.VISIBLE);

        modifyTitleText.setText("关闭手势密码");
        modifyTipText.setText("输入手势密码");
        setBottomText.setText("手势密码可以防止他人未经授权查看");

        // The stored pattern is passed to the grid as the expected drawing.
        String pwd = MelretorSPConfig.getStringValue("sp_hexin_new",
                "gusture_pwd");

        if (contentView == null) {
            contentView = new GesturePwdContentView(getActivity(), pwd,
                    new GesturePwdDrawl.PasswordListener() {
                        @Override
                        public void onPasswordMatched(String text) {
                            MelretorSPConfig.removeValue(getActivity(),
                                    "sp_hexin_new",
                                    "gusture_pwd_fail");

                            if (RequestSender.getListener() != null) {
                                RequestSender.getListener().onSuccess(text);
                            }

                            Toast.makeText(getActivity(), "已关闭手势密码", Toast.LENGTH_SHORT).show();

                            MelretorSPConfig.saveValue(getActivity(), "use_gesture_pwd",
                                    Integer.valueOf(0), "sp_hexin_new");

                            if (getActivity() instanceof FundTradeActivity){
                                getActivity().finish();
                            }else {
                                getFragmentManager().popBackStack();
                            }
                        }

                        @Override
                        public void onPasswordMismatched(String text) {
                            int failCount = MelretorSPConfig.getIntValue("sp_hexin_new",
                                    "gusture_pwd_fail", 0) + 1;
                            MelretorSPConfig.saveValue(getActivity(), "gusture_pwd_fail", Integer.valueOf(failCount),
                                    "sp_hexin_new");

                            // No scale target here, so only the tip text shakes.
                            showPwdError(failCount, modifyTipText, null);

                            if (RequestSender.getListener() != null) {
                                RequestSender.getListener().onFailure(text);
                            }
                        }
                    });
        }

        contentView.setParentView(contentLayout);

    }

    /**
     * First step of changing the pattern: the old one must be drawn correctly, then the same
     * fragment switches to the setup screen in mode 3. Mismatches share the persisted failure
     * count and the five-attempt logout.
     */
    private void showModifyView() {
        unlockHeadLayout.setVisibility(View.GONE);
        unlockBottomLayout.setVisibility(View.GONE);

        modifyHeadLayout.setVisibility(View.VISIBLE);
        setHeadLayout.setVisibility(View.GONE);
        setBottomLayout.setVisibility(View.VISIBLE);

        modifyTitleText.setText("修改手势密码");
        modifyTipText.setText("输入原手势密码");
        setBottomText.setText("手势密码可以防止他人未经授权查看");

        String pwd = MelretorSPConfig.getStringValue("sp_hexin_new",
                "gusture_pwd");

        if (contentView == null) {
            contentView = new GesturePwdContentView(getActivity(), pwd,
                    new GesturePwdDrawl.PasswordListener() {
                        @Override
                        public void onPasswordMatched(String text) {
                            MelretorSPConfig.removeValue(getActivity(),
                                    "sp_hexin_new",
                                    "gusture_pwd_fail");

                            if (RequestSender.getListener() != null) {
                                RequestSender.getListener().onSuccess(text);
                            }

                            // showSetView builds a grid only when contentView is null, so the
                            // verify grid is recycled and cleared here. Otherwise the old grid and
                            // its verify listener would stay in place.
                            if (contentView != null) {
                                contentView.recycleRes();
                                contentView = null;
                            }

                            showSetView(3);
                        }

                        @Override
                        public void onPasswordMismatched(String text) {
                            int failCount = MelretorSPConfig.getIntValue("sp_hexin_new",
                                    "gusture_pwd_fail", 0) + 1;
                            MelretorSPConfig.saveValue(getActivity(), "gusture_pwd_fail", Integer.valueOf(failCount),
                                    "sp_hexin_new");

                            showPwdError(failCount, modifyTipText, null);

                            if (RequestSender.getListener() != null) {
                                RequestSender.getListener().onFailure(text);
                            }
                        }
                    });
        }

        contentView.setParentView(contentLayout);

    }

    /**
     * Keeps only the last character behind one asterisk, for example "abcd" becomes "*d". A
     * one-character name is shown as is, and null or empty becomes "".
     */
    private String maskAccountName(String accountName) {
        if (accountName == null || "".equals(accountName)){
            accountName = "";
        } else if (accountName.length() > 1) {
            accountName = "*" + accountName.substring(accountName.length() - 1);
        }
        return accountName;
    }

    /**
     * At 5 or more failures it shows a dialog that back and outside touches cannot cancel, so the
     * only way on is logout; the dialog is kept in the field for dismissal in onDestroyView. Below
     * 5, with a target text view, it shows the remaining attempts in red (count 4 gives 1), shakes
     * the text and, once per view lifetime, shrinks animatedView. With tv null and a count under
     * 5, nothing happens.
     */
    private void showPwdError(final int count, TextView tv, View animatedView) {
        if (count >= 5) {
            dialog = new AlertDialog.Builder(getActivity()).setMessage("您已连续5次输错手势，请登录后重新设置手势密码")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            postEventMethod("gesture_unlock_fail_onclick");
                            logout();
                        }
                    }).create();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else if (tv != null){
            tv.setVisibility(View.VISIBLE);
            tv.setTextColor(Color.rgb(255, 68, 51));

            tv.setText("密码错误，还可以输入" + (5 - count) + "次");

            if (!animated){
                if (animatedView != null){
                    startScaleAnimation(animatedView);
                }
                this.animated = true;
            }
            startShakeAnimation(tv);

        }
    }

    /**
     * Shrinks the view to 80% around a pivot at 80% of its own width and height over 300 ms;
     * setFillAfter keeps it shrunk after the animation ends.
     */
    private void startScaleAnimation(View v) {
        ScaleAnimation animation = new ScaleAnimation(1.0f, 0.8f, 1.0f,
                0.8f, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF,
                0.8f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        v.startAnimation(animation);
    }

    /**
     * Slides the view horizontally from +10 to -10 pixels over 100 ms; without fill-after it snaps
     * back to its place when done.
     */
    private void startShakeAnimation(View v) {
        TranslateAnimation mShakeAnim = new TranslateAnimation(10, -10, 0, 0);

        mShakeAnim.setDuration(100);
        v.startAnimation(mShakeAnim);
    }
}
