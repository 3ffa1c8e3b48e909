/*
 * Runs a waiting screen that starts one of two background tasks for the current position, spins an
 * indicator until the work finishes, and runs a stored next-page action on success. When the
 * position's job flag is "1", request creates a job-status poll task that reports back through
 * notifyJobStatus and notifyJobStatusError. Otherwise it creates a load-user-data task and hands
 * it the main-thread handler, whose message codes drive the error panel and timed retries. On
 * failure the spinner stops and an error panel with a reload button replaces the loading layout.
 * onRemove drops pending handler messages and tears down whichever task is still held.
 */
package com.evtanix.android.weituo.ykfx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ComponentPage;
import unnamed.DataReceiver2;
import unnamed.DialogUtils;
import unnamed.ComponentDialog;
import unnamed.PositionInfo;
import unnamed.PositionManager;
import unnamed.LoadUserDataTask;
import unnamed.TaskManager;
import unnamed.PollTask;
import unnamed.ExecutorRequest;
import unnamed.ActionRequest;
import unnamed.RuntimeParam;
import unnamed.DataStruct;
import unnamed.CbasReporter;
import unnamed.Logger;

public class YKLoadDataPage extends LinearLayout implements ComponentPage, DataReceiver2, PollTask.PollTaskListener {
    private View loadDataLayout;
    private View loadErrorLayout;
    private ImageView waitingImage;
    private Button refreshButton;
    private RotateAnimation rotateAnimation;
    private TextView loadText;

