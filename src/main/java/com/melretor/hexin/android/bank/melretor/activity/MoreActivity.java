/*
 * Drives the "More" menu screen: onCreate binds the back button and six menu rows to one click
 * handler. That handler logs an analytics event through UmsAgent and then dials, opens a URL,
 * starts a download service or opens the in-app Browser. Two rows, fund class and common problems,
 * carry a "new" badge whose state lives in the "sp_hexin_new" shared preferences. onResume
 * re-reads those flags on each return, and a first click on either row stores true, so the badge
 * is gone when the user comes back.
 */
package com.melretor.hexin.android.bank.melretor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretor.hexin.android.manager.AppUpgradeService;
import com.wbtech.ums.UmsAgent;

import unnamed.CancelListener;
import unnamed.DialPhoneListener;
import unnamed.SharedPrefUtils;

/**
 * 本类是"更多"界面的视图处理类
 */

public class MoreActivity extends BaseActivity implements View.OnClickListener
{
    
    /** 电话号码 */
    private static final String IJIJIN_PHONE_NUM = "400-000-0000";
    
    /** 官网地址 */
    private static final String IJIJIN_WEBSITE_URL = "https://trade.fundapp.example";
    
    /** 应用下载地址 */
    private static final String IJIJIN_DOWNLOAD_URL = "https://download.fundapp.example/index/download/id/190/stat/index_yhlc";
    
    /** 常见问题页面地址 */
    private static final String FUND_PROBLEM_URL = "http://help.fundapp.example/public/help/cjwt.html";
    
    /** 基金课堂页面地址 */
    private static final String FUND_LESSION_URL = "http://help.fundapp.example/public/help/jjkt.html";
    
    private Button mBackBtn = null;
    
    /** 客服电话 */
    private RelativeLayout mTelLayout = null;
    
    /** 官方网站 */
    private RelativeLayout mWebSiteLayout = null;
    
    /** 下载应用 */
    private RelativeLayout mDownLoadAppLayout = null;
    
    /** 意见反馈 */
    private RelativeLayout mFeedBackLayout = null;
    
    /** 基金课堂 */
    private RelativeLayout mClassLayout = null;
    
    /** 常见问题 */
    private RelativeLayout mProblemLayout = null;
    
    /** 基金课堂点击new标志 */
    private boolean mFundClassTipFlag = false;
    
    /** 常见问题点击new标志 */
    private boolean mCommonProblemFlag = false;
    
    /** 基金课堂NEW标志 */
    private TextView mFundClassNewTipText = null;
    
    /** 常见问题NEW标志 */
    private TextView mCommonProblemNewTipText = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        mBackBtn = (Button)findViewById(R.id.back_btn);
        mTelLayout = (RelativeLayout)findViewById(R.id.more_tel);
        mWebSiteLayout = (RelativeLayout)findViewById(R.id.more_websitelayout);
        mDownLoadAppLayout = (RelativeLayout)findViewById(R.id.more_downloadlayout);
        mFeedBackLayout = (RelativeLayout)findViewById(R.id.more_feedbacklayout);
        mClassLayout = (RelativeLayout)findViewById(R.id.more_fundclass);
        mProblemLayout = (RelativeLayout)findViewById(R.id.more_commonproblem);
        mFundClassNewTipText = (TextView)findViewById(R.id.fundclass_new_tip);
        mCommonProblemNewTipText = (TextView)findViewById(R.id.commonproblem_new_tip);
        
