/*
 * A trading screen that shows one value from a middleware data table and offers buttons and links
 * that start further actions. When the page comes to the foreground, the first visit (tracked by a
 * shared-preference flag) opens a browser page instead of loading data. Later visits, and the
 * title-bar refresh button, register the page with InstanceRegistry and call
 * MiddlewareProxy.request. A StuffTableStruct passed to receive has its first value for fieldIndex
 * posted into textValue. initViews and initTheme run from onComponentContainerForeground, and the
 * click and data handlers use the view fields those methods fill.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.StringResolver;
import unnamed.PageLifecycle;
import unnamed.PageRuntime;
import unnamed.DataReceiver;
import unnamed.TitleStruct;
import unnamed.DialogFactory;
import unnamed.MessageDialog;
import unnamed.RequestAction;
import unnamed.ActionRequest;
import unnamed.ActionCommand;
import unnamed.RuntimeParam;
import unnamed.RuntimeParam2;
import unnamed.InstanceRegistry;
import unnamed.Message2;
import unnamed.SharedPrefs;
import unnamed.TitleButtonFactory;

public class GuoZhaiNiHuiGouFirstPage extends LinearLayout
        implements View.OnClickListener, PageLifecycle, PageRuntime, DataReceiver {
    /**
     * Sent as the first argument of MiddlewareProxy.request in requestCurrentPageData.
     */
    private int functionId = 2605; //请求第一个页面的functionId，固定是2605
    /**
     * Passed to StuffTableStruct.getData in receive, and only element 0 of the returned array is
     * displayed.
     */
    private int fieldIndex = 36625; //显示在textValue中的字段id

    /**
     * Every view field stays null until initViews runs, so initTheme, onClick and the posted
     * update in receive need that call to have happened first.
     */
    private Button buttonQuery;
    private Button buttonOrder;
    private Button buttonLoanHint;
    private TextView textRuleLink;
    private TextView textProtocolLink;
    private TextView textTitle;
    private TextView textValue;
    private TextView textNote;
    private RelativeLayout layoutTop;
    private RelativeLayout layoutBottom;
    /**
     * Compared with the stored hint counter using a strict greater-than. The counter starts at 0
     * and rises only when the dialog is shown, so reads go 0 (show, store 1), then 1 (show, store
     * 2), then 2 (jump directly). With the value 1 the dialog appears twice. The field is public
     * and non-final, so other code can change it.
     */
    public static int CHAXUN_MAX = 1;
    /**
     * Loaded in initViews and used only when building the loan-hint dialog.
     */
    private String dialogConfirmText;
    private String dialogTitle;

    public GuoZhaiNiHuiGouFirstPage(Context context) {
        super(context);
    }

    public GuoZhaiNiHuiGouFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the views in the inflated layout, points all five clickable views at this page's
     * single onClick, and caches the dialog strings. findViewById returns null for an id not in
     * the layout, and the following setOnClickListener calls need those views to exist.
     */
    private void initViews() {
        textTitle = (TextView) findViewById(R.id.textTitle);
        buttonQuery = (Button) findViewById(R.id.buttonQuery);
        buttonOrder = (Button) findViewById(R.id.button_order);
        buttonLoanHint = (Button) findViewById(R.id.button_loanhint);
        textRuleLink = (TextView) findViewById(R.id.link_rule);
        textProtocolLink = (TextView) findViewById(R.id.link_protocol);
        layoutTop = (RelativeLayout) findViewById(R.id.layoutTop);
        layoutBottom = (RelativeLayout) findViewById(R.id.layoutBottom);
        textValue = (TextView) findViewById(R.id.textValue);
        textNote = (TextView) findViewById(R.id.textNote);

        buttonOrder.setOnClickListener(this);
        buttonLoanHint.setOnClickListener(this);
        buttonQuery.setOnClickListener(this);
        textProtocolLink.setOnClickListener(this);
        textRuleLink.setOnClickListener(this);

        dialogTitle = getContext().getString(R.string.gznhg_dialog_title);
        dialogConfirmText = getContext().getString(R.string.alert_dialog_confirm);
    }

    /**
     * If InstanceRegistry.register throws QueueFullException, the stack trace is printed and 0 is
     * returned instead of a registered id. This runs on every requestCurrentPageData call.
     */
    private int getInstanceId() {
        int instanceId = 0;
        try {
            instanceId = InstanceRegistry.register(this);
        } catch (QueueFullException e) {
            e.printStackTrace();
        }
        return instanceId;
    }

    /**
     * Resolves each colour and drawable through ThemeManager for the current context, then applies
     * them to the cached views.
     */
    public void initTheme() {
        int titleTextColor = ThemeManager.getColor(getContext(), R.color.gz_nhg_title_text_color );
        int topBackgroundColor = ThemeManager.getColor(getContext(), R.color.gz_nhg_top_background);
        int bottomBackgroundColor = ThemeManager.getColor(getContext(), R.color.gz_nhg_bottom_background);
        int queryBtnBackground = ThemeManager.getDrawableRes(getContext(), R.drawable.wt_button_bg_selector_1);
        int actionBtnBackground = ThemeManager.getDrawableRes(getContext(), R.drawable.wt_button_bg_selector_2);
        int actionBtnTextColor = ThemeManager.getColor(getContext(), R.color.gz_nhg_action_btn_text_color);
        textTitle.setTextColor(titleTextColor);
        textValue.setTextColor(ThemeManager.getColor(getContext(), R.color.gz_nhg_value_text_color));
        layoutTop.setBackgroundColor(topBackgroundColor);
        layoutBottom.setBackgroundColor(bottomBackgroundColor);

        // Only a ScrollView parent gets the separator background colour, and any other parent is
        // left as it is.
        if (getParent() instanceof ScrollView) {
            ((ScrollView) getParent()).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hxtc_fengexian_background));
        }
        buttonQuery.setBackgroundResource(queryBtnBackground);
        buttonQuery.setTextColor(ThemeManager.getColor(getContext(), R.color.gz_nhg_query_text_color));

        buttonLoanHint.setTextColor(actionBtnTextColor);
        buttonOrder.setTextColor(actionBtnTextColor);
        buttonLoanHint.setBackgroundResource(actionBtnBackground);
        buttonOrder.setBackgroundResource(actionBtnBackground);
        // A shadow radius of 0 removes the text shadow layer, so the colour argument has no
        // visible effect.
        buttonOrder.setShadowLayer(0.0f, 0.0f, 0.0f, -1);
        buttonLoanHint.setShadowLayer(0.0f, 0.0f, 0.0f, -1);

        textProtocolLink.setTextColor( titleTextColor);
        textRuleLink.setTextColor( titleTextColor);

        textNote.setTextColor(titleTextColor);

        // getDimension returns pixels as a float and the cast truncates, so 10.5 px becomes 10.
        // The same value is used for top and bottom, with no horizontal padding.
        int paddingTopBottom = (int) getResources().getDimension(R.dimen.gz_nhg_btn_vertical_padding_default);
        buttonOrder.setPadding(0, paddingTopBottom, 0, paddingTopBottom);
        buttonLoanHint.setPadding(0, paddingTopBottom, 0, paddingTopBottom);
        buttonQuery.setPadding(0, paddingTopBottom, 0, paddingTopBottom);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The width dimension is used for both width and height, so the button area is square.
        LayoutParams params = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.wtweituoheader_linearLayout_width),
                getResources().getDimensionPixelSize(R.dimen.wtweituoheader_linearLayout_width));

        View refreshBtn = TitleButtonFactory.createButton(getContext(), R.drawable.simu_title_refresh_btn_style, params);
        refreshBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCurrentPageData();
            }
        });
        titleStruct.setRightView(refreshBtn);
        return titleStruct;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem arg0) {
        // Returning false leaves every menu item unhandled by this page.
        return false;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public void onComponentContainerForeground() {
        // Runs on every foreground event of the container, so the lookups, listeners and theme are
        // applied again each time.
        initViews();
        initTheme();
    }

    @Override
    public void onClick(View v) {
        // Each case only prepares an action, and the shared block at the end executes it. The
        // dialog path and the default case leave it null.
        RequestAction action = null;
        int valid = -1;
        switch (v.getId()) {
            case R.id.buttonQuery:
                action = new ActionCommand(1, 2629, 2640);
                break;
            case R.id.button_order:
                action = new ActionRequest(1, 2642);
                break;
            case R.id.button_loanhint:
                // Reads the number of times the hint dialog has been shown, defaulting to 0 when
                // nothing is stored.
                valid = SharedPrefs.getInt(getContext(), "sp_key_gznhg_chaxun_count",
                        "sp_key_gznhg_chaxun_count", 0);
                // 提示框已弹出超过CHAXUN_MAX次后直接跳转
                if (valid > CHAXUN_MAX) {
                    action = new ActionRequest(1, 2643);
                } else {
                    final View alertDialogView = inflate(getContext(), R.layout.page_gz_nhg_text, null);
                    TextView gznhgHint = (TextView) alertDialogView.findViewById(R.id.gznhg_hint);
                    gznhgHint.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
                    String gzNhgHint = getContext().getString(R.string.gz_nhg_alert_dialog_content);
                    SpannableStringBuilder style = new SpannableStringBuilder(gzNhgHint);
                    // The span starts at the first "放贷" and ends two characters after the first
                    // "帮助", covering that word. For example, with indexes 4 and 10 it covers
                    // characters 4 through 11. The content string must contain both words, with 放贷
                    // first.
                    style.setSpan(new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.gz_nhg_action_btn_text_color)),
                            gzNhgHint.indexOf("放贷"), gzNhgHint.indexOf("帮助") + 2,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    gznhgHint.setText(style);
                    alertDialogView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.hxtc_fengexian_background));
                    final MessageDialog dialog = DialogFactory.createDialog(getContext(), dialogTitle, alertDialogView, dialogConfirmText);
                    View confirmBtn = dialog.findViewById(R.id.confirm_btn);
                    // Confirming dismisses the dialog and executes the same ActionRequest(1, 2643)
                    // that the direct path uses once the counter passes CHAXUN_MAX.
                    confirmBtn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            ActionRequest action = new ActionRequest(1, 2643);
                            MiddlewareProxy.executorAction(action);
                        }
                    });
                    if (dialog != null) {
                        // The counter is stored before the dialog is shown, so a display counts
                        // even if the user never presses confirm.
                        SharedPrefs.putInt(getContext(), "sp_key_gznhg_chaxun_count",
                                "sp_key_gznhg_chaxun_count", valid + 1);
                        dialog.show();
                    }
                }
                break;
            // Both link cases build ActionRequest 2804 with a RuntimeParam of type 19 that wraps a
            // title and URL made by CommonBrowserLayout.createCommonBrowserEnity. This case uses
            // the same title and URL as the first-visit page in onForeground.
            case R.id.link_rule:
                String urlgznhg = StringResolver.getInstance().getString(R.string.guozhai_nihuigou_url);
                String jyshouyetitlegznhg = getContext().getString(R.string.jiaoyi_tab_fenshoutu);
                action = new ActionRequest(1, 2804);
                RuntimeParam params = new RuntimeParam(19,
                        CommonBrowserLayout.createCommonBrowserEnity(jyshouyetitlegznhg,urlgznhg));
                action.setRuntimeParam(params);
                break;
            case R.id.link_protocol:
                String urlndgh = StringResolver.getInstance().getString(R.string.guozhai_ningou_url);
                String jyshouyetitlengg = getContext().getString(R.string.jiaoyi_tab_ngghsm);
                action = new ActionRequest(1, 2804);
                RuntimeParam paramsbigint = new RuntimeParam(19,
                        CommonBrowserLayout.createCommonBrowserEnity(jyshouyetitlengg,urlndgh));
                action.setRuntimeParam(paramsbigint);
                break;
            default:
                break;
        }
        // Null here means either the default case or the dialog path, whose action runs from the
        // confirm listener.
        if (action != null){
            MiddlewareProxy.executorAction(action);
        }
    }

    @Override
    public void receive(final Message2 message) {
        if (message instanceof StuffTableStruct) {
            final StuffTableStruct stuffTableStruct = (StuffTableStruct) message;
            String[] valueArray = stuffTableStruct.getData(fieldIndex);
            String value = null;
            if (valueArray != null) {
                if(valueArray[0]==null)
                {
                    value = "--";
                }else{
                    value = valueArray[0];
                }
                final String innerValue = value;
                // The text update is posted so that it runs on the view's UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                         textValue.setText(innerValue);
                    }});
            }
        }
    }

    @Override
    public void request() {
    }

    public void requestCurrentPageData() {
        // A fresh registration is made for each request, and its id is passed along with
        // functionId and 1807.
        int instanceId = getInstanceId();
        MiddlewareProxy.request(functionId, 1807, instanceId, null);
    }

    @Override
    public void onPageFinishInflate() {
    }

    public int OnNotifyProcess(String message) {
        // Returns 0 whatever the message is.
        return 0;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onForeground() {
        // The flag is written before the browser action runs, so the introduction opens only once.
        // On that first visit no data is requested, and only later foreground events call
        // requestCurrentPageData.
        boolean tipShown = SharedPrefs.getBoolean(getContext(), "_sp_selfcode_tip",
                "guozhai_jiaoyi_shouye", false);
        // 首次进入时先打开说明页面
        if (!tipShown) {
            SharedPrefs.putBoolean(getContext(), "_sp_selfcode_tip",
                    "guozhai_jiaoyi_shouye", true);
            String urlgznhg = StringResolver.getInstance().getString(R.string.guozhai_nihuigou_url);
            String jyshouyetitlegznhg = getContext().getString(R.string.jiaoyi_tab_fenshoutu);
            ActionRequest  action = new ActionRequest(1, 2804);
            RuntimeParam params = new RuntimeParam(19,
                    CommonBrowserLayout.createCommonBrowserEnity(jyshouyetitlegznhg,
                            urlgznhg));
            action.setRuntimeParam(params);
            MiddlewareProxy.executorAction(action);
        }else{
            requestCurrentPageData();
        }
    }

    @Override
    public void onRemove() {
        // Removes the registration made by getInstanceId.
        InstanceRegistry.unregister(this);
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam2 arg0) {
    }

    @Override
    public void onComponentContainerBackground() {
    }

    @Override
    public void onComponentContainerRemove() {
    }
}
