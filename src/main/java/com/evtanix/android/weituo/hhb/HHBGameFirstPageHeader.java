/*
 * Header for the game's first page, showing either a login link or the user's coin total, with a
 * question-mark label that toggles an explanatory popup and two buttons that open browser pages.
 * On onForeground it picks between the login link and the total; in the second case it requests
 * the total, and requestSucceed posts the number back to countView. hhbCount is shared by the
 * request callback, onActivity, changeHHBCount and getHHBCount. infoPopup is created on demand by
 * showInfoPopup, toggled by clicks and torn down in onRemove.
 */
package com.evtanix.android.weituo.hhb;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.TextViewWithMask;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.bubblelayout.ArrowDirection;
import com.evtanix.util.bubblelayout.BubbleLayout;

import unnamed.PageLifecycle;
import unnamed.HHBInfoRequester;
import unnamed.ActionRequest;
import unnamed.ReportEvent;
import unnamed.UiThreadHelper2;
import unnamed.Statistics;
import unnamed.Logger;
import unnamed.FundTextUtils;
import unnamed.NumberStringUtil;
import unnamed.StringResolver;

public class HHBGameFirstPageHeader extends RelativeLayout implements View.OnClickListener, PageLifecycle, HHBInfoRequester.HHBInfoListener {

    private TextView loginView;
    private DigitalTextView countView;
    private PopupWindow infoPopup;
    /**
     * Boxed Double that starts at 0; it is reset by onActivity and replaced by a numeric request
     * result or by changeHHBCount.
     */
    private Double hhbCount = 0d;

    public HHBGameFirstPageHeader(Context context) {
        super(context);
    }

