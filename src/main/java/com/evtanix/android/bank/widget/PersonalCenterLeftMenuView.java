/*
 * Backs an inflated personal-center side menu. After inflation it looks up its child views and
 * builds the exit confirmation popup; the hosting screen then wires clicks, supplies the user id
 * and asks the menu to load the nickname and avatar. The nickname comes from an HTTP request whose
 * reply arrives through the ResponseListener callbacks, and the avatar comes through
 * AsyncImageLoader. Other fields are filled from static values on FundTradeActivity. setThsId has
 * to run before requestUserInfo, because both loads read thsId.
 */
package com.evtanix.android.bank.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.bank.manager.AsyncImageLoader;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ExitPopupFactory;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;

public class PersonalCenterLeftMenuView extends RelativeLayout implements ResponseListener {

    private TextView investmentStyleValue = null;
    private TextView pointsValue;
    private TextView bankCardValue;
    private TextView userName;
    private TextView customerId;
    private TextView changePwdItem;
    private TextView changePhoneNum;
    private TextView topBtnTwo; // 退出二级弹框 确定按钮
    private TextView topBtnOne; // 退出二级弹框 顶部描述
    private TextView bottomBtn; // 退出二级弹框 取消按钮
    private ImageView gestureSwitchIcon;
    private TextView quitButton;

    private RelativeLayout passwordItem;
    private RelativeLayout gestureLayout;
    private LinearLayout pointsLayout;
    private LinearLayout bankCardLayout;
    private LinearLayout investmentStyleLayout;
    private RoundImageView userAvatar;

    /**
     * Created once in initExitPopup and afterwards only shown or dismissed; its confirm and cancel
     * texts are bound to topBtnTwo and bottomBtn.
     */
    private PopupWindow exitPopup; // 点击退出登录 弹出的二级界面
    /**
     * Matches the switch icon; changed only by protocolGesturePwd, setGestureSuccess and
     * closeGesture.
     */
    private boolean useGesturePwd = false;
    /**
     * While true, onInterceptTouchEvent takes every touch stream away from the children.
     */
    private boolean intercept;
    private String thsId;

    public PersonalCenterLeftMenuView(Context context) {
        super(context);
    }

