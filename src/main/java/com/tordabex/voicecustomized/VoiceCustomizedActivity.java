/*
 * Hosts the voice customization flow and uses a page status from the launching intent's JSON extra
 * to decide whether to show the result view or the recording view. onCreate parses the intent,
 * inflates the layout, applies theme colors and then dispatches on the status, and onResume
 * applies the colors again. The action button carries an integer tag that its click handler
 * switches on, so each status that shows the button also sets that tag. VoiceResultView calls back
 * into setPageStatus and closeCurrentPage. The back key and the back button both go through
 * closeCurrentPage.
 */
package com.tordabex.voicecustomized;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordabex.voicecustomized.voicerecord.view.VoiceRecordView;
import com.tordabex.voicecustomized.voicerecord.view.VoiceResultView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.TranStatusParentActivity;

import org.json.JSONObject;

import unnamed.AccountSession;
import unnamed.Logger;
import unnamed.ResourceUtil;
import unnamed.StringResolver;
import unnamed.WindowFlagUtil;
import unnamed.DialogBuilder;
import unnamed.CommonDialog;
import unnamed.FundTextUtils;
import unnamed.ShareParam;
import unnamed.ShareDialog;
import unnamed.ShareDialogFactory;
import unnamed.VoiceCustomizedManager;
import unnamed.VoiceStatReporter;

public class VoiceCustomizedActivity extends TranStatusParentActivity implements View.OnClickListener, ShareDialog.OnShareItemClickListener {

    private VoiceRecordView recordView;
    private TextView actionButton;
    private ImageView backButton;
    private LinearLayout containerLayout;
    private RelativeLayout contentLayout;
    private VoiceResultView resultView;

