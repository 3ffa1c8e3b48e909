/*
 * Shows one of three result states, "create", "training" or "finish", each with its own image,
 * texts and action. The host activity calls onShow with the status, which fills in the views. In
 * training, onShow also asks VoiceQueuePresenter for queue info using the task id from
 * VoiceCustomizedManager, and the results come back through updateQueueView and onQueueDataError.
 * A click on the action text starts a VoiceCreateTask, closes the page or finishes the activity,
 * depending on the status. jumpToVoiceRecordPage hands control back to the activity by switching
 * it to "finishCreate".
 */
package com.tordabex.voicecustomized.voicerecord.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordabex.voicecustomized.VoiceCustomizedActivity;
import com.tordabex.voicecustomized.voicerecord.model.QueueBean;
import com.evtanix.plat.android.HexinApplication;

import unnamed.ResourceUtil;
import unnamed.HexinToast;
import unnamed.ToastManager;
import unnamed.VoiceCustomizedManager;
import unnamed.VoiceStatReporter;
import unnamed.VoiceQueuePresenter;
import unnamed.VoiceCreateTask;

public class VoiceResultView extends RelativeLayout implements View.OnClickListener {

    private ImageView statusImage;
    private TextView titleText;
    private TextView subtitleText;
    private TextView extraText;
    private TextView actionText;

    /**
     * Set only when a "create" click starts a task; jumpToVoiceRecordPage relies on it being
     * non-null.
     */
    private VoiceCreateTask createTask;

    /**
     * Set in onShow. Because of the cast, onShow must receive a VoiceCustomizedActivity.
     */
    private VoiceCustomizedActivity activity;
    private String voiceName = "";
    private String pageStatus;
    private VoiceQueuePresenter queueHelper;

    public VoiceResultView(Context context) {
        super(context);
    }

