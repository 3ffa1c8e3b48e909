/*
 * Builds the "more" screen: tappable rows that open help or share web pages, the feedback screen,
 * a phone dialer, an update check or the app-market listing, plus badges for feedback replies, a
 * pending update and two "new" tips. onCreate binds the views and routes the back button and every
 * row to onClick, which records a tracking event and then dispatches on the view id. The "new"
 * tips are recomputed in onResume from click flags kept in the "recordMoreClicked_new" store, and
 * tapping a tip's row writes its flag. The update check shows a spinner, which UpdateCallback
 * dismisses before opening a result dialog.
 */
package com.evtanix.android.bank.melretor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.bank.manager.FeedBackRequest;
import com.evtanix.fund.file.MelretorSPConfig;
import com.wbtech.ums.UmsAgent;
import com.wbtech.ums.common.UpdateResponse;
import com.wbtech.ums.objects.impl.UpdateListener;

import unnamed.AppInitializer;
import unnamed.GesturePwdHelper;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;
import unnamed.StringUtils;

/**
 *
 * 更多信息的activity
 *
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 基金小课堂入口
     */
    private RelativeLayout mClassLayout;
    /**
     * 常见问题入口
     */
    private RelativeLayout mProblemLayout;
    /**
     * 进度条对话框
     */
    private ProgressDialog mDialog;
    /**
     * 标志是否点击过基金小课堂
     */
    private boolean mFundClassTipFlag;
    /**
     * 标志是否点击过常见问题
     */
    private boolean mCommonProblemFlag;
    /**
     * 新增基金小课堂提示标志
     */
    private TextView mFundClassNewTipText;
    /**
     * 新增点常见问题提示标志
     */
    private TextView mCommonProblemNewTipText;
    /**
     * app包名
     */
    private static final String PACKAGE_NAME = "com.evtanix.android.bank";
    /**
     * 市场URI
     */
    private static final String MARKET_URI = "market://details?id=";
    /**
     * 了解更多入口
     */
    private RelativeLayout mKnowMoreLayout;

    /**
     * 意见反馈入口
     */
    private RelativeLayout mFeedBackLayout;

    /**
     * 拨打电话入口
     */
    private RelativeLayout mTelLayout;

    /**
     * 版本更新入口
     */
    private RelativeLayout mUpdateLayout;

    /**
     * 应用评论入口
     */
    private RelativeLayout mCommentLayout;

    /**
     * 应用分享入口
     */
    private RelativeLayout mShareAppLayout;

    /**
     * 页面返回按钮
     */
    private Button mBackBtn;

    /**
     * 反馈点
     */
    private LinearLayout mFeedBackPointLayout;

    /**
     * 更新点
     */
    private ImageView mUpdatePoint;

    /**
     * 更新文本
     */
    private TextView mUpdateText;

    /**
     * 了解更多
     */
    private static final String KNOW_MORE_URL = "/public/about_mob/index.html";

    /**
     * 分享app
     */
    private static final String SHARE_APP_URL = "/public/about_mob/share.html";

    /**
     * 基金小课堂链接
     */
    public static final String FUND_LESSION_URL = "http://fund.example/public/help/jjkt.html";
    /**
     * 显示在apk上的版本号
     */
    private static final String SHOW_VERSION_NAME = "V4.00.01";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppInitializer.init(this);
        setContentView(ResourceIds.Layout2.activity_more);

        // initViews must follow setContentView, since every findViewById call there looks up views
        // in the inflated activity_more layout and would return null otherwise.
        initViews();
    }

    /**
     * 布局界面
     */
    private void initViews() {
        mBackBtn = (Button) findViewById(ResourceIds.Id.back);
        mKnowMoreLayout = (RelativeLayout) findViewById(ResourceIds.Id.content0);
        mFeedBackLayout = (RelativeLayout) findViewById(ResourceIds.Id.content1);
        mTelLayout = (RelativeLayout) findViewById(ResourceIds.Id.content2);
        mUpdateLayout = (RelativeLayout) findViewById(ResourceIds.Id.content3);
        mCommentLayout = (RelativeLayout) findViewById(ResourceIds.Id.content4);
        mShareAppLayout = (RelativeLayout) findViewById(ResourceIds.Id.content5);
        mClassLayout =  (RelativeLayout) findViewById(ResourceIds.Id.content6);
        mProblemLayout =  (RelativeLayout) findViewById(ResourceIds.Id.content7);
        mFundClassNewTipText = (TextView) findViewById(ResourceIds.Id.fund_class_new_tip_text);
        mCommonProblemNewTipText = (TextView) findViewById(ResourceIds.Id.common_problem_new_tip_text);

        // The activity itself is the listener for the back button and all eight rows, and onClick
        // tells them apart by view id, so a new row needs both a listener here and a branch there.
        mBackBtn.setOnClickListener(this);
        mKnowMoreLayout.setOnClickListener(this);
        mFeedBackLayout.setOnClickListener(this);
        mTelLayout.setOnClickListener(this);
        mUpdateLayout.setOnClickListener(this);
        mCommentLayout.setOnClickListener(this);
        mShareAppLayout.setOnClickListener(this);
        mClassLayout.setOnClickListener(this);
        mProblemLayout.setOnClickListener(this);

        mFeedBackPointLayout = (LinearLayout) findViewById(ResourceIds.Id.feedback_point_layout);

        //如果已经有回复的信息，则出现提示
        mFeedBackPointLayout.setVisibility(FeedBackRequest.isExistFeedBack() ? View.VISIBLE : View.GONE);

        mUpdatePoint = (ImageView) findViewById(ResourceIds.Id.update_point);
        mUpdateText = (TextView) findViewById(ResourceIds.Id.update_text);

        // The badge state is read only here in onCreate and is not refreshed in onResume, so it
        // stays as computed when the screen was created. With no update, the row shows the
        // installed version name, for example "当前 V4.00.01".
        if (FeedBackRequest.isExistUpdate(this)) {
            mUpdatePoint.setVisibility(View.VISIBLE);
            mUpdateText.setText("有新版本");
        } else {
            mUpdatePoint.setVisibility(View.GONE);
            String curVersion = StringUtils.getVersionName(this);
            mUpdateText.setText("当前 " + curVersion);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is paired with UmsAgent.onPause so the analytics library sees the page start and
        // end. displayNewTip runs on every resume, so a tip whose row was tapped is hidden when
        // the user comes back from the opened page.
        UmsAgent.onResume(this);
        //展示新增显示提示
        displayNewTip();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause under the page name "p_home_more".
        UmsAgent.onPause(this, "p_home_more");
    }

    @Override
    public void onClick(View v) {
        // Ids with no matching branch fall through and do nothing.
        int id = v.getId();
        if (id == ResourceIds.Id.content0) {//了解更多
            StatisticsTracker.trackEvent(this, "1718");
            // toFullUrl is given a relative path here, whereas the two help rows below pass
            // absolute URLs directly.
            GesturePwdHelper.openWebPage(this, getString(ResourceIds.Str.ijijin_app_name), StringUtils.toFullUrl(KNOW_MORE_URL));

        } else if (id == ResourceIds.Id.content1) {//意见反馈
            StatisticsTracker.trackEvent(this, "1715");
            // Hides the reply badge on tap. initViews sets it again from
            // FeedBackRequest.isExistFeedBack the next time the screen is created.
            mFeedBackPointLayout.setVisibility(View.GONE);
            GesturePwdHelper.openFeedback(this);

        } else if (id == ResourceIds.Id.content2) {//拨打电话
            StatisticsTracker.trackEvent(this, "1701");
            GesturePwdHelper.dial(this, "4000-000-000");

        } else if (id == ResourceIds.Id.content3) {//版本更新
            StatisticsTracker.trackEvent(this, "1711");
            checkUpdate(this);

        } else if (id == ResourceIds.Id.content4) {//应用评论
            StatisticsTracker.trackEvent(this, "1717");
            // The boolean result is ignored here, because goMarketPage already shows a toast when
            // it fails.
            goMarketPage(this, PACKAGE_NAME);

        } else if (id == ResourceIds.Id.content5) {//应用分享
            StatisticsTracker.trackEvent(this, "1716");
            GesturePwdHelper.openWebPage(this, getString(ResourceIds.Str.app_share), StringUtils.toFullUrl(SHARE_APP_URL));
        } else if (id == ResourceIds.Id.back) {//返回
            StatisticsTracker.trackEvent(this, "1719");
            finish();

        } else if (id == ResourceIds.Id.content6) {//基金小课堂
            StatisticsTracker.trackEvent(this, "2755");
            GesturePwdHelper.openWebPage(this, getString(ResourceIds.Str.more_jijin_class_str), FUND_LESSION_URL);
            // Passes the flag read at the last onResume, so the click is written only when it was
            // not yet recorded. The field is not updated here, so the tip stays until the next
            // onResume re-reads the store.
            setClicked("clickedFundClass", mFundClassTipFlag);

        } else if (id == ResourceIds.Id.content7) {//常见问题
            StatisticsTracker.trackEvent(this, "2756");
            GesturePwdHelper.openWebPage(this, getString(ResourceIds.Str.more_common_problem_str), "http://fund.example/public/help/cjwt.html");
            setClicked("clickedCommonProblem", mCommonProblemFlag);
        }
    }

    /**
     * 跳到相应的APP市场
     *
     * @param context 上下文
     * @param pkg 应用包名
     * @return 是否成功打开市场
     */
    private boolean goMarketPage(Context context, String pkg){
        boolean goMarket = false;
        // Returns false without trying when the package name is null or empty or there is no
        // context. Otherwise the result is true only if startActivity returned without throwing.
        if(pkg==null || "".equals(pkg) || context==null) return false;
        try {

            Uri uri = Uri.parse(MARKET_URI + pkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // FLAG_ACTIVITY_NEW_TASK starts the market app in its own task, and it also keeps the
            // call valid when context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            goMarket = true;
        } catch (Exception e) {
            // startActivity throws ActivityNotFoundException when no installed app handles the
            // market: scheme. The broad catch turns that failure, and any other, into a toast and
            // a false result.
            Toast.makeText(context, "未安装软件市场，无法进行评价", Toast.LENGTH_SHORT).show();
        }
        return goMarket;
    }

    /**
     * 软件强制更新或提醒更新
     *
     * @param context 上下文
     */
    private void checkUpdate(Context context) {
        // The spinner is shown before the asynchronous request, and UpdateCallback dismisses it
        // whether the outcome is an update, no update or no network.
        showUpdateProgress(context);
        // Clears the "has_update_canceltime" entry in the "version_code_sp_name_new" store before
        // the online config refresh and the update request.
        MelretorSPConfig.removeValue(this, "version_code_sp_name_new", "has_update_canceltime");
        UmsAgent.updateOnlineConfig(context);
        UmsAgent.update(context, new UpdateCallback(this));
    }

    /**
     * 软件强制更新或提醒更新回调
     */
    class UpdateCallback implements UpdateListener {
        /**
         * The callback keeps the screen so it can skip dialogs once the screen is finishing. As an
         * inner class it also reaches the outer instance's dialog helpers.
         */
        private BaseActivity activity;

        public UpdateCallback(BaseActivity activity) {
            this.activity = activity;
        }

        @Override
        public void callBackUpdate(UpdateResponse updateResponse) {
            // The spinner is dismissed first in every outcome, even when no dialog follows. A
            // non-null response leads to showUpdateDialog, and null leads to the no-update dialog.
            hideUpdateProgress();
            if (updateResponse != null) {
                // A dialog shown on a finishing activity has no usable window, which is why each
                // branch is guarded by isFinishing.
                if (activity != null && !activity.isFinishing()) {
                    showUpdateDialog(updateResponse);
                }
            } else {
                if (activity != null && !activity.isFinishing()) {
                    showNoUpdateDialog();
                }
            }
        }

        @Override
        public void callBackNetworkInavailable() {
            hideUpdateProgress();
            if (activity != null && !activity.isFinishing()) {
                showNetworkInavailableDialog();
            }
        }
    }

    /**
     * 显示进度条，检测版本更新
     *
     * @param context 上下文
     */
    private void showUpdateProgress(Context context) {
        Resources resources = context.getResources();
        // An existing dialog is reused while still referenced, for example after the user
        // cancelled it with back before the callback arrived. Otherwise a new spinner is built.
        if (mDialog == null) {
            mDialog = new ProgressDialog(context);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setTitle(resources.getString(ResourceIds.Str.check_update));
            mDialog.setMessage(resources.getString(ResourceIds.Str.net_wait_tips));
            mDialog.setIndeterminate(false);
            mDialog.setCancelable(true);
        }
        mDialog.show();
    }

    /**
     * 取消更新进度条
     */
    private void hideUpdateProgress() {
        if (mDialog != null) {
            mDialog.dismiss();
            // Dropping the reference makes the next check build a fresh dialog, possibly for a
            // different context.
            mDialog = null;
        }
    }

    /**
     * 读取某个入口是否已被点击过
     */
    private boolean isClicked(String key) {
        // A null key counts as not clicked without reading the store.
        if (key != null) {
            return MelretorSPConfig.getBooleanValue("recordMoreClicked_new", key);
        }
        return false;
    }

    /**
     * 未点击过时记录该入口已被点击
     */
    private void setClicked(String key, boolean falg) {
        // Writes true under the key only when it was not already recorded, so repeated taps cause
        // no further writes.
        if (key != null && !falg) {
            MelretorSPConfig.saveValue(this, key, true, "recordMoreClicked_new");
        }
    }

    /**
     * 显示新添加的常见问题和基金小课堂提示
     */
    private void displayNewTip() {
        mFundClassTipFlag = isClicked("clickedFundClass");
        String curVersion = StringUtils.getVersionName(this);
        // A tip shows only while its row was never tapped and the installed version name equals
        // SHOW_VERSION_NAME exactly. On "V4.00.01" and untapped it is visible; on any other
        // version it stays hidden even if never tapped.
        if (!mFundClassTipFlag && SHOW_VERSION_NAME.equals(curVersion)) {
            mFundClassNewTipText.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the tip's space, so the row layout does not shift
            // when the tip hides.
            mFundClassNewTipText.setVisibility(View.INVISIBLE);
        }

        mCommonProblemFlag = isClicked("clickedCommonProblem");
        // The common-problem tip follows the same rule with its own flag and key.
        if (!mCommonProblemFlag && SHOW_VERSION_NAME.equals(curVersion)) {
            mCommonProblemNewTipText.setVisibility(View.VISIBLE);
        } else {
            mCommonProblemNewTipText.setVisibility(View.INVISIBLE);
        }
    }

}
