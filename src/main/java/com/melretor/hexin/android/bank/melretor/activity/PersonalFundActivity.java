/*
 * Hosts the detail screen for one fund: it reads code, name and user identifiers from the starting
 * Intent, fills a title bar with back, share and collect buttons, and places
 * PersonalHomeProcessFragment into R.id.content. Fund details reach it through the public
 * mPersonalBasicData field, which sharing and collecting both require and which this class itself
 * only clears. Collect state is re-read on each onResume and toggled through MiddleProxy database
 * calls. Fund name and code are saved across recreation, and onPause reports a page event carrying
 * the fund code to UmsAgent.
 */
package com.melretor.hexin.android.bank.melretor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.fragment.PersonalHomeProcessFragment;
import com.melretor.hexin.android.communication.middle.MiddleProxy;
import com.melretor.hexin.android.manager.FundInfo;
import com.melretor.hexin.android.manager.PersonalBasicData;
import com.melretor.hexin.android.manager.ShareContent;
import com.wbtech.ums.UmsAgent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ShareHelper;
import unnamed.StringUtils;

/**
 * <简述功能> 基金界面容器
 */
public class PersonalFundActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "PersonalFundActivity";
    
    /** 上个界面传递过来的 */
    public String mFundCode = null;
    
    /**
     * Fund name from the "name" extra; together with mFundCode it fills the title bar and the
     * share text.
     */
    public String mFundName = null;
    
    /**
     * Read from the "thsuserid" extra and only stored in this class.
     */
    public String mThsUserId = null;

     /** 用户标识号  **/
    public String mThsCustid = null;
    
    /** 业务数据 */
    public PersonalBasicData mPersonalBasicData = null;
    
    private ImageView mBackBtn = null;
    
    /** 分享布局 */
    private ImageView mShareBtn = null;
    
    /** 收藏按钮 */
    private ImageView mCollectBtn = null;
    
    /** 顶部标签说明 */
    public TextView mTitleFundNameText = null;
    
    public TextView mTitleFundCodeText = null;
    
    /**
     * Mirrors the collect button's drawable, true with donefavor and false with favor; onClick
     * passes its negation to setFundCollected.
     */
    private boolean mIsCollected = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalfund);
        // Order matters: the Intent fields are read first, initTitleBarUI must bind the title
        // views before resetTitleUI sets their text, and the fragment is added last.
        dealWithIntent(getIntent());
        initTitleBarUI();
        resetTitleUI(savedInstanceState);
        gotoPersonalProcess();
    }
    
    
    
    /*
     * 本方法主要保持页面重建时状态的同步
     * @see android.support.v4.app.FragmentActivity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only name and code are saved; the user ids and mPersonalBasicData are not, and
        // resetTitleUI reads these two keys back.
        outState.putString("fundName", mFundName);
        outState.putString("fundCode", mFundCode);
    }
    
    /**
     * 处理进入本界面的跳转数据
     * 
     * @param intent
     */
    private void dealWithIntent(Intent intent)
    {
        if (intent != null)
        {
            // Extra keys are case-sensitive, note "thscustId" with a capital I; a missing extra
            // leaves its field null.
            mFundCode = intent.getStringExtra("code");
            mFundName = intent.getStringExtra("name");
            mThsUserId = intent.getStringExtra("thsuserid");
            mThsCustid = intent.getStringExtra("thscustId");
        }
    }
    
    public void postPauseInfo(Context context, String eventId, String fundCode)
    {
        // Nothing is sent for a null or empty event id; a null fund code sends an empty JSON
        // object instead of one holding "uri".
        if (eventId != null && !"".equals(eventId))
        {
            try
            {
                JSONObject json = new JSONObject();
                if (fundCode != null)
                {
                    json.put("uri", fundCode);
                }
                // If put throws a JSONException it is caught and ignored, and no event is sent.
                UmsAgent.onPause(context, eventId, json);
            }
            catch (JSONException e)
            {
                
            }
        }
    }
    
    /**
     * 启动基金流程UI Fragment
     */
    private void gotoPersonalProcess()
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        PersonalHomeProcessFragment fragment = new PersonalHomeProcessFragment();
        // Replaced without a back stack entry, so the title back button finishes the activity
        // unless later fragments were added with a back stack entry.
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.commit();
    }
    
   /**
     * 页面title区域的UI控件初始化部分<br>
     * 包括：<br>
     * 1.返回键<br>
     * 2.基金名称和代码文本<br>
     * 3.分享和收藏按钮<br>
     */
    private void initTitleBarUI()
    {
        // 返回按钮区域
        mBackBtn = (ImageView)findViewById(R.id.title_left_btn);
        
        // 文本区域
        mTitleFundNameText = (TextView)findViewById(R.id.title_fund_name);
        mTitleFundCodeText = (TextView)findViewById(R.id.title_fund_code);
        
        // 分享区域
        mShareBtn = (ImageView)findViewById(R.id.title_share_btn);
        
        // 收藏区域
        mCollectBtn = (ImageView)findViewById(R.id.title_collection_btn);
        
        // All three title buttons share this activity's onClick, which tells them apart by view
        // id.
        mBackBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mCollectBtn.setOnClickListener(this);
        
    }
    
    /**
     * 基金标题区域UI重置
     */
    private void resetTitleUI(Bundle state)
    {
        // Saved state is used only when the Intent gave no name: with name "" from the Intent and
        // a bundle holding "fundName" and "fundCode", both fields are overwritten from the bundle,
        // even a code that came from the Intent. A null or empty value below leaves the layout's
        // own text.
        if ((mFundName == null || "".equals(mFundName)) && state != null)
        {
            mFundName = state.getString("fundName");
            mFundCode = state.getString("fundCode");
        }
        if (mFundCode != null && !"".equals(mFundCode))
        {
            mTitleFundCodeText.setText(mFundCode);
        }
        if (mFundName != null && !"".equals(mFundName))
        {
            mTitleFundNameText.setText(mFundName);
        }
    }
    
    /*
     * 刷新已收藏标识
     */
    private void refreshCollected()
    {
        mIsCollected = true;
        mCollectBtn.setBackgroundResource(R.drawable.donefavor);
    }
    
    /*
     * 刷新未收藏标识
     */
    private void refreshNoCollected()
    {
        mIsCollected = false;
        mCollectBtn.setBackgroundResource(R.drawable.favor);
    }
    
    
    @Override
    protected void onResume()
    {
        super.onResume();
        UmsAgent.onResume(this);
        // Checked on every resume so the button matches the stored collect state each time the
        // screen returns; mFundCode is passed to StringUtils.isCollected even when null.
        if (StringUtils.isCollected(mFundCode))
        {
            refreshCollected();
        }
        else
        {
            refreshNoCollected();
        }
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        // Reports the page-pause event through postPauseInfo, with the fund code under "uri".
        this.postPauseInfo(this, "1016", mFundCode);
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mPersonalBasicData != null)
        {
            
            mPersonalBasicData = null;
        }
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.title_left_btn:
                // The title back button first pops fragment entries, one per press, and finishes
                // the activity only when the back stack is empty.
                if (getSupportFragmentManager().getBackStackEntryCount() >= 1)
                {
                    getSupportFragmentManager().popBackStack();
                }
                else
                {
                    finish();
                }
                break;
        
            case R.id.title_collection_btn:
                // Toggles the state: an uncollected fund gets collected, a collected one is
                // removed.
                setFundCollected(!mIsCollected, mPersonalBasicData);
                break;
        
            case R.id.title_share_btn:
                UmsAgent.onEvent(this, "1435");
                sharePersonalFund();
                break;
            default:
                break;
        }
    }
    
    /**
     * 根据页面标题所在控件内容设置分享内容<br>
     * About:Share<br>
     * 1.标签<br>
     * 2.内容<br>
     */
    private void sharePersonalFund()
    {
        // Sharing needs the fund data for the yearly figure; without it, or while the activity is
        // finishing, it only logs an error.
        if (mPersonalBasicData == null || this.isFinishing())
        {
            Log.e(TAG, "share personalData,but personalData is null or activity is finishing");
            return;
        }
        ShareHelper shareHelper = new ShareHelper(this);
        ShareContent mShareContent = new ShareContent();
        // Code and name are joined with no separator, e.g. "000001" and "Alpha" give
        // "000001Alpha".
        mShareContent.title = mFundCode + mFundName;
        String tempStr = getResources().getString(R.string.fundshare);
        String content = null;
        if (mPersonalBasicData.getYear() != null && !"".equals(mPersonalBasicData.getYear()))
        {
            // A non-empty year is formatted into the fundshare template with a percent sign
            // appended, e.g. year "12.5" becomes "12.5%"; otherwise the fixed fundshareunknow text
            // is used.
            content = String.format(tempStr, mPersonalBasicData.getYear() + "%");
        }
        else
        {
            tempStr = getResources().getString(R.string.fundshareunknow);
            content = tempStr;
        }
        Log.d(TAG, "content = " + content);
        mShareContent.description = content;
        
        // extInfo is "gj:" followed by code and name joined by an underscore, e.g.
        // "gj:000001_Alpha".
        mShareContent.extInfo = "gj:" + mFundCode + "_" + mFundName;
        shareHelper.setContent(mShareContent);
        shareHelper.show(this);
    }
    
    /**
     * 设置收藏
     * 
     * @param data
     */
    private void setFundCollected(boolean collected, PersonalBasicData data)
    {
        // With no fund data nothing changes, including mIsCollected and the button drawable.
        if (data == null)
        {
            Log.e(TAG, "setFundCollected,but personalData is null");
            return;
        }
        
        if (collected)
        {//设置收藏
            postEvent("1403", mFundCode);
            // 标记状态
            mIsCollected = true;
            // 设置收藏按钮背景
            mCollectBtn.setBackgroundResource(R.drawable.donefavor);
            // 发送添加成功消息
            FundInfo fundinfo = new FundInfo();
            fundinfo.setFundName(data.getName());
            fundinfo.setId(data.getId());
            // 插入基金净值
            fundinfo.setNav(data.getNet());
            // 插入基金净值日期
            fundinfo.setAlternationDate(data.getDate());
            // 插入基金当日增幅
            fundinfo.setRate(data.getRate());
            // 插入基金类型(货币型1,非货币型0)
            fundinfo.setFundType("货币型".equals(data.getType()) ? "1" : "0");
            // Saved in the "financing" store keyed by fund id; the same id later identifies the
            // entry to delete.
            MiddleProxy.proxy.saveObjectToDb("financing", fundinfo, fundinfo.getId());
            showToast(getString(R.string.collect_add_success), false);
        }
        else
        {//取消收藏
            postEvent("1404", mFundCode);
            // 标记状态
            mIsCollected = false;
            // 设置收藏按钮背景
            mCollectBtn.setBackgroundResource(R.drawable.favor);
            // 发送取消成功消息
            MiddleProxy.proxy.deleteObjectById("financing", FundInfo.class, mPersonalBasicData.getId(), "fund_info");
            showToast(getString(R.string.collect_delete_success), false);
            
        }
        
    }
}
