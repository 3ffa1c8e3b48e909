/*
 * Shows the user's saved funds in two tabs, normal funds (type 0) and money funds (type 1), and
 * falls back to a three-item recommendation panel when the local store holds none for the current
 * tab. resetData drives each refresh: it reads saved funds of the current type from
 * MiddleProxy.dbManager, posts them at once through mHandler, then asks the server for fresh
 * values; when nothing is saved it requests recommendations instead. Server replies arrive in
 * receive, are routed by URL in dealWithReceivedData, and are parsed into FundInfo lists. Those
 * lists are posted back as what-0 messages, which dealWithHandler turns into list contents through
 * refreshMyFund. Header taps re-request the same codes with a sort key and direction, while
 * long-press and checkbox actions change the stored fund set directly.
 */
package com.melretor.hexin.android.bank.melretor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretor.hexin.android.bank.R;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.bank.melretor.activity.PersonalFundActivity;
import com.melretor.hexin.android.bank.melretor.activity.RevenueRankActivity;
import com.melretor.hexin.android.bank.widget.MyFundListView;
import com.melretor.hexin.android.communication.middle.MiddleProxy;
import com.melretor.hexin.android.manager.FundInfo;
import com.wbtech.ums.UmsAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MyFundHandler;
import unnamed.MyFundItemMenuListener;
import unnamed.RequestFailRunnable;
import unnamed.RefreshNoneUiRunnable;
import unnamed.NetResponseListener;
import unnamed.LogUtil;
import unnamed.StringUtils2;

