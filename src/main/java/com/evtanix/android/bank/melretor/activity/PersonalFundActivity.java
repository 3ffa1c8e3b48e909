/*
 * Shows one fund's screen: a title bar with the fund name and code, back, share and collect
 * buttons, and PersonalHomeProcessFragment in the content area. Code and name come from the
 * intent, or from saved state when the name is missing, and are saved again on each
 * onSaveInstanceState. The collect button flips the favourite state in the UI first, then saves or
 * deletes the record through MiddleProxy.fundDataBase; failure callbacks roll the UI back.
 * mPersonalBasicData is public and is only cleared here, so sharing and collecting do nothing
 * until another class sets it. action_name is likewise set from outside and prefixes every
 * statistics event.
 */
package com.evtanix.android.bank.melretor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.fragment.PersonalHomeProcessFragment;
import com.evtanix.android.bank.manager.FundInfo;
import com.evtanix.android.bank.manager.PersonalBasicData;
import com.evtanix.android.bank.manager.SynchronizeFundUtil;
import com.wbtech.ums.UmsAgent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResourceIds;
import unnamed.SkinManager;
import unnamed.StatisticsUtils;
import unnamed.StringUtils;

public class PersonalFundActivity
  extends BaseActivity
  implements View.OnClickListener
{
  private static final String TAG = "PersonalFundActivity";
  private static final String WX_TIMELINE_URL = "/newmobile/%s.html";
  private ImageView mBackBtn = null;
  private ImageView mCollectBtn = null;
  public String mFundCode = null;
  public String mFundName = null;
  private ImageView mShareBtn = null;
  public PersonalBasicData mPersonalBasicData = null;
  public TextView mTitleFundCodeText = null;
  public TextView mTitleFundNameText = null;
  private String action_name = null;
  private boolean mIsCollected = false;
  
  /**
   * A missing extra leaves the matching field null.
   */
  private void dealWithIntent(Intent intent)
  {
    if (intent != null)
    {
      this.mFundCode = intent.getStringExtra("code");
      this.mFundName = intent.getStringExtra("name");
    }
  }
  
  /**
   * Replaces anything in the content container with a fresh fragment. onCreate calls it only on a
   * first start, because after recreation the fragment manager restores the fragment itself and a
   * second one would be added.
   */
  private void gotoPersonalProcess()
  {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    PersonalHomeProcessFragment fragment = new PersonalHomeProcessFragment();
    transaction.replace(ResourceIds.Id.content, fragment);
    transaction.commit();
  }
  
  private void initTitleBarUI()
  {
    this.mBackBtn = ((ImageView)findViewById(ResourceIds.Id.back_btn));
    this.mTitleFundNameText = ((TextView)findViewById(ResourceIds.Id.title_fund_name));
    this.mTitleFundCodeText = ((TextView)findViewById(ResourceIds.Id.title_fund_code));
    this.mShareBtn = ((ImageView)findViewById(ResourceIds.Id.share_btn));
    this.mCollectBtn = ((ImageView)findViewById(ResourceIds.Id.collect_btn));
    this.mBackBtn.setOnClickListener(this);
    this.mShareBtn.setOnClickListener(this);
    this.mCollectBtn.setOnClickListener(this);
  }
  
  /**
   * This method and refreshNoCollected keep the flag and the icon in step; onClick picks the next
   * state from the flag.
   */
  private void refreshCollected()
  {
    this.mIsCollected = true;
    this.mCollectBtn.setBackgroundResource(ResourceIds.Drawable2.personal_collect_fund_pressed);
  }
  
  private void refreshNoCollected()
  {
    this.mIsCollected = false;
    this.mCollectBtn.setBackgroundResource(ResourceIds.Drawable2.personal_collect_fund_normal);
  }
  
  /**
   * Saved values are used only when the intent gave no name, and then both name and code come from
   * the bundle. An empty name or code leaves its text view with whatever the layout set.
   */
  private void resetTitleUI(Bundle savedInstanceState)
  {
    if (((this.mFundName == null) || ("".equals(this.mFundName))) && (savedInstanceState != null))
    {
      this.mFundName = savedInstanceState.getString("fundName");
      this.mFundCode = savedInstanceState.getString("fundCode");
    }
    if ((this.mFundCode != null) && (!"".equals(this.mFundCode))) {
      this.mTitleFundCodeText.setText(this.mFundCode);
    }
    if ((this.mFundName != null) && (!"".equals(this.mFundName))) {
      this.mTitleFundNameText.setText(this.mFundName);
    }
  }
  
  /**
   * Nothing is shared when the data is null or the activity is finishing. Example: code "000001"
   * gives a URL ending "/newmobile/000001.html". The text is weixin_gj_share filled with the year
   * plus rate_unit, or weixin_gj_no_year_share when there is no year. The title is the code
   * followed by the name, and no image is sent.
   */
  private void sharePersonalFund()
  {
    if (this.mPersonalBasicData == null)
    {
      Log.e("PersonalFundActivity", "share personalData,but personalData is null");
      return;
    }
    if (isFinishing()) {
      return;
    }
    String shareUrl = String.format("http://fund.example/newmobile/%s.html", new Object[] { this.mFundCode });
    String shareText = getResources().getString(ResourceIds.Str.weixin_gj_share);
    String year = this.mPersonalBasicData.getYear();
    if ((year != null) && (!"".equals(year))) {
      shareText = String.format(shareText, new Object[] { this.mPersonalBasicData.getYear() + getString(ResourceIds.Str.rate_unit) });
    } else {
      shareText = getResources().getString(ResourceIds.Str.weixin_gj_no_year_share);
    }
    StringUtils.shareWithImageUrl(shareUrl, shareText, null, this.mFundCode + this.mFundName, this);
  }
  
  /**
   * The button stays unclickable until the database call reports back, so taps cannot overlap. The
   * icon changes first, success only re-enables the button, and failure re-enables it and restores
   * the previous icon and flag.
   */
  private void setFundCollected(boolean collect, PersonalBasicData data)
  {
    if (data == null)
    {
      Log.e("PersonalFundActivity", "setFundCollected,but personalData is null");
      return;
    }
    this.mCollectBtn.setClickable(false);
    if (collect)
    {
      StatisticsUtils.trackEvent(this, this.action_name + ".fav");
      refreshCollected();
      FundInfo fundInfo = new FundInfo();
      fundInfo.setFundName(data.getName());
      fundInfo.setId(data.getId());
      fundInfo.setNav(data.getNet());
      fundInfo.setAlternationDate(data.getDate());
      fundInfo.setRate(data.getRate());
      // The fund type is "1" only when the data's type equals the literal below; every other type,
      // including null, is "0".
      String fundType = "0";
      if ("货币型".equals(data.getType())) {
        fundType = "1";
      }
      fundInfo.setFundType(fundType);
      MiddleProxy.fundDataBase.saveObjectToDb(this, "financing", fundInfo, fundInfo.getId(), new SynchronizeFundUtil.SynchronizeFundAddListener()
      {
        public void addSynchronizeFundFail()
        {
          PersonalFundActivity.this.mCollectBtn.setClickable(true);
          PersonalFundActivity.this.refreshNoCollected();
        }
        
        public void addSynchronizeFundSuccess()
        {
          PersonalFundActivity.this.mCollectBtn.setClickable(true);
        }
      });
    }
    else
    {
      StatisticsUtils.trackEvent(this, this.action_name + ".cfav");
      refreshNoCollected();
      MiddleProxy.fundDataBase.deleteObjectById(this, "financing", FundInfo.class, this.mPersonalBasicData.getId(), "fund_info", new SynchronizeFundUtil.SynchronizeFundDelListener()
      {
        public void delSynchronizeFundFail()
        {
          PersonalFundActivity.this.mCollectBtn.setClickable(true);
          PersonalFundActivity.this.refreshCollected();
        }
        
        public void delSynchronizeFundSuccess()
        {
          PersonalFundActivity.this.mCollectBtn.setClickable(true);
        }
      });
    }
  }
  
  public String getAction_name()
  {
    return this.action_name;
  }
  
  /**
   * Pops the fragment back stack when it has entries and otherwise closes the activity. The
   * ".fanhui" event is logged in both cases.
   */
  public void onBackPressed()
  {
    if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
      getSupportFragmentManager().popBackStack();
    } else {
      finish();
    }
    StatisticsUtils.trackEventWithSeat(this, this.action_name + ".fanhui", "seat_null");
  }
  
  public void onClick(View view)
  {
    int id = view.getId();
    if (id == ResourceIds.Id.back_btn) {
      onBackPressed();
    } else if (id == ResourceIds.Id.share_btn) {
      sharePersonalFund();
      StatisticsUtils.trackEvent(this, this.action_name + ".share");
    } else if (id == ResourceIds.Id.collect_btn) {
      setFundCollected(!this.mIsCollected, this.mPersonalBasicData);
    }
  }
  
  /**
   * The intent is read before resetTitleUI, so intent values take precedence over saved ones.
   * initTitleBarUI runs first because resetTitleUI writes into the text views it finds.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    SkinManager.apply(this);
    setContentView(ResourceIds.Layout2.personal_fund_layout);
    dealWithIntent(getIntent());
    initTitleBarUI();
    resetTitleUI(savedInstanceState);
    if (savedInstanceState == null) {
      gotoPersonalProcess();
    }
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    this.mPersonalBasicData = null;
  }
  
  /**
   * Keeps name and code so resetTitleUI can restore them after recreation when the intent lacks
   * them.
   */
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putString("fundName", this.mFundName);
    outState.putString("fundCode", this.mFundCode);
  }
  
  protected void onPause()
  {
    super.onPause();
  }
  
  /**
   * The collected state is read again on every resume, so a change made on another screen shows
   * when the user comes back.
   */
  protected void onResume()
  {
    super.onResume();
    UmsAgent.onResume(this);
    if (StringUtils.isFundCollected(this, this.mFundCode))
    {
      refreshCollected();
      return;
    }
    refreshNoCollected();
  }
  
  /**
   * Nothing is sent when the event id is null or empty. A JSONException while building the info is
   * swallowed, and the report is then skipped.
   */
  public void postPauseInfo(Context context, String eventId, String uri)
  {
    if ((eventId != null) && (!"".equals(eventId)))
    {
      try
      {
        JSONObject info = new JSONObject();
        if (uri != null) {
          info.put("uri", uri);
        }
        UmsAgent.onPause(context, eventId, info);
      }
      catch (JSONException e) {}
    }
  }
  
  /**
   * Appends the fund code to the prefix. Example: prefix "a." with code "000001" gives "a.000001",
   * so a share tap logs "a.000001.share". The code used is whatever mFundCode holds at the moment
   * of the call.
   */
  public void setAction_name(String prefix)
  {
    this.action_name = (prefix + this.mFundCode);
  }
}
