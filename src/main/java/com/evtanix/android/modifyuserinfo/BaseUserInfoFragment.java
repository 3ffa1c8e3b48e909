/*
 * Base fragment for the user-info screens that shows a loading dialog with a 20-second timeout,
 * driven by handler messages. Message 0 shows the dialog and starts a fresh TimeoutTask, and
 * message 1 dismisses it. Message 2 is sent by the task from the Timer thread and calls onTimeout
 * only if the dialog is still up and the message came from the current task. stopTimer, startTimer
 * and the dismiss listener keep timerPaused, timeoutTask and dialogDismissed consistent so that
 * stale timeouts are dropped.
 */
package com.evtanix.android.modifyuserinfo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.LoadingDialog;

public class BaseUserInfoFragment extends Fragment {
    /**
     * 20 000 ms before a dialog that is still showing counts as timed out.
     */
    private static final int WAIT_TIME = 20 * 1000;
    public Handler handler;
    public UserInfoActivity activity;
    private Timer timer;
    private LoadingDialog loadingDialog;
    private TimeoutTask timeoutTask;
    private boolean dialogDismissed = false;//弹窗是否消失
    private boolean timerPaused = false;//计时器是否被暂停计时。


    public BaseUserInfoFragment() {

        // Built in the constructor on the Looper of the constructing thread, so all three messages
        // are handled on that thread.
        handler = new Handler(Looper.myLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // Any running countdown is cancelled first, so each message 0 gets a full
                        // 20 s.
                        stopTimer();
                        if (activity != null) {
                            if (loadingDialog == null) {
                                loadingDialog = new LoadingDialog(activity, R.style.ProgressDialog);
                                loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        dialogDismissed = true;
                                        if (handler != null) {//弹窗消失后移除Handler中的超时消息
                                            handler.removeMessages(2);
                                        }
                                    }
                                });
                            }
                            if (loadingDialog != null && !loadingDialog.isShowing()) {
                                loadingDialog.show();
                                dialogDismissed = false;
                            }
                            // Restarted even when the dialog was already showing, so a repeated
                            // message 0 resets the countdown.
                            startTimer();
                        }
                        break;
                    case 1:
                        stopTimer();
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            // Nulling the dialog makes the next message 0 build a new one with a
                            // fresh dismiss listener.
                            loadingDialog = null;
                        }
                        break;
                    case 2:
                        // 如果弹窗还未消失，则回调超时
                        if (!dialogDismissed && (msg.obj == null || msg.obj == timeoutTask)) {
                            onTimeout("modifyavatar");
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (UserInfoActivity) activity;
    }

    /**
     * Hook for subclasses that does nothing here; it receives the fixed title "modifyavatar".
     */
    protected void onTimeout(String pageTitle) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopTimer();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        // Removing every callback and message drops any pending timeout, so onTimeout cannot run
        // after the view is gone.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activity != null)
            activity.suppressReload();
    }

    private void stopTimer() {
        // Set before cancelling; a message from a TimeoutTask that is no longer current is ignored.
        timerPaused = true;
        if (timer != null) {
            timer.cancel();
            timer.purge();//取消当前定时任务并清空定时任务
            timer = null;
        }
        if (timeoutTask != null) {
            timeoutTask.cancel();
            timeoutTask = null;
        }
    }

    private void startTimer() {
        // After stopTimer, timer is null, so the message 0 path always creates a new Timer.
        if (timer == null)
            timer = new Timer();
        else
            timer.purge();//清空之前的定时任务
        timeoutTask = new TimeoutTask();
        if (timer != null)
            timer.schedule(timeoutTask, WAIT_TIME);
        // Cleared only after scheduling, so the new task is allowed to post when it fires.
        timerPaused = false;
    }

    class TimeoutTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread; the message carries the task itself so the handler can
            // compare it with the current timeoutTask.
            if (!timerPaused)
                handler.obtainMessage(2, this).sendToTarget();
        }
    }
}