    /**
     * Comes from the intent or from setPageStatus. updatePageState handles "create", "training",
     * "finish", "recording" and "finishCreate", and finishes the activity on any other value,
     * including an empty one.
     */
    private String pageStatus;
    /**
     * Read from the intent JSON. voiceName is passed to the result view, and both names are
     * encoded into the share link.
     */
    private String voiceName;
    private String modelName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The order matters: parseIntent runs first so pageStatus is set, and initViews must come
        // before refreshUi and updatePageState because both use the view fields.
        parseIntent();
        setContentView(2131492907);
        initViews();
        refreshUi();
        updatePageState();
    }

    private void initViews() {
        resultView = findViewById(2131304689);
        contentLayout = findViewById(2131301884);
        actionButton = findViewById(2131303474);
        backButton = findViewById(2131299710);

        actionButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        containerLayout = findViewById(2131300468);

        recordView = (VoiceRecordView) findViewById(2131304691);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUi();
    }

    /**
     * Runs from onCreate and again on every resume, so the colors follow the current theme from
     * ResourceUtil. isBright is true only when the theme type is 0.
     */
    private void refreshUi() {
        setStatusBarTranslucent(false);
        boolean isBright = (ResourceUtil.getThemeType() == 0);
        MiddlewareProxy.statusTranslucentAndSetColor(this, 2131100810);
        WindowFlagUtil.setLightStatusBar(this, isBright);

        containerLayout.setBackgroundColor(ResourceUtil.getColor(this, 2131100810));
        contentLayout.setBackgroundColor(ResourceUtil.getColor(this, 2131100810));

        actionButton.setTextColor(ResourceUtil.getColor(this, 2131102013));

        backButton.setImageResource(ResourceUtil.getDrawableRes(this, 2131232846));
    }

    private void parseIntent() {
        Intent intent = getIntent();
        String jsonString = intent.getStringExtra("entranceData");
        // finish() does not return from this method, so parsing still goes on. Any exception while
        // parsing is logged and swallowed, which leaves pageStatus empty, and updatePageState then
        // finishes the activity.
        if (TextUtils.isEmpty(jsonString)) {
            finish();
            Logger.d("VoiceCustomizedActivity", "parseIntent jsonString is Empty");
        }
        try {
            JSONObject object = new JSONObject(jsonString);
            pageStatus = object.optString("customizedPageStatus");
            // The task id is kept in the shared VoiceCustomizedManager singleton instead of a
            // field, because the "training" branch and VoiceResultView read it from there.
            VoiceCustomizedManager.getInstance().setTaskId(object.optString("taskId"));
            voiceName = object.optString("voiceName");
            modelName = object.optString("modelName");
            if (TextUtils.isEmpty(pageStatus)) {
                finish();
                Logger.d("VoiceCustomizedActivity", "parseIntent mCustomizedPageStatus is Empty");
            }
        } catch (Exception e) {
            Logger.d("VoiceCustomizedActivity", "parseIntent error = " + e.toString());
            e.printStackTrace();
        }
    }

    private void updatePageState() {
        if (TextUtils.isEmpty(pageStatus)) {
            Logger.d("VoiceCustomizedActivity", "mCustomizedPageStatus is empty, finish");
            finish();
            return;
        }

        // Each result status calls showResultView and sets up the button. "create" and "finish"
        // tag it 0 and 1 for onClick, while "training" hides it and leaves its tag unchanged.
        switch (pageStatus) {
            case "create":
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(getResources().getString(2131822428));
                actionButton.setTag(0);
                showResultView();
                break;
            case "training":
                // Training needs the task id stored by parseIntent, because the result view uses
                // it to request queue info; without an id the page closes.
                if (TextUtils.isEmpty(VoiceCustomizedManager.getInstance().getTaskId())) {
                    finish();
                    return;
                }
                actionButton.setVisibility(View.GONE);
                showResultView();
                break;
            case "finish":
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setText(getResources().getText(2131825970));
                actionButton.setTag(1);
                showResultView();
                break;
            case "recording":
                // Both recording statuses share one layout and pass their status string on to the
                // record view.
                showRecordingPage("recording");
                break;
            case "finishCreate":
                showRecordingPage("finishCreate");
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Replaces the result view with the record view and tags the action button 2, so a click calls
     * changeTrainText, then shows the hint dialog. The button's visibility is not changed here.
     */
    private void showRecordingPage(String scanBringRecord) {
        resultView.setVisibility(View.GONE);
        actionButton.setText(getResources().getString(2131825977));
        actionButton.setTag(2);
        recordView.setVisibility(View.VISIBLE);
        recordView.onShow(getActivity(), scanBringRecord);
        showHintDialog();
    }

    /**
     * The dialog body is a TextView built in code, sized from a pixel dimension resource and
     * colored from the theme. The positive button is looked up inside the dialog, recolored and
     * set to dismiss it.
     */
    private void showHintDialog() {
        TextView contentView = new TextView(this);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        contentView.setLayoutParams(params);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(2131165629));
        contentView.setTextColor(ResourceUtil.getColor(this, 2131102013));
        contentView.setText(getResources().getString(2131825964));
        CommonDialog commonDialog = DialogBuilder.createDialog(this,
                getResources().getString(2131825965),
                contentView,
                getResources().getString(2131825963),
                2
        );
        if (commonDialog != null) {
            TextView positiveBtnView = commonDialog.findViewById(2131297018);
            positiveBtnView.setTextColor(ResourceUtil.getColor(this, 2131100213));
            positiveBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commonDialog.dismiss();
                }
            });
            // The dialog is shown only while the activity reported by MiddlewareProxy is not
            // destroyed and the dialog is not already showing. A null dialog shows nothing.
            Activity currentActivity = MiddlewareProxy.getCurrentActivity();
            if (!(FundTextUtils.isActivityDestroyed(currentActivity)) && !commonDialog.isShowing()) {
                commonDialog.show();
            }
        }
    }

    private void showResultView() {
        resultView.setVisibility(View.VISIBLE);
        resultView.onShow(this, pageStatus, voiceName);
        recordView.setVisibility(View.GONE);
    }

    /**
     * Lets the result view move the page to another status. For example, jumpToVoiceRecordPage
     * passes "finishCreate", which hides the result view and shows the recording page.
     */
    public void setPageStatus(String status) {
        pageStatus = status;
        updatePageState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the record view after the superclass teardown has run.
        recordView.removeView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 2131299710:
                closeCurrentPage();
                break;
            case 2131303474:
                // The tag is set to 0 by "create", 1 by "finish" and 2 by the two recording
                // statuses.
                switch ((Integer) v.getTag()) {
                    case 0:
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), VoiceCustomizedHelpActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        VoiceStatReporter.reportClick("share");
                        // The link is the base string plus a fixed fragment path and four query
                        // parameters. The nickname, model name and voice name go through
                        // Uri.encode, so a voice name "my voice" becomes "my%20voice", while the
                        // user id is appended as it is.
                        ShareDialog shareDialog = ShareDialogFactory.createShareDialog(ShareParam.Builder.newBuilder(1)
                                .setTitle(getResources().getString(2131825972))
                                .setContent(getResources().getString(2131825971))
                                .setUrl(StringResolver.getInstance().getString(2131825910)
                                        + "robot.html#/robotTitanShare/" +
                                        "?shareUserId=" + MiddlewareProxy.getUserId() +
                                        "&nickName=" + Uri.encode(AccountSession.instance.getNickName()) +
                                        "&modelName=" + Uri.encode(modelName) +
                                        "&voiceName=" + Uri.encode(voiceName))
                                .setSource("syfk")
                                .setStatId("yuyinzhushou_voicecopy")
                                .build(), getActivity());
                        // Registering this activity sends each chosen share target to
                        // onShareItemClick for reporting.
                        shareDialog.setOnShareItemClickListener(this);
                        shareDialog.show();
                        break;
                    case 2:
                        recordView.changeTrainText();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private VoiceCustomizedActivity getActivity() {
        return this;
    }

    /**
     * For the three result statuses the activity just finishes. For the recording statuses the
     * record view decides how to close, given this activity.
     */
    public void closeCurrentPage() {
        if ("create".equals(pageStatus) || "training".equals(pageStatus) || "finish".equals(pageStatus)) {
            finish();
        } else {
            recordView.closeActivity(getActivity());
        }
    }

    /**
     * Lets other code hide or show the action button without changing the status or the tag.
     */
    public void setActionButtonVisibility(int visibility) {
        actionButton.setVisibility(visibility);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed through closeCurrentPage, so the recording statuses close
        // through the record view.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeCurrentPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onShareItemClick(int shareModel) {
        String eventId = null;
        switch (shareModel) {
            case 1:
                eventId = "share.wxhy";
                break;
            case 2:
                eventId = "share.wxpyq";
                break;
            case 3:
                eventId = "share.wbsina";
                break;
            case 4:
                eventId = "share.qqhy";
                break;
            case 5:
                eventId = "share.qqkj";
                break;
            case 6:
                eventId = "share.hyperlink";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(eventId)) {
            VoiceStatReporter.reportClick(eventId);
        }
        return true;
    }
}
