/*
 * Stock option account home page: it shows six account figures at the top and turns taps on its
 * buttons and menu rows into middleware actions. onPageFinishInflate looks up every view and gets
 * an instance id, which request() and the title-bar refresh button pass to
 * MiddlewareProxy.request. Replies arrive through receive, which copies the data it needs and
 * posts the view update through post: a ControlMessage fills the figures by item id, a
 * StuffTableStruct fills them by row with server colours, and a NoticeMessage opens a dialog.
 * onForeground sends a waiting option action of type 7, 8 or 9 and reapplies the theme colours.
 */
package com.evtanix.android.weituo.component.ggqq;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ComponentPage;
import unnamed.ContainerLifecycle;
import unnamed.DataReceiver2;
import unnamed.TitleStruct;
import unnamed.ArrayUtils;
import unnamed.DialogUtils;
import unnamed.ComponentDialog;
import unnamed.AccountUtil;
import unnamed.PositionEntry;
import unnamed.AccountCallback;
import unnamed.AccountRepository;
import unnamed.RuntimeDataManager;
import unnamed.ActionRequest;
import unnamed.MultiActionRequest;
import unnamed.ActionParam;
import unnamed.RuntimeParam;
import unnamed.OptionSelection;
import unnamed.InstanceManager;
import unnamed.DataStruct;
import unnamed.ControlMessage;
import unnamed.NoticeMessage;
import unnamed.Logger;
import unnamed.NumberFormatUtils;
import unnamed.ViewFactory;

/**
 * 个股期权首页
 *
 */