        // All seven views share this activity's onClick, which tells them apart by view id; the
        // casts above assume activity_more declares these ids with these view types.
        mBackBtn.setOnClickListener(this);
        mTelLayout.setOnClickListener(this);
        mWebSiteLayout.setOnClickListener(this);
        mDownLoadAppLayout.setOnClickListener(this);
        mFeedBackLayout.setOnClickListener(this);
        mClassLayout.setOnClickListener(this);
        mProblemLayout.setOnClickListener(this);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs on every resume, not only on create, so a row clicked during an earlier visit has
        // its badge hidden once the user returns.
        displayNewTip();
    }
    
    /**
     * 显示New Tip
     */
    private void displayNewTip()
    {
        // A stored true means the row was clicked before, so the badge is hidden; otherwise it is
        // made VISIBLE. INVISIBLE keeps the badge's space in the layout.
        mFundClassTipFlag = isClicked("clickedFundClass");
        if (!mFundClassTipFlag)
        {
            mFundClassNewTipText.setVisibility(View.VISIBLE);
        }
        else
        {
            mFundClassNewTipText.setVisibility(View.INVISIBLE);
        }
        
        // Same rule for common problems, reading its own key in the same preference file.
        mCommonProblemFlag = isClicked("clickedCommonProblem");
        if (!mCommonProblemFlag)
        {
            mCommonProblemNewTipText.setVisibility(View.VISIBLE);
        }
        else
        {
            mCommonProblemNewTipText.setVisibility(View.INVISIBLE);
        }
        
    }
    
    
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.back_btn:
                finish();
                break;
            case R.id.more_tel:
                // Each case first reports its event id to UmsAgent with this activity as context,
                // then performs the row's action.
                UmsAgent.onEvent(this, "1701");
                showDialToBankDialog(IJIJIN_PHONE_NUM);
                break;
            case R.id.more_websitelayout:
                UmsAgent.onEvent(this, "1713");
                gotoWeb(IJIJIN_WEBSITE_URL);
                break;
            case R.id.more_downloadlayout:
                UmsAgent.onEvent(this, "1714");
                gotoDownLoad(IJIJIN_DOWNLOAD_URL);
                break;
            case R.id.more_feedbacklayout:
                UmsAgent.onEvent(this, "1704");
                gotoFeedBack();
                break;
            case R.id.more_fundclass:
                UmsAgent.onEvent(this, "2755");
                gotoBrowser("基金课堂", FUND_LESSION_URL);
                // The flag passed is the one read in the last displayNewTip, so the preference is
                // written only on the first click; the badge itself updates on the next onResume,
                // after the Browser closes.
                setClicked("clickedFundClass", mFundClassTipFlag);
                break;
            case R.id.more_commonproblem:
                UmsAgent.onEvent(this, "2756");
                gotoBrowser("常见问题", FUND_PROBLEM_URL);
                setClicked("clickedCommonProblem", mCommonProblemFlag);
                break;
            default:
                break;
        }
    }
    
    /**
     * 参数读取
     * 
     * @param type
     * @return
     */
    private boolean isClicked(String type)
    {
        // A null key yields false, which displayNewTip treats as never clicked and shows the
        // badge; otherwise the value is read from the "sp_hexin_new" file under the given key.
        return type != null ? SharedPrefUtils.getBoolean(this, "sp_hexin_new", type) : false;
    }
    
    /**
     * 参数设置
     * 
     * @param type
     * @param clicked
     */
    private void setClicked(String type, boolean clicked)
    {
        // Writes only when the row is not yet marked clicked, so a key already true is not written
        // again; nothing in this class writes false, so a dismissed badge stays hidden.
        if (type != null && !clicked)
        {
            SharedPrefUtils.putObject(this, type, true, "sp_hexin_new");
        }
    }
    
    /**
     * 查看基金课堂，常见问题进入Browser
     * 
     * @param title
     * @param context
     */
    private void gotoBrowser(String title, String context)
    {
        // The Browser activity receives the page title under "title" and the page URL under
        // "html".
        Intent browserIntent = new Intent(this, Browser.class);
        
        browserIntent.putExtra("title", title);
        
        browserIntent.putExtra("html", context);
        
        startActivity(browserIntent);
    }
    
    /**
     * 电话拨打窗口
     * 
     * @param phone
     */
    private void showDialToBankDialog(String phone)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The message is the exceedbankremarkinfo string with the phone number appended and a
        // trailing newline.
        builder.setMessage(this.getResources().getString(R.string.exceedbankremarkinfo) + phone + "\n");
        // OK dials through DialPhoneListener with the same number; Cancel is handled by
        // CancelListener.
        builder.setPositiveButton(R.string.actionButton_OK, new DialPhoneListener(this, phone));
        builder.setNegativeButton(R.string.actionButton_Cancel, new CancelListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    
    /**
     * 官方网站
     * 
     * @param url
     */
    private void gotoWeb(String url)
    {
        Uri uri = Uri.parse(url);
        // Hands the URL to whichever app handles ACTION_VIEW, rather than the in-app Browser used
        // for the help pages.
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
    
    /**
     * 意见反馈
     * 
     */
    private void gotoFeedBack()
    {
        Intent browserIntent = new Intent(this, Browser.class);
        
        // Reuses the Browser activity with only the boolean "feedback" extra set, without a title
        // or URL.
        browserIntent.putExtra("feedback", true);
        
        startActivity(browserIntent);
    }
    
    /**
     * 下载应用
     * 
     * @param url
     */
    private void gotoDownLoad(String url)
    {
        // Passes the URL to AppUpgradeService under the "download" extra; no activity is started
        // for the download.
        Intent intent = new Intent(this, AppUpgradeService.class);
        intent.putExtra("download", url);
        startService(intent);
    }
    
}