    public PersonalCenterLeftMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The child lookups need the inflated hierarchy, so they run here. A view built in code
     * without inflation keeps null fields, and later calls throw.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initExitPopup();
        initViews();
    }

    private void initViews() {
        changePwdItem = (TextView) findViewById(ResourceIds.id.change_pwd);
        passwordItem = (RelativeLayout) findViewById(ResourceIds.id.ft_my_account_ssmm_item);
        changePhoneNum = (TextView) findViewById(ResourceIds.id.change_phone_num);
        pointsLayout = (LinearLayout) findViewById(ResourceIds.id.points);
        bankCardLayout = (LinearLayout) findViewById(ResourceIds.id.bank_card_manager);
        investmentStyleLayout = (LinearLayout) findViewById(ResourceIds.id.inverstment_style);
        investmentStyleValue = (TextView) findViewById(ResourceIds.id.investment_style_value);
        gestureLayout = (RelativeLayout) findViewById(ResourceIds.id.ft_my_account_xgssmm_item);
        gestureSwitchIcon = (ImageView) findViewById(ResourceIds.id.ft_my_account_ssmm_selector);
        pointsValue = (TextView) findViewById(ResourceIds.id.point_value);
        bankCardValue = (TextView) findViewById(ResourceIds.id.bank_card_value);
        userName = (TextView) findViewById(ResourceIds.id.user_name);
        customerId = (TextView) findViewById(ResourceIds.id.customer_id);
        quitButton = (TextView) findViewById(ResourceIds.id.quit);
        userAvatar = (RoundImageView) findViewById(ResourceIds.id.user_avatar);
    }

    private void initExitPopup() {
        exitPopup = ExitPopupFactory.createExitPopup(getContext());
        View view = exitPopup.getContentView();
        topBtnTwo = (TextView) view.findViewById(ResourceIds.id.top_btn_two);
        topBtnOne = (TextView) view.findViewById(ResourceIds.id.top_btn_one);
        bottomBtn = (TextView) view.findViewById(ResourceIds.id.bottom_btn);
        // topBtnOne serves as a non-clickable message line styled at 14 sp, unlike the two buttons
        // bound below it.
        topBtnOne.setTextColor(getResources().getColor(ResourceIds.color.prime_price_textcolor));
        topBtnOne.setTextSize(14);
        topBtnOne.setText(getResources().getString(ResourceIds.string.exit_dialog_message));
        topBtnTwo.setText(getResources().getString(ResourceIds.string.exit_dialog_commit));
        bottomBtn.setText(getResources().getString(ResourceIds.string.exit_dialog_cancel));
        topBtnOne.setClickable(false);
    }

    /**
     * One listener serves all menu rows plus the popup's confirm and cancel buttons, so it must
     * tell them apart by view id. topBtnOne is left out because it only shows text. Call this only
     * after inflation, or the fields are still null.
     */
    public void setOnclickListener(View.OnClickListener onClickListener) {
        changePwdItem.setOnClickListener(onClickListener);
        passwordItem.setOnClickListener(onClickListener);
        changePhoneNum.setOnClickListener(onClickListener);
        pointsLayout.setOnClickListener(onClickListener);
        bankCardLayout.setOnClickListener(onClickListener);
        investmentStyleLayout.setOnClickListener(onClickListener);
        gestureLayout.setOnClickListener(onClickListener);
        quitButton.setOnClickListener(onClickListener);
        userAvatar.setOnClickListener(onClickListener);

        topBtnTwo.setOnClickListener(onClickListener);
        bottomBtn.setOnClickListener(onClickListener);
    }

    /**
     * Sends the nickname request and starts the avatar load; both read thsId.
     */
    public void requestUserInfo() {
        requestNickname();
        loadAvatar();
    }

    /**
     * Returning true sends the whole gesture to this view's own onTouchEvent, so menu rows get no
     * taps while intercept is set.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    /**
     * Reads the stored flag from shared preferences. Only the value 1 turns the switch on and
     * shows the gesture row; any other value turns it off and hides the row.
     */
    public void protocolGesturePwd() {
        if (MelretorSPConfig.getIntValue("sp_hexin_new",
                "use_gesture_pwd") == 1) {
            gestureSwitchIcon.setBackgroundResource(ResourceIds.drawable.personal_selected_checked);
            useGesturePwd = true;
            gestureLayout.setVisibility(VISIBLE);
        } else {
            gestureSwitchIcon.setBackgroundResource(ResourceIds.drawable.personal_selected_unchecked);
            useGesturePwd = false;
            gestureLayout.setVisibility(GONE);
        }
    }

    /**
     * With no account info, only the investment style falls back to a default and customerId keeps
     * its current text. With account info, an empty risk text makes both fields show defaults, so
     * the customer id appears only when a risk text exists.
     */
    public void initUserInfo() {
        if (FundTradeActivity.accountInfo != null) {
            AccountInfo accountInfo = FundTradeActivity.accountInfo;
            String s = accountInfo.getClientRiskRateText();
            if (TextUtils.isEmpty(s)) {
                investmentStyleValue.setText(getResources().getString(ResourceIds.string.no_investment_style));
                customerId.setText(getResources().getString(ResourceIds.string.defalut));
            } else {
                investmentStyleValue.setText(s);
                customerId.setText(accountInfo.getCustId());
            }
        } else {
            investmentStyleValue.setText(getResources().getString(ResourceIds.string.investment_style_default));
        }
    }

    /**
     * Puts thsId in as the userid query value. requestType 0 and the trailing true flag go to
     * RequestSender as given, and the reply comes back to onData, which matches it by URL.
     */
    private void requestNickname() {
        StringBuilder builder = new StringBuilder();
        builder.append("http://t.api.example/api.php?method=user.getNickname").append("&");
        builder.append("userid").append("=").append(thsId);
        RequestParams requestParams = new RequestParams();
        requestParams.requestType = 0;
        requestParams.url = builder.toString();
        // The cast throws ClassCastException if the view was inflated with a context that is not
        // an Activity.
        RequestSender.sendRequest(requestParams, this, (Activity) getContext(), true);
    }

    private void loadAvatar() {
        StringBuilder builder = new StringBuilder();
        // Ids shorter than four characters skip the download and show the default image; this
        // includes the empty id set by setUserInfoDefault. A null thsId throws here.
        if (thsId.length() < 4) {
            userAvatar.setImageResource(ResourceIds.drawable.default_avatar);
        } else {
            // The last four characters form a directory in the avatar path; for an id "abcd1234"
            // the path ends in "1234/abcd1234.gif".
            String substring = thsId.substring(thsId.length() - 4, thsId.length());
            builder.append("http://u.avatar.example/avatar/").append(substring).append("/").append(thsId).append(
                    ".gif");
            // The URL is published on FundTradeActivity before loading starts, whether or not an
            // image ever arrives.
            FundTradeActivity.avatarUrl = builder.toString();
            AsyncImageLoader.loadDrawable(builder.toString(), new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable drawable) {
                    // A null drawable leaves the current image in place.
                    if (drawable != null) {
                        userAvatar.setImageDrawable(drawable);
                    }
                }
            }, getResources(), ResourceIds.drawable.default_avatar, true); // 加载用户头像
        }
    }

    /**
     * The reply is parsed twice: the outer object's "result" field holds JSON text, and that inner
     * object maps user ids to nicknames. Any parse failure returns without touching the displayed
     * name.
     */
    private void parseNickname(String content) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return;
        }
        String rstStr = jsonObject.optString("result");
        JSONObject rs2Obj = null;
        try {
            rs2Obj = new JSONObject(rstStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (rs2Obj == null) {
            return;
        }
        // Looked up with whatever thsId holds when the reply arrives. optString gives "" for a
        // missing key, which leads to the default name below.
        final String nickname = rs2Obj.optString(thsId);
        // post queues the text update on the view's UI thread, so it runs there whichever thread
        // delivered the reply.
        post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(nickname)) {
                    userName.setText(nickname);
                    // Only a non-empty nickname is stored on FundTradeActivity; an empty one
                    // leaves the earlier stored value.
                    FundTradeActivity.nickname = nickname;
                } else {
                    userName.setText(getResources().getString(ResourceIds.string.defalut));
                }
            }
        });
    }

    @Override
    public void onData(byte[] data, String url) {
        // A null body shows an error toast. A non-null body is decoded as UTF-8 and handed on only
        // when the URL contains the nickname endpoint, so other replies are dropped.
        if (data == null) {
            Toast.makeText(getContext(),
                    getResources().getString(ResourceIds.string.ft_response_error_tip), Toast.LENGTH_SHORT).show();
        } else {
            String result = null;
            try {
                result = new String(data, "UTF-8");
                if (url.contains("http://t.api.example/api.php?method=user.getNickname")) {
                    parseNickname(result);
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    public void onProgress(int process, String url) {

    }

    /**
     * Null or empty points show the default string.
     */
    public void setPoints(String points) {
        if (TextUtils.isEmpty(points)) {
            pointsValue.setText(getResources().getString(ResourceIds.string.default_str));
        } else {
            pointsValue.setText(points);
        }
    }

    @Override
    public void onError(Object error, String url) {

    }

    /**
     * Shows the static count followed by the unit string, or the default text when the count is
     * null.
     */
    public void setBankCount() {
        if (FundTradeActivity.bankCardCount != null) {
            bankCardValue.setText(FundTradeActivity.bankCardCount + getResources().getString(ResourceIds.string.sheet));
        } else {
            bankCardValue.setText(getResources().getString(ResourceIds.string.defalut));
        }
    }

    public void dissmissExitPop() {
        exitPopup.dismiss();
    }

    /**
     * Centered over the Activity's decor view, so this also needs an Activity context.
     */
    public void openExitPop() {
        exitPopup.showAtLocation(((Activity) getContext()).getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Turns the switch on and shows the row without writing the preference that protocolGesturePwd
     * reads.
     */
    public void setGestureSuccess() {
        gestureLayout.setVisibility(VISIBLE);
        gestureSwitchIcon.setBackgroundResource(ResourceIds.drawable.personal_selected_checked);
        useGesturePwd = true;
    }

    /**
     * Counterpart of setGestureSuccess: switch off and row hidden, again without touching the
     * preference.
     */
    public void closeGesture() {
        useGesturePwd = false;
        gestureLayout.setVisibility(GONE);
        gestureSwitchIcon.setBackgroundResource(ResourceIds.drawable.personal_selected_unchecked);
    }

    /**
     * Returns the displayed text, which may be one of the default strings rather than a real risk
     * level.
     */
    public String getInvertmentStyle() {
        return investmentStyleValue.getText().toString();
    }

    /**
     * Clears thsId to "", so a later loadAvatar falls back to the default image and
     * requestNickname sends an empty userid.
     */
    public void setUserInfoDefault() {
        thsId = "";
        userAvatar.setImageResource(ResourceIds.drawable.default_avatar);
        userName.setText(getResources().getString(ResourceIds.string.defalut));
    }

    public boolean isUseGesturePwd() {
        return useGesturePwd;
    }

    public String getThsId() {
        return thsId;
    }

    public void setThsId(String thsId) {
        this.thsId = thsId;
    }

}