    public VoiceResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Runs after the children are inflated, so findViewById in initViews can find them. The
        // presenter is created here, before any onShow call can use it.
        super.onFinishInflate();
        queueHelper = new VoiceQueuePresenter(this);
        initViews();
        applyTheme();
    }

    public void onShow(Activity activity, String pageStatus, String voiceName) {
        this.activity = (VoiceCustomizedActivity) activity;
        this.pageStatus = pageStatus;
        this.voiceName = voiceName;
        updateContent();
        if ("training".equals(this.pageStatus)) {
            queueHelper.requestQueueInfo(VoiceCustomizedManager.getInstance().getTaskId());
        }
    }

    private void initViews() {
        titleText = (TextView) findViewById(2131301811);
        subtitleText = (TextView) findViewById(2131301810);
        statusImage = (ImageView) findViewById(2131301809);
        actionText = (TextView) findViewById(2131301796);
        extraText = (TextView) findViewById(2131301798);
        actionText.setOnClickListener(this);
    }

    private void applyTheme() {
        titleText.setTextColor(ResourceUtil.getColor(getContext(), 2131099790));
        subtitleText.setTextColor(ResourceUtil.getColor(getContext(), 2131099790));
        extraText.setTextColor(ResourceUtil.getColor(getContext(), 2131099790));
        // Theme type 1 dims the status image. The theme is applied only here, once per inflation,
        // and the activity's refreshUi does not reapply it.
        if (ResourceUtil.getThemeType() == 1) {
            statusImage.setAlpha(0.8f);
        }
        setBackgroundColor(ResourceUtil.getColor(getContext(), 2131100810));
    }

    private void updateContent() {
        if (!TextUtils.isEmpty(pageStatus)) {
            int mImageRes = 0;
            // These locals shadow the view fields, which are reached through this. An unknown
            // status leaves every text empty and sets image resource 0.
            String titleText = "", extraText = "", subtitleText = "", actionText = "";
            switch (pageStatus) {
                case "create":
                    titleText = getResources().getString(2131825998);
                    subtitleText = getResources().getString(2131826002);
                    actionText = getResources().getString(2131825994);
                    mImageRes = 2131235050;
                    this.extraText.setVisibility(View.GONE);
                    break;
                case "training":
                    VoiceStatReporter.reportClick("mading");
                    titleText = getResources().getString(2131826001);
                    subtitleText = getResources().getString(2131826003) + voiceName;
                    actionText = getResources().getString(2131825995);
                    mImageRes = 2131235051;
                    // The extra line is made visible with empty text, and updateQueueView fills it
                    // once the queue reply arrives.
                    this.extraText.setVisibility(View.VISIBLE);
                    break;
                case "finish":
                    VoiceStatReporter.reportClick("madeok");
                    titleText = getResources().getString(2131825997);
                    subtitleText = getResources().getString(2131826003) + voiceName;
                    actionText = getResources().getString(2131825993);
                    mImageRes = 2131235049;
                    this.extraText.setVisibility(View.VISIBLE);
                    extraText = getResources().getString(2131825996);
                    break;
                default:
                    break;
            }
            this.titleText.setText(titleText);
            this.subtitleText.setText(subtitleText);
            this.actionText.setText(actionText);
            statusImage.setImageResource(mImageRes);
            this.extraText.setText(extraText);
        }
    }

    private void reportVoiceStats() {
        // Fills the shared ToastManager singleton before send, so the setters must run first. The
        // current voiceName becomes the setting value.
        ToastManager toastManager = ToastManager.getInstance();
        toastManager.setSubView("VASubView");
        toastManager.setSettingType("voiceSetting");
        toastManager.setSettingValue(voiceName);
        toastManager.setModule("voicePush");
        toastManager.send(false, 0);
    }

    /**
     * 跳转至录音页面
     */
    public void jumpToVoiceRecordPage() {
        createTask.complete();
        activity.setPageStatus("finishCreate");
    }

    /**
     * 声音队列排队数量
     *
     * @param bean 排队信息
     */
    @SuppressLint("SetTextI18n")
    public void updateQueueView(QueueBean bean) {
        String tips = "";
        if (bean == null) {
            tips = getResources().getString(2131825999);
        } else {
            // The remaining places are the position string minus the transmitted count. For
            // example, "12" minus 9 gives 3, and the formatted tip shows 3. A result of zero or
            // less uses the fallback tip, the same as a null bean. The position string must parse
            // as an integer.
            int position = Integer.parseInt(bean.getPositionData()) - bean.getTransmitResult().getData();
            if (position <= 0) {
                tips = getResources().getString(2131825999);
            } else {
                tips = getResources().getString(2131826000, String.valueOf(position));
            }
            // The bean's voice name replaces the one from onShow, and the subtitle is rebuilt with
            // it.
            voiceName = bean.getVoiceName();
        }
        extraText.setVisibility(View.VISIBLE);
        extraText.setText(tips);
        subtitleText.setText(getResources().getString(2131826003) + voiceName);
    }

    /**
     * 声音排队创建之前的出错信息
     *
     * @param errorMsg 错误提示
     */
    public void onCreateError(String errorMsg) {
        // A create task that is still running is cancelled before the error toast is shown.
        if (createTask != null && createTask.isRunning()) {
            createTask.cancel(true);
        }
        HexinToast.makeText(HexinApplication.getInstance(), errorMsg, 2000).show();
    }

    /**
     * 声音排队数据异常
     */
    public void onQueueDataError() {
        updateQueueView(null);
    }

    @Override
    public void onClick(View v) {
        // Switching on pageStatus needs onShow to have run first.
        switch (pageStatus) {
            case "create":
                // A click in "create" while a task runs is ignored; otherwise it starts a fresh
                // task, replacing the previous reference.
                if (createTask != null && createTask.isRunning()) {
                    break;
                }
                createTask = new VoiceCreateTask(getContext(), queueHelper);
                createTask.start();
                VoiceStatReporter.reportEvent("dingzhi");
                break;
            case "training":
                // With status "training", closeCurrentPage finishes the activity directly.
                activity.closeCurrentPage();
                break;
            case "finish":
                // 结束生成，关闭自定义声音页面
                reportVoiceStats();
                activity.finish();
                break;
            default:
                break;
        }
    }
}