@SuppressLint("HandlerLeak") public class MyFundFragment extends BaseFragment
    implements AbsListView.OnScrollListener, android.widget.AdapterView.OnItemClickListener,
    android.widget.AdapterView.OnItemLongClickListener, android.widget.RadioGroup.OnCheckedChangeListener,
    ConnectionChangeReceiver.NetWorkConnectListener, NetResponseListener {

    /**
     * The radio group holding the normal-fund and money-fund tabs; its check listener switches
     * mFundType and reloads the data.
     */
    private RadioGroup mMyFundTab = null;
    private RadioButton mNormalFundTab = null;
    private RadioButton mMoneyFundTab = null;
    /**
     * Container of the saved-fund list; refreshMyFund and resetData show it or the recommendation
     * layout, never both.
     */
    public LinearLayout mMyFundLayout = null;
    private MyFundListView mListView = null;
    private MyFundAdapter myFundAdapter = null;
    private TextView mOrderFirstText = null;
    private TextView mOrderSecondText = null;
    /**
     * The list currently shown, assigned in dealWithHandler under mLock; item clicks and sorting
     * read codes and entries from it.
     */
    public List mList = null;
    /**
     * Recommended funds parsed from the recommendation reply; index 0 to 2 maps to the three
     * recommendation rows and checkboxes.
     */
    private List mRecommendList = null;
    public RelativeLayout mRecommendFundLayout = null;
    private TextView mRecommendBtn = null;
    private TextView mRecommendFundNameText1 = null;
    private TextView mRecommendFundRateText1 = null;
    public CheckBox mRecommendFundAddImage1 = null;
    private TextView mRecommendFundNameText2 = null;
    private TextView mRecommendFundRateText2 = null;
    public CheckBox mRecommendFundAddImage2 = null;
    private TextView mRecommendFundNameText3 = null;
    private TextView mRecommendFundRateText3 = null;
    public CheckBox mRecommendFundAddImage3 = null;
    private TextView mMyFundRecommendText2 = null;
    private LinearLayout mMyFundRecommendLayou1 = null;
    private LinearLayout mMyFundRecommendLayou2 = null;
    private LinearLayout mMyFundRecommendLayou3 = null;
    /**
     * Selected tab: 0 for normal funds, 1 for money funds. It is used both in the database filter
     * fundType='0' or '1' and to decide whether the type=hbx parameter is added.
     */
    private int mFundType = 0;
    /**
     * Click counters for the two header columns; an odd count sorts descending and an even count
     * ascending, and clicking one column resets the other to zero.
     */
    private int mOrderFisrtCount = 0;
    private int mOrderSecondCount = 0;
    /**
     * Index of the first visible row, updated on every scroll and passed as the position to
     * restore when resetData posts the cached list.
     */
    private int mCurrentPos = 0;
    /**
     * Set when the user opens a fund's detail page, so the next refresh restores the scroll
     * position instead of jumping to the top.
     */
    private boolean mIsRememberPos = false;
    /**
     * True while a sorted request is pending; dealWithListData then appends stored funds missing
     * from the reply and clears the flag.
     */
    public boolean mIsOrder = false;
    private Handler mHandler = new MyFundHandler(this);
    /**
     * A zero-length array used only as a monitor, so that resetData and dealWithHandler do not
     * interleave their reads and writes of mList.
     */
    private final byte[] mLock = new byte[0];
    
    /**
     * Position value meaning no row should be selected; network results carry it so they do not
     * override the scroll position.
     */
    private final static int INVAILID_POS = -1;
    
    private final static String MY_FUND_LIST_URL = "/interface/Net/minfo/";
    private final static String MY_FUND_HB_RECOMMEND_URL = "/mInterface/hbx.txt";
    private final static String MY_FUND_PT_RECOMMEND_URL = "/mInterface/nothbx.txt";

    /**
     * Removes the entry at index from the given list and deletes its stored record, then hands the
     * list back to the adapter. When the list becomes empty, the cached recommendations are shown
     * if there are any; otherwise resetData reloads, which also requests recommendations for the
     * current tab.
     */
    public final void cancelAttention(int index, List list) {
        if (list != null && list.size() != 0) {

            FundInfo info = (FundInfo) list.get(index);
            list.remove(info);
            MiddleProxy.dbManager.deleteObjectById("financing", FundInfo.class, info.getId(),
                    "fund_info");
            showToast("已从自选基金中删除", false);

            myFundAdapter.setList(list);

            if (list == null || list.size() == 0) {
                if (mRecommendList != null && mRecommendList.size() > 0)
                    refreshNoneUI(mRecommendList);
                else {
                    resetData();
                }
            }
        } else {
            LogUtil.log("myFund", "the list is null");
        }
    }

    /**
     * Resets the sort state and arrows, then relabels the two header columns for the chosen tab.
     * The money tab sorts by income and yearly rate, and the normal tab by net value and monthly
     * rate. The selected tab text is drawn dark grey and the other light grey. Old recommendations
     * are cleared and their rows set to the no-data text before resetData loads the new tab.
     */
    private void changListForSwitch(boolean isCheck) {
        mIsRememberPos = false;
        mIsOrder = false;
        mOrderFirstText.setCompoundDrawables(null, null, null, null);
        mOrderSecondText.setCompoundDrawables(null, null, null, null);

        if (!isCheck) {
            mFundType = 1;
            mOrderFirstText.setText(getResources().getString(R.string.my_fund_order_income));
            mOrderSecondText.setText(getResources().getString(R.string.my_fund_order_yearrate));
            mMoneyFundTab.setTextColor(Color.rgb(50, 50, 50));
            mNormalFundTab.setTextColor(Color.rgb(173, 173, 173));
        } else {
            mFundType = 0;
            mOrderFirstText.setText(getResources().getString(R.string.my_fund_order_navl));
            mOrderSecondText.setText(getResources().getString(R.string.my_fund_order_monthsrate));
            mNormalFundTab.setTextColor(Color.rgb(50, 50, 50));
            mMoneyFundTab.setTextColor(Color.rgb(173, 173, 173));
        }
        if (mRecommendList != null) {
            mRecommendList.clear();
            setDefaultData();
        }
        resetData();
    }

    /**
     * Joins the fund ids, each followed by the URL-encoded pipe %7C. For example, codes 000001 and
     * 000002 give "000001%7C000002%7C", including the trailing separator.
     */
    private String getFundCodes(List list) {
        StringBuffer codesBuffer = new StringBuffer();
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
            FundInfo info = (FundInfo) iterator.next();
            codesBuffer.append(info.getId() + "%7C");
        }
        return codesBuffer.toString();
    }

    /**
     * Opens the detail page for the recommended fund at index, passing its code and name; it does
     * nothing if no recommendations are loaded.
     */
    private void gotoPersonalFund(int index) {
        if (mRecommendList == null || mRecommendList.size() <= 0)
            return;
        FundInfo info = (FundInfo) mRecommendList.get(index);
        Intent intent = new Intent(getActivity(), PersonalFundActivity.class);
        intent.putExtra("code", info.getId());
        intent.putExtra("name", info.getFundName());
        startActivity(intent);
    }

    /**
     * Binds every view from the inflated layout and wires this fragment as the click, scroll, item
     * and tab listener. The tab listener is attached before the normal tab is checked, so the
     * initial selection also goes through changListForSwitch.
     */
    private void init(View view) {
        mMyFundTab = (RadioGroup) view.findViewById(R.id.my_fund_list_tab);
        mNormalFundTab = (RadioButton) view.findViewById(R.id.my_fund_list_normal_fund);
        mMoneyFundTab = (RadioButton) view.findViewById(R.id.my_fund_list_money_fund);
        mMyFundLayout = (LinearLayout) view.findViewById(R.id.my_fund_list_find);
        mOrderFirstText = (TextView) view.findViewById(R.id.fund_list_head_first_item_text);
        mOrderSecondText = (TextView) view.findViewById(R.id.fund_list_head_two_item_text2);
        mListView = (MyFundListView) view.findViewById(R.id.my_fund_listview);
        mRecommendFundLayout = (RelativeLayout) view.findViewById(R.id.my_fund_recommend_find);
        mRecommendBtn = (TextView) view.findViewById(R.id.my_fund_recommend_not_find_text1);
        mRecommendFundAddImage1 = (CheckBox) view.findViewById(R.id.fund_recommend_add_img1);
        mRecommendFundNameText1 = (TextView) view.findViewById(R.id.fund_recommend_fund_name_text1);
        mRecommendFundRateText1 = (TextView) view.findViewById(R.id.fund_recommend_fund_name_text2);
        mRecommendFundAddImage2 = (CheckBox) view.findViewById(R.id.fund_recommend_add_img2);
        mRecommendFundNameText2 = (TextView) view.findViewById(R.id.fund_recommend_fund_name_text3);
        mRecommendFundRateText2 = (TextView) view.findViewById(R.id.fund_recommend_fund_name_text4);
        mRecommendFundAddImage3 = (CheckBox) view.findViewById(R.id.fund_recommend_add_img3);
        mRecommendFundNameText3 = (TextView) view.findViewById(R.id.fund_recommend_fund_name_text5);
        mRecommendFundRateText3 = (TextView) view.findViewById(R.id.fund_recommend_fund_name_text6);
        mMyFundRecommendText2 = (TextView) view.findViewById(R.id.my_fund_recommend_not_find_text2);
        mMyFundRecommendLayou1 = (LinearLayout) view.findViewById(R.id.fund_recommend_layout1);
        mMyFundRecommendLayou2 = (LinearLayout) view.findViewById(R.id.fund_recommend_layout2);
        mMyFundRecommendLayou3 = (LinearLayout) view.findViewById(R.id.fund_recommend_layout3);
        mOrderFirstText.setOnClickListener(this);
        mOrderSecondText.setOnClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(this);
        mMyFundTab.setOnCheckedChangeListener(this);
        mNormalFundTab.setChecked(true);
        mMyFundRecommendLayou1.setOnClickListener(this);
        mMyFundRecommendLayou2.setOnClickListener(this);
        mMyFundRecommendLayou3.setOnClickListener(this);
        mRecommendBtn.setOnClickListener(this);
        mRecommendFundAddImage1.setOnClickListener(this);
        mRecommendFundAddImage2.setOnClickListener(this);
        mRecommendFundAddImage3.setOnClickListener(this);
    }

    /**
     * Requests fresh data for the codes already shown, sorted by orderText in direction orderType;
     * it is skipped when the list is empty, because there would be no codes to send.
     */
    private void order(String orderText, String orderType) {
        if (mList != null && mList.size() > 0) {
            mIsOrder = true;
            String codes = getFundCodes(mList);
            request(codes, orderText, orderType);
        }
    }

    /**
     * Handles a tap on the first header column. The first tap makes the count 1, so it is odd: an
     * up arrow is shown and the request sorts descending. A second tap makes it 2, giving a down
     * arrow and ascending order. The sort key is sy on the money tab and net otherwise.
     */
    private void orderByText2() {
        mOrderFisrtCount++;
        mOrderSecondCount = 0;

        Drawable up = getResources().getDrawable(R.drawable.melretor_icon_arrow_up);
        Drawable down = getResources().getDrawable(R.drawable.melretor_icon_arrow_down);
        up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
        down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());

        mOrderSecondText.setCompoundDrawables(null, null, null, null);

        if (mOrderFisrtCount % 2 == 0) {
            mOrderFirstText.setCompoundDrawables(null, null, down, null);
            if (mFundType == 1) {
                order("sy", "asc");
            } else {
                order("net", "asc");
            }
        } else {
            mOrderFirstText.setCompoundDrawables(null, null, up, null);

            if (mFundType == 1) {
                order("sy", "desc");
            } else {
                order("net", "desc");
            }
        }
    }

    /**
     * Same toggle as orderByText2 for the second column, using key syl on the money tab and rate
     * otherwise, and clearing the first column's arrow and count.
     */
    private void orderByText3() {
        mOrderSecondCount++;
        mOrderFisrtCount = 0;

        Drawable up = getResources().getDrawable(R.drawable.melretor_icon_arrow_up);
        Drawable down = getResources().getDrawable(R.drawable.melretor_icon_arrow_down);
        up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
        down.setBounds(0, 0, down.getMinimumWidth(), down.getMinimumHeight());

        mOrderFirstText.setCompoundDrawables(null, null, null, null);

        if (mOrderSecondCount % 2 == 0) {
            mOrderSecondText.setCompoundDrawables(null, null, down, null);
            if (mFundType == 1) {
                order("syl", "asc");
            } else {
                order("rate", "asc");
            }
        } else {
            mOrderSecondText.setCompoundDrawables(null, null, up, null);
            if (mFundType == 1) {
                order("syl", "desc");
            } else {
                order("rate", "desc");
            }

        }
    }

    /**
     * Completes a sorted reply with the stored funds the server did not return. Stored funds of
     * the reply's type whose code does not appear in the list's string form are appended at the
     * end with "--" values, so the sorted order from the server stays first.
     */
    private List orderList(List list, String response) {
        String fundType = "0";
        if (list == null || list.size() == 0) {
            return null;
        } else {
            // The fund type is taken from the response URL rather than mFundType, so the reply is
            // matched against the stored funds it was requested for.
            if (response.contains("type=hbx")) {
                fundType = "1";
            } else {
                fundType = "0";
            }
            List dbBaseList = MiddleProxy.dbManager.getFundInfos("financing", "fundType='" + fundType
                    + "'");

            String str = list.toString();
            for (int i = 0; i < dbBaseList.size(); i++) {
                String code = ((FundInfo) dbBaseList.get(i)).getId();
                String name = ((FundInfo) dbBaseList.get(i)).getFundName();
                if (!str.contains(code)) {
                    FundInfo info = new FundInfo();
                    info.setId(code);
                    info.setFundName(name);
                    info.setNav("--");
                    info.setRate("--");
                    info.setFundType(fundType);
                    list.add(info);
                }
            }
            return list;
        }
    }

    /**
     * Parses a fund-list reply of the form {error:{id}, data:[...]}. A non-zero error id or any
     * JSON error sends an empty what-1 message and returns null. Each data item becomes a FundInfo
     * with code, name and date.
     */
    private List parseJson(String json, String url) {
        List list = new ArrayList();
        try {
            JSONObject jObject = new JSONObject(json);
            JSONObject error = jObject.getJSONObject("error");
            int id = Integer.valueOf(error.getString("id")).intValue();
            if (id != 0) {
                mHandler.sendEmptyMessage(1);
                return null;
            }
            JSONArray jsonArray = jObject.getJSONArray("data");
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject object = jsonArray.getJSONObject(k);
                FundInfo fundInfo = new FundInfo();
                fundInfo.setId(object.getString("code"));
                fundInfo.setFundName(object.getString("name"));
                fundInfo.setAlternationDate(object.getString("date"));
                // Money funds carry sy and syl, mapped to nav and rate. The presence checks look
                // at the whole reply text, not at the single item, so an item lacking the key
                // still throws and ends in the catch.
                if (url.contains("type=hbx")) {
                    if (json.contains("sy")) {
                        fundInfo.setNav(object.getString("sy"));
                    }
                    if (json.contains("syl")) {
                        fundInfo.setRate(object.getString("syl"));
                    }
                } else {
                    fundInfo.setNav(object.getString("net"));
                    fundInfo.setRate(object.getString("rate"));
                }

                if (url.contains("type=hbx")) {
                    fundInfo.setFundType("1");
                } else {
                    fundInfo.setFundType("0");
                }

                list.add(fundInfo);
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(1);
        }

        return null;
    }

    /**
     * Parses a recommendation reply, which is a bare JSON array. It returns null for an empty
     * array or a JSON error, so callers must handle null.
     */
    private List parseJsonForRecommend(String json, String url) {
        List list = new ArrayList();
        try {
            JSONArray jArray = new JSONArray(json);
            if (jArray == null || jArray.length() <= 0)
                return null;
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                FundInfo fundInfo = new FundInfo();
                fundInfo.setId(jObject.getString("code"));
                fundInfo.setFundName(jObject.getString("name"));

                // Money-fund recommendations use totalnet for both nav1 and rate, while normal
                // ones take nav1 from year; nav1 is what the recommendation rows display.
                if (url.contains(MY_FUND_HB_RECOMMEND_URL)) {
                    fundInfo.setNav1(jObject.getString("totalnet"));
                    fundInfo.setRate(jObject.getString("totalnet"));
                    fundInfo.setFundType("1");
                } else {
                    fundInfo.setNav1(jObject.getString("year"));
                    fundInfo.setFundType("0");
                }
                list.add(fundInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return list;
    }

    /**
     * Shows the list layout with a new adapter when the list has entries, otherwise shows the
     * recommendation layout. When mIsRememberPos is set, the list jumps to willSeletPosition only
     * if that index is within range and not INVAILID_POS; otherwise it jumps to the top.
     */
    private void refreshMyFund(final int willSeletPosition, final List list) {
        if (list != null && list.size() > 0) {
            mMyFundLayout.setVisibility(View.VISIBLE);
            mRecommendFundLayout.setVisibility(View.GONE);
            myFundAdapter = new MyFundAdapter(list);
            mListView.setAdapter(myFundAdapter);
            if (mIsRememberPos) {
                if (willSeletPosition < list.size() && willSeletPosition != INVAILID_POS)
                    mListView.setSelection(willSeletPosition);
            } else {
                mListView.setSelection(0);
            }
            myFundAdapter.notifyDataSetChanged();
        } else {
            mMyFundLayout.setVisibility(View.GONE);
            mRecommendFundLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hands the recommendation list to RefreshNoneUiRunnable through mHandler, so the update runs
     * on the handler's thread.
     */
    private void refreshNoneUI(final List nameList) {
        mHandler.post(new RefreshNoneUiRunnable(this, nameList));
    }

    /**
     * Builds the fund-list query: code is the %7C-joined ids, key and sort may both be empty, and
     * type=hbx is appended only on the money tab. For example, codes "A%7C" with key net and sort
     * asc give "...?code=A%7C&key=net&sort=asc".
     */
    private void request(String codes, String filedStr, String filedOrderType) {
        String url = StringUtils2.buildUrl(MY_FUND_LIST_URL);
        if (mFundType == 1) {
            url = url + "?code=" + codes + "&key=" + filedStr + "&sort=" + filedOrderType + "&type=hbx";
        } else {
            url = url + "?code=" + codes + "&key=" + filedStr + "&sort=" + filedOrderType;
        }
        MiddleProxy.request(this, url);
    }

    /**
     * Requests are sent only while the fragment is attached, since the reply needs its views and
     * resources.
     */
    private void requestForRecommendHBX() {
        if (isAdded()) {
            MiddleProxy.request(this, StringUtils2.buildUrl(MY_FUND_HB_RECOMMEND_URL));
        }
    }

    private void requestForRecommendPT() {
        if (isAdded()) {
            MiddleProxy.request(this, StringUtils2.buildUrl(MY_FUND_PT_RECOMMEND_URL));
        }
    }

    /**
     * Central reload for the current tab, run on resume, on tab switch, on reconnect and when the
     * list empties. It clears the shown list first, then reads the stored funds of type mFundType.
     */
    private void resetData() {
        synchronized (mLock) {
            if (mList != null) {
                mList.clear();
                myFundAdapter.notifyDataSetChanged();
            }
            List customList = MiddleProxy.dbManager.getFundInfos("financing", "fundType='" + mFundType
                    + "'");

            // With nothing stored, the three add checkboxes are unchecked, the recommendation
            // panel is shown with the hint for this tab, and the matching recommendation list is
            // requested.
            if (customList == null || customList.size() <= 0) {
                mRecommendFundAddImage1.setChecked(false);
                mRecommendFundAddImage2.setChecked(false);
                mRecommendFundAddImage3.setChecked(false);

                mMyFundLayout.setVisibility(View.GONE);
                mRecommendFundLayout.setVisibility(View.VISIBLE);

                if (mFundType == 0) {
                    mMyFundRecommendText2.setText(getString(R.string.WBI0547));
                    requestForRecommendPT();
                } else {
                    mMyFundRecommendText2.setText(getString(R.string.WBI0465));
                    requestForRecommendHBX();
                }
            } else {
                // With stored funds, the sort arrows and counts are reset. The stored list is
                // posted at once with the remembered scroll position, so something shows before
                // the network replies. An unsorted refresh is then requested, whose empty key and
                // sort mark it for updateOrignalList.
                mOrderSecondText.setCompoundDrawables(null, null, null, null);
                mOrderFirstText.setCompoundDrawables(null, null, null, null);
                mOrderFisrtCount = 0;
                mOrderSecondCount = 0;

                Message message = new Message();
                message.obj = customList;
                message.arg1 = mCurrentPos;
                message.what = 0;
                mHandler.sendMessage(message);

                String codes = getFundCodes(customList);
                request(codes, "", "");
            }
        }
    }

    /**
     * Reacts to a recommendation checkbox whose state has already toggled. When it is checked, the
     * recommended fund is saved, the shared recommendFundAdded flag is set and an analytics event
     * chosen by fund type is logged. When it is unchecked, the record is deleted; the flag is
     * cleared only when all three boxes are unchecked.
     */
    private void saveByChecked(boolean isChecked, int position) {
        if (mRecommendList == null || mRecommendList.size() <= 0)
            return;

        FundInfo info = (FundInfo) mRecommendList.get(position);
        if (isChecked) {
            MiddleProxy.recommendFundAdded = true;
            if ("0".equals(info.getFundType())) {
                UmsAgent.onEvent(getActivity(), "9200");
            } else if ("1".equals(info.getFundType())) {
                UmsAgent.onEvent(getActivity(), "9201");
            }
            MiddleProxy.dbManager.saveObjectToDb("financing", info, info.getId());
            showToast("已成功添加为自选基金", false);
        } else {
            MiddleProxy.dbManager.deleteObjectById("financing", FundInfo.class, info.getId(),
                    "fund_info");
            showToast("已从自选基金中删除", false);

            if (!mRecommendFundAddImage1.isChecked() && !mRecommendFundAddImage2.isChecked()
                    && !mRecommendFundAddImage3.isChecked()) {
                MiddleProxy.recommendFundAdded = false;
            }
        }

    }

    /**
     * Puts the no-data text in all three recommendation rows and resets their rate colour to
     * black; it does nothing while the fragment is detached.
     */
    public final void setDefaultData() {
        if (isAdded()) {
            Resources resources = getResources();
            mRecommendFundNameText1.setText(resources.getString(R.string.no_data));
            mRecommendFundRateText1.setText(resources.getString(R.string.no_data));
            mRecommendFundRateText1.setTextColor(Color.BLACK);

            mRecommendFundNameText2.setText(resources.getString(R.string.no_data));
            mRecommendFundRateText2.setText(resources.getString(R.string.no_data));
            mRecommendFundRateText2.setTextColor(Color.BLACK);

            mRecommendFundNameText3.setText(resources.getString(R.string.no_data));
            mRecommendFundRateText3.setText(resources.getString(R.string.no_data));
            mRecommendFundRateText3.setTextColor(Color.BLACK);
        }
    }

    /**
     * Moves the entry at position to the front of the list and shows the result. The stored record
     * is deleted and then saved again under the same id.
     */
    public final void setFirstPosition(int position, List list) {
        if (list != null && list.size() != 0) {

            FundInfo info = (FundInfo) list.get(position);
            list.remove(info);
            list.add(0, info);
            myFundAdapter.setList(list);

            MiddleProxy.dbManager.deleteObjectById("financing", FundInfo.class, info.getId(),
                    "fund_info");
            MiddleProxy.dbManager.saveObjectToDb("financing", info, info.getId());

        } else {
            LogUtil.log("myFund", "the list is null");
        }
    }

    /**
     * Fills the three recommendation rows from the first three entries, so the list must hold at
     * least three items or get throws. Rates are shown as nav1 followed by a percent sign and
     * coloured by sign.
     */
    public final void setRecommendFundData(List list) {
        mRecommendFundNameText1.setText(((FundInfo) list.get(0)).getFundName());
        mRecommendFundRateText1.setText(((FundInfo) list.get(0)).getNav1() + "%");
        setTextColor(((FundInfo) list.get(0)).getNav1(), mRecommendFundRateText1);

        mRecommendFundNameText2.setText(((FundInfo) list.get(1)).getFundName());
        mRecommendFundRateText2.setText(((FundInfo) list.get(1)).getNav1() + "%");
        setTextColor(((FundInfo) list.get(1)).getNav1(), mRecommendFundRateText2);

        mRecommendFundNameText3.setText(((FundInfo) list.get(2)).getFundName());
        mRecommendFundRateText3.setText(((FundInfo) list.get(2)).getNav1() + "%");
        setTextColor(((FundInfo) list.get(2)).getNav1(), mRecommendFundRateText3);
    }

    /**
     * Colours a rate by its text: a leading minus such as "-1.2" uses the fall colour, any other
     * non-empty value such as "3.4" uses rise, and null or empty uses flat.
     */
    private void setTextColor(String nav1, TextView rateText) {
        if (nav1 != null && nav1.length() > 0) {
            if (nav1.startsWith("-")) {
                rateText.setTextColor(getResources().getColor(R.color.fall));
            } else {
                rateText.setTextColor(getResources().getColor(R.color.rise));
            }
        } else {
            rateText.setTextColor(getResources().getColor(R.color.flat));
        }
    }

    /**
     * Like orderList, but for an unsorted refresh: each stored fund missing from the reply is
     * inserted at its own index i in the stored list instead of appended. This keeps the user's
     * stored order for the placeholder entries.
     */
    private List updateOrignalList(List list, String response) {
        String fundType = "0";
        if (list == null || list.size() == 0) {
            return null;
        } else {
            if (response.contains("type=hbx")) {
                fundType = "1";
            } else {
                fundType = "0";
            }
            List dbBaseList = MiddleProxy.dbManager.getFundInfos("financing", "fundType='" + fundType
                    + "'");

            String str = list.toString();
            for (int i = 0; i < dbBaseList.size(); i++) {
                String code = ((FundInfo) dbBaseList.get(i)).getId();
                String name = ((FundInfo) dbBaseList.get(i)).getFundName();
                if (!str.contains(code)) {
                    FundInfo info = new FundInfo();
                    info.setId(code);
                    info.setFundName(name);
                    info.setNav("--");
                    info.setRate("--");
                    info.setFundType(fundType);
                    list.add(i, info);
                }
            }
            return list;
        }
    }

    /**
     * A missing network, a failure and a timeout are all handled the same way, by posting
     * RequestFailRunnable.
     */
    @Override
    public void notifyNetworkInavailable(String s) {
        dealWithFailRequest();
    }

    @Override
    public void notifyRequestFail(String s) {
        dealWithFailRequest();
    }

    /**
     * Left empty; reply data is handled in receive instead.
     */
    @Override
    public void notifyRequestSuccess(String s) {

    }

    @Override
    public void notifyRequestTimeout(String s) {
        dealWithFailRequest();
    }

    /**
     * The argument is ignored; only whether the normal tab is checked matters, true selecting type
     * 0 and false type 1.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        changListForSwitch(mNormalFundTab.isChecked());
    }

    /**
     * Dispatches by view id. The header texts sort, the not-found text opens the revenue ranking,
     * the recommendation rows open fund details, and the checkboxes add or remove funds.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.fund_list_head_first_item_text)
            orderByText2();
        else if (viewId == R.id.fund_list_head_two_item_text2)
            orderByText3();
        else if (viewId == R.id.my_fund_recommend_not_find_text1)
            startActivity(new Intent(getActivity(), RevenueRankActivity.class));// to find other
                                                                                // fund
        else if (viewId == R.id.fund_recommend_layout1)
            gotoPersonalFund(0);
        else if (viewId == R.id.fund_recommend_layout2)
            gotoPersonalFund(1);
        else if (viewId == R.id.fund_recommend_layout3)
            gotoPersonalFund(2);
        else if (viewId == R.id.fund_recommend_add_img1)
            saveByChecked(!mRecommendFundAddImage1.isChecked() ? false : true, 0);
        else if (viewId == R.id.fund_recommend_add_img2)
            saveByChecked(mRecommendFundAddImage2.isChecked() ? true : false, 1);
        else if (viewId == R.id.fund_recommend_add_img3)
            saveByChecked(!mRecommendFundAddImage3.isChecked() ? false : true, 2);
    }

    /**
     * Registers for connectivity changes through the receiver's shared instance, so regaining the
     * network reloads the list.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
    }

    /**
     * Inflates without a parent and binds all views; the data loads later in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View vView = layoutInflater.inflate(R.layout.myfund_list, null);
        init(vView);
        return vView;
    }

    /**
     * Opens the detail page for the tapped fund and logs an event with its code. Setting
     * mIsRememberPos first lets the reload on return keep the scroll position.
     */
    @Override
    public void onItemClick(AdapterView adapterview, View view, int index, long l) {
        if (mList == null) {
            Log.e("MyFundFragment", "MyFundFragment onItemClick mList is null");
            return;
        }
        mIsRememberPos = true;
        FundInfo info = (FundInfo) mList.get(index);
        Intent intent = new Intent(getActivity(), PersonalFundActivity.class);
        intent.putExtra("code", info.getId());
        intent.putExtra("name", info.getFundName());

        startActivity(intent);
        postEvent("909", info.getId());
    }

    /**
     * Looks the fund up in the adapter to title a menu with the options cancel attention and pin
     * to top; the menu listener receives the row position. Returning true consumes the long press,
     * so no item click follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView adapterview, View view, int position, long l) {
        FundInfo vInfo = (FundInfo) myFundAdapter.getItem(position);
        showListItemMenu(getActivity(), vInfo.getFundName(), new String[] { "取消关注", "置顶" },
                new MyFundItemMenuListener(this, position));
        return true;
    }

    @Override
    public void onNetWorkDisConnedted() {

    }

    /**
     * Reloads only while attached, because resetData uses views and resources.
     */
    @Override
    public void onNetworkConnected() {
        if (isAdded())
            resetData();
    }

    /**
     * Reloads on every return to the fragment, which also refreshes prices after coming back from
     * a detail page.
     */
    @Override
    public void onResume() {
        super.onResume();
        resetData();
    }

    /**
     * Records only the first visible row; resetData later sends it as the position to restore.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        mCurrentPos = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {

    }

    /**
     * Replies arrive as raw bytes and are decoded as UTF-8. Every Java platform must support
     * UTF-8, so the catch is not reached in practice.
     */
    @Override
    public void receive(String respUrl, Object response) {
        byte[] rBytes = (byte[]) (byte[]) response;
        try {
            String resStr = new String(rBytes, "utf-8");
            dealWithReceivedData(respUrl, resStr);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

    }

    @Override
    public void showWatingDialog() {
    }

    /**
     * Drops replies that arrive after the fragment is detached. Otherwise the reply is routed by
     * URL to either the fund-list path or the recommendation path.
     */
    private void dealWithReceivedData(String respUrl, String resStr) {
        if (!isAdded()) {
            return;
        }
        if (respUrl.contains(MY_FUND_LIST_URL)) {
            List retList = parseJson(resStr, respUrl);

            // An empty or unparsable list reply sends what-1, which dealWithHandler leaves
            // unhandled, so the list already shown stays.
            if (retList == null || retList.size() <= 0) {
                mHandler.sendEmptyMessage(1);
                return;
            }

            // only handle responses that match the currently selected tab
            if (respUrl.contains("type=hbx") && mFundType == 1) {
                dealWithListData(respUrl, retList);
            } else if (!respUrl.contains("type=hbx") && mFundType == 0) {
                dealWithListData(respUrl, retList);
            }
        } else if (respUrl.contains(MY_FUND_HB_RECOMMEND_URL)
                || respUrl.contains(MY_FUND_PT_RECOMMEND_URL)) {
            mRecommendList = parseJsonForRecommend(resStr, respUrl);
            refreshNoneUI(mRecommendList);
        }
    }

    /**
     * Chooses how to merge a fund-list reply, then posts the result with INVAILID_POS so the
     * scroll position is not changed.
     */
    private void dealWithListData(String respUrl, List retList) {
        List newList;
        List dbList;

        // a request without sort key is a plain refresh of the stored list
        if (!respUrl.contains("key=&sort=")) {
            if (mIsOrder) {
                newList = orderList(retList, respUrl);
                mIsOrder = false;
            } else {
                newList = retList;
            }
        } else {
            // The reply to resetData's plain request, with empty key and sort, gets the stored
            // funds it omits inserted at their stored positions.
            newList = updateOrignalList(retList, respUrl);
        }

        // If the merged list's first entry belongs to the other tab, the stored list of the
        // current tab is shown instead of the reply.
        if (newList != null && newList.size() > 0
                && !((FundInfo) newList.get(0)).getFundType().equals(mFundType + "")) {
            dbList = MiddleProxy.dbManager.getFundInfos("financing", "fundType='"
                    + mFundType + "'");

        } else {
            dbList = newList;
        }

        Message message = new Message();
        message.arg1 = INVAILID_POS;
        message.what = 0;
        message.obj = dbList;

        mHandler.sendMessage(message);
    }

    private void dealWithFailRequest() {
        mHandler.post(new RequestFailRunnable(this));
    }

    /**
     * Applies a what-0 message: arg1 is the position to select and obj the list, possibly null.
     * Under mLock the views are refreshed first and the list is then kept as mList, so later taps
     * and sorts read the same data that is shown.
     */
    public final void dealWithHandler(Message message) {
        if (message.what == 0) {
            int willSeletPosition = Integer.valueOf(message.arg1);
            List list = null;

            synchronized (mLock) {
                if (message.obj != null) {
                    list = (List) message.obj;
                }
                refreshMyFund(willSeletPosition, list);
                mList = list;
            }
        } else if (message.what == 1) {
        }
    }

    /**
     * Adapter over the shown fund list; setList swaps the backing list and redraws in place
     * without recreating the adapter.
     */
    class MyFundAdapter extends BaseAdapter {

        public MyFundAdapter(List arrayList) {
            list = null;
            list = arrayList;
        }

        public int getCount() {
            return list != null ? list.size() : 0;
        }

        /**
         * Returns Integer 0 instead of a FundInfo when there is no list, so callers casting to
         * FundInfo rely on the list being present.
         */
        public Object getItem(int position) {
            return list != null ? list.get(position) : Integer.valueOf(0);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through a view holder stored in the view's tag. Rows are left as they
         * are once the fragment is detached, because resources are then unavailable.
         */
        public View getView(int position, View convertView, ViewGroup viewgroup) {
            View view = convertView;
            MyFundViewHolder viewHolder = null;

            if (convertView == null) {
                viewHolder = new MyFundViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.listitem_myfund_ok, null);
                viewHolder.nameText = (TextView) view.findViewById(R.id.my_fund_list_item_name_code);
                viewHolder.codeText = (TextView) view.findViewById(R.id.my_fund_list_item_code);
                viewHolder.navText = (TextView) view.findViewById(R.id.my_fund_list_item_nav);
                viewHolder.dateText = (TextView) view.findViewById(R.id.my_fund_list_item_date);
                viewHolder.rateText = (TextView) view.findViewById(R.id.my_fund_list_item_rate);
                view.setTag(viewHolder);
            } else {
                viewHolder = (MyFundViewHolder) view.getTag();
            }

            if (!MyFundFragment.this.isAdded())
                return view;

            Resources resources = MyFundFragment.this.getResources();
            FundInfo info = (FundInfo) list.get(position);
            viewHolder.nameText.setText(info.getFundName());
            viewHolder.codeText.setText(info.getId());

            // A missing net value, either null, empty or "--", shows "--" and hides the date,
            // because a date has no meaning without a value.
            if (info.getNav() == null || info.getNav().equals("") || info.getNav().equals("--")) {
                viewHolder.navText.setText("--");
                viewHolder.dateText.setVisibility(View.GONE);
            } else {
                viewHolder.navText.setText(info.getNav());
                viewHolder.dateText.setText(info.getAlternationDate());
                viewHolder.dateText.setVisibility(View.VISIBLE);
            }

            // The rate gets a percent sign and is coloured by sign, for example "2.15" becomes
            // "2.15%" in rise and "-0.8" becomes "-0.8%" in fall. Empty, "--" or null show "--" in
            // the flat colour.
            String rate = info.getRate();
            if (rate != null) {
                if (rate.equals("--") || rate.equals("")) {
                    rate = "--";
                    viewHolder.rateText.setText("--");
                } else {
                    rate = rate + "%";
                    viewHolder.rateText.setText(rate);
                }
                if (rate.equals("--")) {
                    viewHolder.rateText.setTextColor(resources.getColor(R.color.flat));
                } else if (rate.startsWith("-")) {
                    viewHolder.rateText.setTextColor(resources.getColor(R.color.fall));
                } else {
                    viewHolder.rateText.setTextColor(resources.getColor(R.color.rise));
                }
            } else {
                viewHolder.rateText.setText("--");
                viewHolder.rateText.setTextColor(resources.getColor(R.color.flat));
            }
            return view;
        }

        public void setList(List arrayList) {
            list = arrayList;
            notifyDataSetChanged();
        }

        private List list;

    }

    /**
     * Holds the five text views of one row so getView does not search the row's views again on
     * reuse.
     */
    class MyFundViewHolder {
        TextView nameText;
        TextView codeText;
        TextView navText;
        TextView dateText;
        TextView rateText;
        MyFundViewHolder() {
            super();
        }
    }

}