    /**
     * Read once in onFinishInflate; if it is null, request always takes the load-user-data branch.
     */
    private PositionInfo jobInfo;
    private LoadUserDataTask loadDataRequest;
    private PollTask jobStatusRequest;
    private ActionRequest nextPage;
    /**
     * Bound to the main looper, so the view changes in handleMessage run on the UI thread whatever
     * thread sends the message. The same handler is passed to the load-user-data task in request.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Error case: obj is read as a String, and the dialog is shown only for a
                // non-empty text; a null obj just shows the error panel.
                case 1000:
                    showErrorView();
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        showErrorDialog((String) msg.obj);
                    }
                    break;
                // Retry case: queues what=1 two seconds later, and case 1 then calls request
                // again, which creates a fresh task.
                case 1001:
                    handler.sendEmptyMessageDelayed(1, 2000);
                    break;
                case 1:
                    request();
                    break;
            }
        }
    };

    public YKLoadDataPage(Context context) {
        super(context);
    }

    public YKLoadDataPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();

        // Fetched after the views exist; request depends on this value to choose its branch.
        jobInfo = PositionManager.getInstance().getCurrentPositionInfo();
    }

    private void initViews() {
        loadDataLayout = findViewById(R.id.loaddata_layout);
        loadErrorLayout = findViewById(R.id.loaderror_layout);

        waitingImage = (ImageView) findViewById(R.id.waiting_img);
        waitingImage.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.trade_icon_loading));

        refreshButton = (Button) findViewById(R.id.refresh_btn);

        loadText = (TextView) findViewById(R.id.load_text);

        // One full turn around the image centre every 400 ms, repeated forever; the linear
        // interpolator keeps the speed constant instead of easing at each turn.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(400);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        // Clearing first restarts the animation from zero if one was already attached.
        waitingImage.clearAnimation();
        waitingImage.startAnimation(rotateAnimation);

        refreshButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.wtyk_data_reload));
        // The request is sent first, then the loading layout and spinner are restored and the
        // error panel hidden, undoing showErrorView.
        refreshButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
                CbasReporter.reportWithJumpType(1, "refresh", null, true);
                loadDataLayout.setVisibility(View.VISIBLE);
                waitingImage.clearAnimation();
                waitingImage.startAnimation(rotateAnimation);
                loadErrorLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called from onForeground, so colours are reapplied each time the page comes to the front.
     */
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
        ((TextView) findViewById(R.id.progress_text)).setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        refreshButton.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_color));
        loadText.setTextColor(ThemeManager.getColor(getContext(), R.color.text_gray_color));
    }

    /**
     * Stops the spinner and swaps the loading layout for the error panel; the reload button's
     * click handler reverses this.
     */
    public void showErrorView() {
        waitingImage.clearAnimation();

        loadDataLayout.setVisibility(View.GONE);
        loadErrorLayout.setVisibility(View.VISIBLE);
        ((TextView) loadErrorLayout.findViewById(R.id.error_tip)).setTextColor(
                ThemeManager.getColor(getContext(), R.color.text_dark_color));
    }

    @Override
    public void receive(DataStruct data) {
    }

    @Override
    public void request() {
        // Job flag "1" selects polling with this page as listener. Each call replaces the task
        // held in the field, and only the task in the field is torn down by onRemove.
        if (jobInfo != null && "1".equals(jobInfo.jobFlag)) {
            Logger.info("ykfx_", "YKLoadDataPage request JobStatus");
            jobStatusRequest = TaskManager.getInstance().createJobStatusTask(jobInfo);
            jobStatusRequest.setListener(this);
        } else {
            Logger.info("ykfx_", "YKLoadDataPage request LoadUserData");
            loadDataRequest = TaskManager.getInstance().createLoadUserDataTask(jobInfo);
            loadDataRequest.setHandler(handler);
        }
    }

    @Override
    public void onPageFinishInflate() {
    }

    public int OnNotifyProcess(String str) {
        return 0;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        applyTheme();
    }

    /**
     * Does nothing when no action was set by parseRuntimeParam.
     */
    public void gotoNextPage() {
        if (nextPage != null) {
            MiddlewareProxy.executorAction(nextPage);
        }
    }

    /**
     * Builds a notice dialog from string resources; its OK button only dismisses it.
     */
    private void showErrorDialog(String msg) {
        String btnOk = getResources().getString(R.string.button_ok);
        String title = getResources().getString(R.string.revise_notice);
        final ComponentDialog errorDialog = DialogUtils.createNoticeDialog(getContext(), title, msg, btnOk);
        errorDialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                errorDialog.dismiss();
            }
        });
        errorDialog.show();
    }

    @Override
    public void onRemove() {
        // Removing messages first keeps a queued retry (what=1) from calling request and creating
        // a new task after teardown.
        handler.removeCallbacksAndMessages(null);
        if (loadDataRequest != null) {
            TaskManager.getInstance().removeTask(loadDataRequest);
            loadDataRequest.cancel();
            loadDataRequest = null;
        }
        // The poll task is stopped before being released, and the field is cleared so a second
        // onRemove skips it.
        if (jobStatusRequest != null) {
            TaskManager.getInstance().removeTask(jobStatusRequest);
            jobStatusRequest.stop();
            jobStatusRequest.release();
            jobStatusRequest = null;
        }
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
        // Only value type 53 holding an ExecutorRequest is kept; anything else leaves nextPage
        // unchanged.
        if (param != null && param.getValueType() == 53) {
            Object obj = param.getValue();
            if (obj instanceof ExecutorRequest) {
                nextPage = (ActionRequest) obj;
            }
        }
    }

    @Override
    public void notifyJobStatus(String status, String strLoadPercentage) {
        Logger.info("ykfx_", "YKLoadDataPage notifyJobStatus status=" + status + ",stepName=" + strLoadPercentage);
        // "0" means finished: the spinner stops and the next page runs. "1" means still running
        // and changes nothing. Any other value shows the error panel. The percentage argument is
        // only logged.
        if ("0".equals(status)) {
            waitingImage.clearAnimation();
            gotoNextPage();
        } else if (!"1".equals(status)) {
            showErrorView();
        }
    }

    @Override
    public void notifyJobStatusError(String errorMessage) {
        // Same handling as handler message 1000: the error panel always, plus a dialog when there
        // is message text.
        Logger.info("ykfx_", "YKLoadDataPage notifyJobStatusError errorMessage=" + errorMessage);
        showErrorView();
        if (!TextUtils.isEmpty(errorMessage)) {
            showErrorDialog(errorMessage);
        }
    }
}