public class StockOptionFristPage extends LinearLayout implements
        ComponentPage, ContainerLifecycle, DataReceiver2, View.OnClickListener {
    /**
     * Item ids in display order; index i feeds totalAssetValue, floatLoseWinValue, canUseBzjValue,
     * totalWorthValue, canUseZjValue and canGetValue in turn, and both fill methods rely on this
     * order.
     */
    private static final int[] ITEM_IDS = {
        3032, 3035, 3885, 3034, 3881, 34320
    };
    private LinearLayout topLayout;
    private TextView totalAssetValue;
    private TextView floatLoseWinValue;
    private TextView canUseBzjValue;
    private TextView totalWorthValue;
    private TextView canUseZjValue;
    private TextView canGetValue;
    private Button jyButton;

    private TextView weituoText;
    private TextView chengjiaoText;

    private View xqLayout;
    private View sdjsLayout;
    private View yzzzLayout;
    private View xgjymmLayout;
    private Button logoutButton;
    /**
     * Stays 0 if getInstanceId throws QueueFullException, because that exception is only logged;
     * request() and the refresh button send whatever value it holds.
     */
    private int requestId;

    public StockOptionFristPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StockOptionFristPage(Context context) {
        super(context);
    }

    @Override
    public void onPageFinishInflate() {
        initViews();
    }

    private void initViews() {
        // The six value views are searched for inside topLayout, so they must be its descendants
        // in the layout.
        topLayout = (LinearLayout) findViewById(R.id.stock_option_firstpage_top_layout);
        totalAssetValue = (TextView) topLayout.findViewById(R.id.totalasset_value);
        floatLoseWinValue = (TextView) topLayout.findViewById(R.id.floatlosewin_value);
        canUseBzjValue = (TextView) topLayout
                .findViewById(R.id.canuse_bzj_value);
        totalWorthValue = (TextView) topLayout.findViewById(R.id.totalworth_value);
        canUseZjValue = (TextView) topLayout.findViewById(R.id.canuse_zj_value);
        canGetValue = (TextView) topLayout.findViewById(R.id.canget_value);

        jyButton = (Button) findViewById(R.id.jy_btn);
        jyButton.setOnClickListener(this);

        weituoText = (TextView) findViewById(R.id.weituo_tv);
        weituoText.setOnClickListener(this);
        chengjiaoText = (TextView) findViewById(R.id.chengjiao_tv);
        chengjiaoText.setOnClickListener(this);

        xqLayout = findViewById(R.id.xq_layout);
        xqLayout.setOnClickListener(this);
        sdjsLayout = findViewById(R.id.sdjs_layout);
        sdjsLayout.setOnClickListener(this);
        yzzzLayout = findViewById(R.id.yzzz_layout);
        yzzzLayout.setOnClickListener(this);
        xgjymmLayout = findViewById(R.id.xgjymm_layout);
        xgjymmLayout.setOnClickListener(this);
        logoutButton = (Button) findViewById(R.id.logout_btn);
        logoutButton.setOnClickListener(this);

        try {
            requestId = InstanceManager.getInstanceId(this);
        }
        catch (QueueFullException e) {
            Logger.logException(e);
        }
    }

    /**
     * Runs on every onForeground, so a theme change shows up when the page returns to the front;
     * it needs initViews to have run first, because it uses the cached views.
     */
    private void applyTheme() {
        setBackgroundColor(ThemeManager.getColor(getContext(),
                R.color.global_bg));
        int fontDarkColor = ThemeManager.getColor(getContext(),
                R.color.weituo_firstpage_font_dark_color);
        int labelColor = ThemeManager.getColor(getContext(),
                R.color.weituo_firstpage_font_light_color);
        int dividerColor = ThemeManager.getColor(getContext(),
                R.color.list_divide_color);
        int arrowResID = ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_icon_arrow_right);
        int menuBgResID = ThemeManager.getDrawableRes(getContext(),
                R.drawable.weituo_firstpage_menu_item_seletor);
        int fgColor = ThemeManager.getColor(getContext(),
                R.color.ggqq_jiaoyi_top_txt_value_color);
        int bgColor = ThemeManager.getColor(getContext(),
                R.color.ggqq_jiaoyi_bg_color);
        topLayout.setBackgroundColor(bgColor);
        ((TextView) topLayout.findViewById(R.id.totalasset)).setTextColor(labelColor);
        ((TextView) topLayout.findViewById(R.id.floatlosewin)).setTextColor(labelColor);
        ((TextView) topLayout.findViewById(R.id.canuse_bzj)).setTextColor(labelColor);
        ((TextView) topLayout.findViewById(R.id.totalworth)).setTextColor(labelColor);
        ((TextView) topLayout.findViewById(R.id.canuse_zj)).setTextColor(labelColor);
        ((TextView) topLayout.findViewById(R.id.canget)).setTextColor(labelColor);
        topLayout.findViewById(R.id.vline1).setBackgroundColor(dividerColor);
        topLayout.findViewById(R.id.vline2).setBackgroundColor(dividerColor);
        topLayout.findViewById(R.id.vline3).setBackgroundColor(dividerColor);
        jyButton.setBackgroundResource(ThemeManager
                .getDrawableRes(getContext(), R.drawable.yellow_btn_bg));
        weituoText.setTextColor(fontDarkColor);
        chengjiaoText.setTextColor(fontDarkColor);
        weituoText.setBackgroundResource(menuBgResID);
        chengjiaoText.setBackgroundResource(menuBgResID);
        ((TextView) findViewById(R.id.xq_text)).setTextColor(fontDarkColor);
        ((TextView) findViewById(R.id.sdjs_text)).setTextColor(fontDarkColor);
        ((TextView) findViewById(R.id.yzzz_text)).setTextColor(fontDarkColor);
        ((TextView) findViewById(R.id.xgjymm_text)).setTextColor(fontDarkColor);
        ((ImageView) findViewById(R.id.xq_image)).setBackgroundResource(arrowResID);
        ((ImageView) findViewById(R.id.sdjs_image)).setBackgroundResource(arrowResID);
        ((ImageView) findViewById(R.id.yzzz_image)).setBackgroundResource(arrowResID);
        ((ImageView) findViewById(R.id.xgjymm_image)).setBackgroundResource(arrowResID);
        // These divider lookups search the whole page rather than topLayout.
        findViewById(R.id.vline2).setBackgroundColor(dividerColor);
        findViewById(R.id.vline3).setBackgroundColor(dividerColor);
        findViewById(R.id.vline4).setBackgroundColor(dividerColor);
        findViewById(R.id.vline5).setBackgroundColor(dividerColor);
        findViewById(R.id.vline6).setBackgroundColor(dividerColor);
        findViewById(R.id.vline7).setBackgroundColor(dividerColor);
        findViewById(R.id.vline8).setBackgroundColor(dividerColor);
        findViewById(R.id.vline9).setBackgroundColor(dividerColor);
        findViewById(R.id.vline10).setBackgroundColor(dividerColor);
        findViewById(R.id.line1).setBackgroundColor(dividerColor);
        int redCornerResID = ThemeManager.getDrawableRes(getContext(),
                R.drawable.wt_red_corner_button_background);
        logoutButton.setBackgroundResource(redCornerResID);
        // Every value colour is reset to the theme colour; floatLoseWinValue gets its sign colour
        // again only when new data arrives.
        totalAssetValue.setTextColor(fgColor);
        canUseBzjValue.setTextColor(fgColor);
        totalWorthValue.setTextColor(fgColor);
        canUseZjValue.setTextColor(fgColor);
        canGetValue.setTextColor(fgColor);
        floatLoseWinValue.setTextColor(fgColor);
        xqLayout.setBackgroundResource(menuBgResID);
        sdjsLayout.setBackgroundResource(menuBgResID);
        yzzzLayout.setBackgroundResource(menuBgResID);
        xgjymmLayout.setBackgroundResource(menuBgResID);
    }
 
    private void fillAssetData(final ControlMessage controlData) {
        // A null message leaves all six figures as they were.
        if (controlData != null) {
            // Each figure shows its content trimmed, or "--" when the content is null or empty.
            String assetStr = controlData.getContent(ITEM_IDS[0]);
            if (!TextUtils.isEmpty(assetStr)) {
                assetStr = assetStr.trim();
                totalAssetValue.setText(assetStr);
            }
            else {
                totalAssetValue.setText("--");
            }
            assetStr = controlData.getContent(ITEM_IDS[1]);
            // The colour is taken from the raw string before the empty check, so the "--" fallback
            // is painted as well; for null it is the dark default from getValueColor.
            int color = getValueColor(assetStr);
            if (!TextUtils.isEmpty(assetStr)) {
                assetStr = assetStr.trim();
                floatLoseWinValue.setTextColor(HexinUtils.getTransformedColor(
                        color, getContext()));
                floatLoseWinValue.setText(assetStr);
            }
            else {
                floatLoseWinValue.setTextColor(HexinUtils.getTransformedColor(color,
                        getContext()));
                floatLoseWinValue.setText("--");
            }
            assetStr = controlData.getContent(ITEM_IDS[2]);
            if (!TextUtils.isEmpty(assetStr)) {
                assetStr = assetStr.trim();
                canUseBzjValue.setText(assetStr);
            }
            else {
                canUseBzjValue.setText("--");
            }
            assetStr = controlData.getContent(ITEM_IDS[3]);
            // The same null-or-empty test as the other figures, written out by hand.
            if (assetStr == null || assetStr.equals("")) {
                totalWorthValue.setText("--");
            }
            else {
                assetStr = assetStr.trim();
                totalWorthValue.setText(assetStr);
            }
            assetStr = controlData.getContent(ITEM_IDS[4]);
            if (!TextUtils.isEmpty(assetStr)) {
                assetStr = assetStr.trim();
                canUseZjValue.setText(assetStr);
            }
            else {
                canUseZjValue.setText("--");
            }
            assetStr = controlData.getContent(ITEM_IDS[5]);
            if (!TextUtils.isEmpty(assetStr)) {
                StringBuffer rstBuffer = new StringBuffer();
                // A numeric value is treated as a ratio and shown as a percent: 0.0523 becomes
                // 5.23 before NumberFormatUtils formats it, and then "%" is appended. Non-numeric
                // text is shown as received, untrimmed.
                if (HexinUtils.isNumerical(assetStr)) {
                    double syl = Double.parseDouble(assetStr);
                    syl = 100 * syl;
                    NumberFormatUtils.formatDouble(syl, 2, true, rstBuffer);
                    rstBuffer.append("%");
                    assetStr = rstBuffer.toString();
                }
                canGetValue.setText(assetStr);
            }
            else {
                canGetValue.setText("--");
            }
        }
    }

    /**
     * Picks the colour by sign: "12.5" gives new_red, "-3" gives new_green, and zero, null or
     * non-numeric text keeps text_dark_color.
     */
    private int getValueColor(String value) {
        int colorID = ThemeManager.getColor(getContext(),
                R.color.text_dark_color);
        if (value != null && HexinUtils.isNumerical(value)) {
            double data = Double.valueOf(value);
            if (data > 0) {
                colorID = ThemeManager.getColor(getContext(),
                        R.color.new_red);
            }
            else if (data < 0) {
                colorID = ThemeManager.getColor(getContext(),
                        R.color.new_green);
            }
        }
        return colorID;
    }

    /**
     * Row i of datas and colors comes from ITEM_IDS[i]. A row whose data array is empty is skipped
     * and keeps its previous text.
     */
    private void fillStuffTable(final String[][] datas, final int[][] colors) {
        int length = datas.length;
        for (int i = 0; i < length; i++) {
            if (ArrayUtils.getLength(datas[i]) <= 0) {
                continue;
            }
            // When no colour rows were supplied, nothing is written for any row, so every figure
            // keeps its current text.
            if (colors != null && colors.length > 0) {
                // This fallback colour is used when the server sends -1 for the row; either value
                // then passes through getTransformedColor.
                int color = -16777216;
                if (colors[i][0] != -1) {
                    color = colors[i][0];
                }
                color = HexinUtils.getTransformedColor(color, getContext());
                String data = null;
                TextView textView = null;
                boolean isValide = true;
                // Row index picks the target view; with datas sized from ITEM_IDS, only indexes 0
                // to 5 occur when called from receive.
                switch (i) {
                    case 0:
                        textView = totalAssetValue;
                        break;
                    case 1:
                        textView = floatLoseWinValue;
                        break;
                    case 2:
                        textView = canUseBzjValue;
                        break;
                    case 3:
                        textView = totalWorthValue;
                        break;
                    case 4:
                        textView = canUseZjValue;
                        break;
                    case 5:
                        textView = canGetValue;
                        break;
                    default:
                        isValide = false;
                }
                if (isValide) {
                    data = datas[i][0];
                    // A value that parses to exactly -1 is shown as "--" and keeps its old colour.
                    if (isUselessData(data)) {
                        textView.setText("--");
                    }
                    else {
                        textView.setText(datas[i][0]);
                        textView.setTextColor(color);
                        // Row 5 first gets the raw text and is then overwritten with the
                        // percentage form when numeric, matching what fillAssetData does for the
                        // same item.
                        if (i == 5) {
                            StringBuffer rstBuffer = new StringBuffer();
                            if (HexinUtils.isNumerical(data)) {
                                double syl = Double.parseDouble(data);
                                syl = 100 * syl;
                                NumberFormatUtils.formatDouble(syl, 2, true, rstBuffer);
                                rstBuffer.append("%");
                                textView.setText(rstBuffer.toString());
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * True only for strings that parse to -1.0, such as "-1" or "-1.00"; null and non-numeric text
     * count as usable.
     */
    public boolean isUselessData(String string_object) {
        boolean useless = false;
        try {
            if (string_object != null
                    && Double.parseDouble(string_object) == -1.0)
            {
                useless = true;
            }
        }
        catch (NumberFormatException ex) {
            useless = false;
        }
        return useless;
    }

    @Override
    public void receive(DataStruct data) {
        // Each branch pulls what it needs from the message first, then posts the view work so that
        // views are changed on the UI thread.
        if (data instanceof ControlMessage) {
            final ControlMessage controlData = (ControlMessage) data;
            post(new Runnable() {
                @Override
                public void run() {
                    fillAssetData(controlData);
                }
            });
        }
        else if (data instanceof StuffTableStruct) {
            // Rows and colours are copied out of the table before posting, so the Runnable works
            // on a fixed snapshot rather than on the table itself.
            final StuffTableStruct table = (StuffTableStruct) data;
            int itemLength = ITEM_IDS.length;
            final String[][] datas = new String[itemLength][];
            final int[][] colors = new int[itemLength][];
            for (int i = 0; i < itemLength; i++) {
                datas[i] = table.getData(ITEM_IDS[i]);
                colors[i] = table.getDataColor(ITEM_IDS[i]);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    fillStuffTable(datas, colors);
                }
            });
        }
        else if (data instanceof NoticeMessage) {
            final NoticeMessage notice = (NoticeMessage) data;
            final int code = notice.getCode();
            final String title = notice.getTitle();
            final String message = notice.getMessage();
            post(new Runnable() {
                @Override
                public void run() {
                    showMessageDialog(code, title, message);
                }
            });
        }
    }

    private void showMessageDialog(final int code, String title, String message) {
        // Code 3000 replaces the server title and message with local strings, and its OK button
        // goes to the option login page; for other codes the dialog only shows the server text.
        if (code == 3000) {
            title = getResources().getString(R.string.system_info);
            message = getResources().getString(R.string.weituo_login_out);
        }
        String okString = getResources().getString(R.string.label_ok_key);
        ComponentDialog dialog = DialogUtils.createDialog(getContext(),
                title, message, okString);
        dialog.findViewById(R.id.ok_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (code == 3000) {
                            MiddlewareProxy.gotoQiQuanLoginPage();
                        }
                    }
                });
        dialog.show();
    }

    public int OnNotifyProcess(String msg) {
        return 0;
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        // The waiting option action is sent before the theme is applied.
        sendStatusRequest();
        applyTheme();
    }

    private void sendStatusRequest() {
        RuntimeDataManager dataManager = MiddlewareProxy.getmRuntimeDataManager();
        // Only a waiting OptionSelection of type 7, 8 or 9 leads to action 3616, with the
        // selection as parameter 49; the jy button sends the same action id without a parameter.
        if (dataManager != null && dataManager.getPendingOption() != null
                && dataManager.getPendingOption() instanceof OptionSelection)
        {
            OptionSelection optionSelection = (OptionSelection) dataManager.getPendingOption();
            if (dataManager.getPendingOptionType() == 7 || dataManager.getPendingOptionType() == 8
                    || dataManager.getPendingOptionType() == 9) {
                ActionRequest actionRequest = new ActionRequest(0, 3616);
                actionRequest.addParam(new ActionParam(49, optionSelection));
                MiddlewareProxy.executorAction(actionRequest);
            }
        }
    }

    @Override
    public void onRemove() {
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
    public void parseRuntimeParam(RuntimeParam runtimeParam) {
    }

    @Override
    public void request() {
        // Uses the instance id from initViews; the title-bar refresh button sends the identical
        // request.
        MiddlewareProxy.request(3601, 22053, requestId, "");
    }

    @Override
    public void onClick(View v) {
        // Each known view maps to one action; any other id leaves request null, and nothing is
        // sent.
        int id = v.getId();
        ActionRequest request = null;
        switch (id) {
            case R.id.xq_layout:
                request = new ActionRequest(0, 3606);
                break;
            case R.id.sdjs_layout:
                request = new ActionRequest(0, 3607);
                break;
            case R.id.yzzz_layout:
                request = new ActionRequest(0, 3611);
                break;
            case R.id.chengjiao_tv:
                // Both list entries open 3602 as a multi-action, passing the sub-page both to the
                // constructor and as parameter 5; they differ only in 3604 versus 3603.
                request = new MultiActionRequest(0, 3602, 3604);
                request.addParam(new ActionParam(5, 3604));
                request.setControlId(3602);
                break;
            case R.id.weituo_tv:
                request = new MultiActionRequest(0, 3602, 3603);
                request.addParam(new ActionParam(5, 3603));
                request.setControlId(3602);
                break;
            case R.id.jy_btn:
                request = new ActionRequest(0, 3616);
                break;
            case R.id.xgjymm_layout:
                request = new ActionRequest(0, 3615);
                break;
            case R.id.logout_btn:
                // Before the logout action is sent, the current account's callback is cleared, but
                // only when that account is an AccountUtil.
                PositionEntry user = AccountRepository.getInstance().getCurrent();
                if (user instanceof AccountUtil) {
                    ((AccountUtil) user).setCallback((AccountCallback) null);
                }
                request = new ActionRequest(0, 2635);
                break;
            default:
                break;
        }
        if (request != null) {
            MiddlewareProxy.executorAction(request);
        }
    }

    @Override
    public TitleStruct getTitleStruct() {
        // Each call builds a new refresh button; its click reads requestId when it fires, so it
        // sends 0 if initViews failed to get an id.
        final TitleStruct jyTitleStruct = new TitleStruct();
        View freshBtn = ViewFactory.createTitleBarImage(getContext(),
                R.drawable.hk_refresh_img);
        freshBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MiddlewareProxy.request(3601, 22053, requestId, "");
            }
        });
        jyTitleStruct.setRightView(freshBtn);
        return jyTitleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        // The bottom bar stays hidden on this page.
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }

}