    public HHBGameFirstPageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HHBGameFirstPageHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        TextView coinInfoView = (TextView) findViewById(R.id.hblb_count);
        coinInfoView.setTextColor(ThemeManager.getColor(getContext(), R.color.hhb_txt_red_lighter));
        Drawable drawable = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.hhb_icon_question_mark));
        // setCompoundDrawables draws using the bounds the drawable already has, so they are set
        // here to its minimum size; without them the icon would not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        coinInfoView.setCompoundDrawables(drawable, null, null, null);
        coinInfoView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.dp20));
        coinInfoView.setOnClickListener(this);

        loginView = (TextView) findViewById(R.id.login_info);
        loginView.setTextColor(ThemeManager.getColor(getContext(), R.color.hhb_txt_green));
        loginView.setText(getResources().getString(R.string.hhb_txt_login_now));
        loginView.setOnClickListener(this);
        // The login link's size is a dp16 resource applied in pixels.
        loginView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.dp16));

        countView = (DigitalTextView) findViewById(R.id.hhb_count_value);
        countView.setTextColor(ThemeManager.getColor(getContext(), R.color.hhb_txt_yellow_light));
        // Shows the 0 default until a request result or changeHHBCount replaces it.
        countView.setText(FundTextUtils.formatNumber(hhbCount));
        countView.setIncludeFontPadding(false);
        int textColor = ThemeManager.getColor(getContext(), R.color.white);
        int bgRes = ThemeManager.getDrawableRes(getContext(), R.drawable.hhb_selector_bg_btn);
        //0秒夺宝
        TextViewWithMask doubao = (TextViewWithMask) findViewById(R.id.hhb_btn_0second_double);
        doubao.setTextColor(textColor);
        doubao.setBackgroundResource(bgRes);
        doubao.setOnClickListener(this);
        TextViewWithMask buy = (TextViewWithMask) findViewById(R.id.hhb_btn_buy_sell);
        buy.setTextColor(textColor);
        buy.setBackgroundResource(bgRes);
        buy.setOnClickListener(this);
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onRemove() {
        // This dismisses the popup and drops the reference. Afterwards
        // isShowHHBInfoPopWin returns false, and the next tap on the coin label builds a new
        // popup.
        if (infoPopup != null) {
            infoPopup.dismiss();
            infoPopup = null;
        }
    }

    @Override
    public void onBackground() {
        // The popup and its reference are kept, so onRemove can still dismiss it.
    }

    @Override
    public void onForeground() {
        // When MiddlewareProxy.isUserInfoTemp() is true only the login link is shown and no
        // request is made; otherwise the count is shown and refreshed through HHBInfoRequester,
        // with this view as the listener.
        if (MiddlewareProxy.isUserInfoTemp()) {
            loginView.setVisibility(VISIBLE);
            countView.setVisibility(GONE);
        } else {
            loginView.setVisibility(GONE);
            countView.setVisibility(VISIBLE);
            HHBInfoRequester.request(this);
        }
    }

    @Override
    public void onActivity() {
        // Only the field is reset here; countView keeps its current text until the next request
        // result or changeHHBCount.
        hhbCount = 0d;
    }

    public int OnNotifyProcess(String refreshInfo) {
        // Always returns 0.
        return 0;
    }

    @Override
    public void parseRuntimeParam(EQParam param) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        String url = "";
        String pageName = "";
        String eventId = "";
        String eventName = "";
        // The popup and login cases handle themselves and return, so the browser launch after the
        // switch is reached only by the two buttons, and only when their URL resource resolved to
        // a non-empty string.
        switch (id) {
            case R.id.hhb_btn_0second_double:
                //0秒夺宝
                pageName = "mkt_20161108_zeroduobao_index";
                eventId = "duihuan";
                url = StringResolver.getInstance().getString(R.string.hhb_url_double);
                eventName = getResources().getString(R.string.hhb_duihuan);
                break;
            case R.id.hhb_btn_buy_sell:
                pageName = "buy_all_9101";
                eventId = "buy";
                url = StringResolver.getInstance().getString(R.string.hhb_url_buy);
                eventName = getResources().getString(R.string.hhb_buy);
                break;
            case R.id.hblb_count:
                // A tap while the popup is showing dismisses it; any other tap builds and shows a
                // fresh popup through showInfoPopup.
                if (infoPopup != null && infoPopup.isShowing()) {
                    infoPopup.dismiss();
                } else {
                    Statistics.track("coininfo", true);
                    showInfoPopup();
                }
                return;
            case R.id.login_info:
                Statistics.track("login", new ReportEvent());
                MiddlewareProxy.gotoLoginActivity();
                return;
            default:
                //do nothing
        }
        if (!TextUtils.isEmpty(url)) {
            // The same 2804 value is used as the reported page id and as the target of the action,
            // which opens a common browser page titled with the button's event name.
            Statistics.track(eventId, new ReportEvent(String.valueOf(2804), null, pageName));
            ActionRequest action = new ActionRequest(1, 2804);
            action.addParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(eventName, url, "no", false, false)));
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void requestSucceed(String requestUrl, final String result) {
        // An empty result is logged and dropped, and a non-numeric result is ignored without
        // logging, so the displayed count stays as it was.
        if (TextUtils.isEmpty(result)) {
            Logger.d("HHBGameFirstPageHeader", "run: request error");
            return;
        }

        if (NumberStringUtil.isNumeric(result)) {
            // 更新零币总量信息
            UiThreadHelper2.post(new Runnable() {
                @Override
                public void run() {
                    hhbCount = Double.valueOf(result);
                    countView.setText(FundTextUtils.formatNumber(hhbCount));
                }
            });
        }
    }

    @Override
    public void requestFailed(String url, String params, String result) {
        Logger.d("HHBGameFirstPageHeader", "requestFailed() called with: requestMethod = [" + url + "], errorMsg = [" + result + "]");
    }


    /**
     * 展示提示窗
     */
    private void showInfoPopup() {
        // A new popup replaces the field each time, so onRemove and dismissHHBInfoPopWin act on
        // the most recent one.
        infoPopup = new PopupWindow(getContext());
        BubbleLayout infoView = (BubbleLayout) LayoutInflater.from(getContext()).inflate(R.layout.hhb_layout_main_pop_info, this, false);
        int height = getResources().getDimensionPixelSize(R.dimen.dp20);
        int width = getResources().getDimensionPixelSize(R.dimen.dp14);
        // offsetX is half the question-mark icon's width; for example, a 40px icon gives 20. The
        // arrow is placed 20px in from the bubble's edge, and the popup is later shifted 20px left
        // of the label by the same value.
        int offsetX = getResources().getDrawable(ThemeManager.getDrawableRes(getContext(), R.drawable.hhb_icon_question_mark)).getMinimumWidth() / 2;
        infoView.setArrowPosition(offsetX);
        infoView.setArrowWidth(width);
        infoView.setArrowHeight(height);
        infoView.setArrowDirection(ArrowDirection.TOP);
        TextView infoTxt = (TextView) infoView.findViewById(R.id.txt_center);
        infoTxt.setText(getResources().getString(R.string.hhb_popup_info));
        infoTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dp12));
        infoTxt.setTextColor(getResources().getColor(R.color.hhb_bg_item_pop_notice));
        infoTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the text inside the bubble also closes the popup.
                if (infoPopup != null) {
                    infoPopup.dismiss();
                }
            }
        });

        // A non-null transparent background is set together with outside-touchable and focusable
        // so that touches outside the bubble and the back key dismiss the popup.
        infoPopup.setOutsideTouchable(true);
        infoPopup.setFocusable(true);
        infoPopup.setBackgroundDrawable(new ColorDrawable(0));
        infoPopup.setContentView(infoView);
        infoPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        infoPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        infoPopup.setAnimationStyle(android.R.style.Animation_Dialog);

        // It drops below the coin label, moved left by offsetX to line the bubble's arrow up
        // against the icon drawn at the label's start.
        infoPopup.showAsDropDown(findViewById(R.id.hblb_count), -offsetX, 0);
    }

    public Double getHHBCount() {
        return hhbCount;
    }

    public void changeHHBCount(Double count) {
        // Updates both the field and the visible text, unlike onActivity, which only resets the
        // field.
        this.hhbCount = count;
        countView.setText(FundTextUtils.formatNumber(hhbCount));
    }

    public boolean isShowHHBInfoPopWin() {
        // False when no popup has been built yet or after onRemove has dropped it.
        return infoPopup != null && infoPopup.isShowing();
    }

    public void dismissHHBInfoPopWin() {
        // Unlike onRemove, the reference is kept here, so isShowHHBInfoPopWin keeps working and
        // the next tap on the label builds a new popup.
        if (infoPopup != null) {
            infoPopup.dismiss();
        }
    }
}
