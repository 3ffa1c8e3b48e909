/*
 * Shows a list of stock subscription records, each with its apply, number-allocation and
 * lottery-result stage, for the current user. request() asks the middleware for the list.
 * receive() decodes the GBK bytes, parses the JSON into ApplyInfo rows and posts the result to the
 * main-looper handler, which calls refreshView(). Parsing also copies the shared tip and switch
 * values from each entry's extend object into fields, and refreshView, initSwitchView and
 * setOpenNotification read those fields afterwards. When the list is non-empty, a footer row holds
 * a notification switch. SwitchQueryTask reads the switch status from the server and SwitchSetTask
 * writes it when the user toggles it.
 */
package com.evtanix.android.weituo.apply;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.TitleBarTextView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.HXSwitchButtonNew;
import com.evtanix.exception.QueueFullException;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountInfo;
import unnamed.AccountManager;
import unnamed.ActionParam;
import unnamed.BaseMessage;
import unnamed.ConfirmDialog;
import unnamed.DataReceiver;
import unnamed.DialogFactory;
import unnamed.ErrorMessage;
import unnamed.ErrorLogger;
import unnamed.FrameActionRequest;
import unnamed.InstanceManager;
import unnamed.StatisticsReporter;
import unnamed.StringResolver;
import unnamed.TitleBarFactory;
import unnamed.TitleStruct;
import unnamed.TitleStructBuilder;
import unnamed.ComponentContainer;
import unnamed.ResourceMessage;
import unnamed.ApplyDataManager;
import unnamed.PreferenceUtils;
import unnamed.ReportEvent;

/**
 * The component registers itself through getInstanceId each time request() sends a query. onRemove
 * unregisters it together with any task receivers that were created.
 */
public class WeituoStockApplyQuery extends BaseComponent implements ComponentContainer, DataReceiver, View.OnClickListener{
    
    /**
     * 股票申购查询列表
     * 配号和中签 查询
     */
    private ApplyQueryList listView;
    /**
     * 申购查询数据对象列表
     */
    private List<ApplyInfo> applyInfoList = new ArrayList<ApplyInfo>();

    /**
     * Supplies one full-height row showing noApplyText whenever the parsed list is empty.
     */
    private EmptyAdapter emptyAdapter = new EmptyAdapter();

    private Button transferButton;

    private View divider;

    private View dividerTwo;

    private TextView accountInfoView;

    private TextView currentAccountView;

    private View topAccountLayout;

    /**
     * 标记是否有提示弹窗
     */
    private boolean helpTipsShown = false;

    /**
     * 判断是否有网络数据未返回，避免重复请求数据
     */
    private boolean dataLoaded = false;

    /**
     * These are overwritten from the extend object of every parsed entry, so the last entry that
     * reaches its extend object decides the values. They keep their old values when a reply yields
     * no entries.
     */
    private String zqPushContent, zqPushTitle, preZQSwitchContent, preZQSwitchTitle;

    private String zqTip;

    private HXSwitchButtonNew switchButton;

    /**
     * When this is 1, refreshView shows the transfer button and puts the tip in
     * currentAccountView. Any other value puts the tip in accountInfoView and hides the button.
     */
    private int yinZhengSwitch;
    /**
     * This is read with equals() in initSwitchView. That call only happens for a non-empty list,
     * and every entry that reached the list has already set this field.
     */
    private String preZQSwitch;

    /**
     * This is the text of the empty-list row. Handler case 2 replaces it with the server's message
     * when the error id is 3004 and the content is non-empty, and the replacement stays in effect
     * for later empty lists.
     */
    private String noApplyText = getResources().getString(R.string.noapply_thesedays);

    /**
     * The footer is inflated once and reused, and refreshView removes it and adds it back on each
     * non-empty refresh. switchButton and the notification row are looked up inside it, so
     * setOpenNotification depends on it existing.
     */
    private View footerView;

    /**
     * Created lazily in initSwitchView and reused for every refresh. onRemove unregisters it and
     * sets it to null.
     */
    private SwitchQueryTask queryTask;

    /**
     * Created lazily the first time the switch is toggled, then reused for later toggles.
     */
    private SwitchSetTask notifySwitchTask;

    /**
     * Runs on the main looper, so replies that reach receive() on any thread update the views
     * here. what codes: 1 is the parsed list, 2 is an ErrorMessage, 3 is the switch-status JSON and 4
     * is a failed switch query.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    dataLoaded = true;
                    // The parsed list replaces the field as a whole, so the adapter created in
                    // refreshView reads this new list object.
                    applyInfoList = (ArrayList<ApplyInfo>) msg.obj;
                    refreshView();

                    break;
                case 2:
                    dataLoaded = true;
                    ErrorMessage errorData = (ErrorMessage) msg.obj;
                    int id = errorData.getId();
                    String message = errorData.getContent();
                    // On an error the old rows are cleared, so refreshView falls into the empty
                    // branch and shows noApplyText.
                    applyInfoList.clear();

                    // Id 3004 changes only the empty-row text, and id 3005 also opens a confirm
                    // dialog. Any other id just shows the empty list.
                    if (id == 3004 && !TextUtils.isEmpty(message)) {
                        noApplyText = message;
                    } else if(id == 3005){
                        showErrorDialog(message);
                    }

                    refreshView();
                    break;
                case 3:
                    // The status is applied first and the change listener is attached second, so
                    // the listener is absent while setCheckView sets the checked state.
                    setCheckView((String) msg.obj);
                    setSwitchListener();
                    break;
                case 4:
                    if (switchButton != null){
                        // A reply other than a ResourceMessage hides the switch. The notification
                        // row keeps whatever state it had.
                        switchButton.setVisibility(GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public WeituoStockApplyQuery(Context context){
        super(context);
    }

    public WeituoStockApplyQuery(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        // The views are looked up only after inflation, so initViews cannot run in the
        // constructor.
        initViews();
    }

    @Override
    public void onRemove(){
        super.onRemove();
        // resetState runs first, while listView and topAccountLayout are still available to it.
        resetState();
        InstanceManager.unregister(this);
        // Posted replies are dropped before the reference is cleared, so no queued message reaches
        // handleMessage after removal.
        handler.removeCallbacksAndMessages(null);
        handler = null;

        if (queryTask != null) {
            InstanceManager.unregister(queryTask);
            queryTask = null;
        }

        if (notifySwitchTask != null) {
            InstanceManager.unregister(notifySwitchTask);
            notifySwitchTask = null;
        }

        if (switchButton != null) {
            // The switch listener is detached so that the closure held by the footer's button lets
            // go of this component.
            switchButton.setOnChangedListener(null);
        }
    }

    private void initViews(){
        listView = (ApplyQueryList) findViewById(R.id.listview);
        listView.setDivider(null);

        transferButton = (Button) findViewById(R.id.zhuanzhangbtn);
        transferButton.setOnClickListener(this);
        divider = findViewById(R.id.divider);
        dividerTwo = findViewById(R.id.dividertwo);
        accountInfoView = (TextView) findViewById(R.id.myaccountinfo);
        currentAccountView = (TextView) findViewById(R.id.mycurrentaccount);
        topAccountLayout = findViewById(R.id.topmyaccount);

        // The footer is inflated with no parent, so it takes no layout params from the list until
        // addFooterView attaches it.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.yuzhongqian_query,null);
    }

    @Override
    public void onForeground(){
        applyTheme();
    }

    private void applyTheme(){

        // The theme is reapplied every time the component comes to the foreground, so colors
        // follow the current theme without rebuilding the list.
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_global_bg_color));
        transferButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.yyb_map_btn_background));
        currentAccountView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_tip_color));
        divider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        dividerTwo.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        accountInfoView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_tip_color));
        topAccountLayout.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_query_content_color));

        // Conditions are checked left to right, so switchButton, which is assigned only in
        // initSwitchView for a non-empty list, is read only when the list has rows. The
        // notification row appears only when the switch is on, checkOp with op 11 returns false
        // and the API level is 19 or higher.
        if (!applyInfoList.isEmpty() && switchButton.isChecked() && !HexinUtils.checkOp(getContext(), 11) && Build.VERSION.SDK_INT >= 19 ){
            setOpenNotification(true);
        }else{
            setOpenNotification(false);
        }
    }

    private void reportHelpEvent(int clientEid, String code) {
        // The method maps a client event id to a statistics key. For example, 10003 with code
        // "123456" gives "jiaoyi_ipo_chaxun.details.123456", while 10001 and 10002 ignore the
        // code. Any unlisted id leaves event null, and nothing is reported.
        String event = null;
        if (clientEid == 10001) {
            event = String.format("jiaoyi_ipo_chaxun.%s", "help");
        } else if (clientEid == 10002) {
            event = String.format("jiaoyi_ipo_chaxun.%s", "buqi");
        } else if (clientEid == 10000) {
            event = String.format("jiaoyi_ipo_chaxun.%s", String.format("dess.%s", code));
        } else if (clientEid == 10003) {
            event = String.format("jiaoyi_ipo_chaxun.%s", String.format("details.%s", code));
        } else if (clientEid == 10004) {
            event = String.format("jiaoyi_ipo_chaxun.%s", String.format("desp.%s", code));
        }
        
        if (!TextUtils.isEmpty(event)) {
            StatisticsReporter.reportEvent(1, event, null, false);
        }
    }
    
    /**
     * 打开新股申购帮助页面
     */
    private void openHelpPage(){
        String url = StringResolver.getInstance().getString(R.string.wt_stock_apply_help_url);
        String BrowserName = getResources().getString(R.string.apply_stock_help);
        // The browser entity is passed under ActionParam key 19, the same key used for the other
        // page URLs in this class.
        FrameActionRequest requset = new FrameActionRequest(1, 2804);
        requset.setParam(new ActionParam(19, CommonBrowserLayout.createCommonBrowserEnity(BrowserName, url ,"no")));
        MiddlewareProxy.executorAction(requset);
        // The help page opens before the event is reported, so the report happens even when the
        // help click comes from the title bar.
        reportHelpEvent(10001, null);
    }

    @Override
    public TitleStruct getTitleStruct(){
        TitleStructBuilder builder = new TitleStructBuilder();
        
        builder.setTitle(getContext().getString(R.string.weituo_firstpage_xgsg_text));
        
        TitleBarTextView helpView = null;
        // Until the preference flag is saved as true, the help button gets a badge and
        // helpTipsShown is set. onClick saves the flag, so titles built after that use the plain
        // text view.
        if (!PreferenceUtils.getBoolean("sp_weituo_popup_state", "apply_help_tips", false)) {
            helpTipsShown = true;
            int drawableResId = ThemeManager.getDrawableRes(getContext(), R.drawable.ipo_new_bg);
            helpView = TitleBarFactory.createTextViewWithBadge(getContext(), getResources().getString(R.string.apply_stock_help),
                    1, WeituoStockApplyQuery.this, drawableResId, "新规");
        }else{
            helpTipsShown = false;
            helpView = TitleBarFactory.createTextView(getContext(), getResources().getString(R.string.apply_stock_help),
                    1, WeituoStockApplyQuery.this);
        }
        builder.setRightView(helpView);
        return builder.build(getContext());
    }

    @Override
    public void onClick(View v){
        if (v == transferButton) {
            // Clearing the flag lets the next request() query the list again after the transfer
            // page returns.
            dataLoaded = false;
            MiddlewareProxy.executorAction(new FrameActionRequest(1, 2621));
            reportHelpEvent(10002, null);
        } else {
            if (helpTipsShown) {
                // The flag is saved only while the badge is shown, so later help clicks skip the
                // preference write.
                PreferenceUtils.putBoolean("sp_weituo_popup_state", "apply_help_tips", true);
                ApplyDataManager.getInstance().setApplyTipEnabled(false);
            }
            openHelpPage();
        }
    }

    @Override
    public boolean getBottomVisiable(){
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item){
        return false;
    }

    @Override
    public void onComponentContainerForeground(){

    }

    @Override
    public void onComponentContainerBackground(){

    }

    @Override
    public void onComponentContainerRemove(){

    }

    /**
     * 解析json数据，生成ApplyInfo对象列表
     */
    public List<ApplyInfo> parseTableSructToApplyInfoArr(String applyInfoArrStr){
        // The method always returns a list and never null. Empty input, or JSON that fails at the
        // first entry, gives an empty list.
        ArrayList<ApplyInfo> applyInfoArr = new ArrayList<WeituoStockApplyQuery.ApplyInfo>();
        if (!TextUtils.isEmpty(applyInfoArrStr)) {
            try {
                // The catch sits outside the loop, so an entry missing any of the five nested
                // objects ends parsing there. Entries added before that point are still returned.
                JSONArray jArr = new JSONArray(applyInfoArrStr);
                int jArrLength = jArr.length();
                for (int i = 0; i < jArrLength; i++) {
                    JSONObject jobj = jArr.getJSONObject(i);
                    ApplyInfo aInfo = new ApplyInfo();

                    JSONObject stockInfoJsonObj = jobj.getJSONObject("stockInfo");
                    JSONObject sgInfoJsonObj = jobj.getJSONObject("sgInfo");
                    JSONObject phInfoJsonObj = jobj.getJSONObject("phInfo");
                    JSONObject zqInfoJsonObj = jobj.getJSONObject("zqInfo");
                    JSONObject ext = jobj.getJSONObject("extend");

                    // optString returns "" for missing keys, and optInt returns -1 for a missing
                    // type, which the adapter treats like any unknown type.
                    aInfo.code = stockInfoJsonObj.optString("code");
                    aInfo.name = stockInfoJsonObj.optString("name");
                    aInfo.price = stockInfoJsonObj.optString("price");

                    aInfo.sgType = sgInfoJsonObj.optInt("type", -1);
                    aInfo.sgDate = sgInfoJsonObj.optString("date");
                    aInfo.sgMsg = sgInfoJsonObj.optString("msg");

                    aInfo.phType = phInfoJsonObj.optInt("type", -1);
                    aInfo.phDate = phInfoJsonObj.optString("date");
                    aInfo.phMsg = phInfoJsonObj.optString("msg");

                    aInfo.zqType = zqInfoJsonObj.optInt("type", -1);
                    aInfo.zqDate = zqInfoJsonObj.optString("date");
                    aInfo.zqMsg = zqInfoJsonObj.optString("msg");

                    // These shared fields are written even for entries that isValid() later
                    // rejects.
                    zqTip = ext.optString("zqTip");
                    yinZhengSwitch = ext.optInt("yinZhengZhuanZhangSwitch");
                    preZQSwitch = ext.optString("preZQQuerySwitch");
                    zqPushContent = ext.optString("zqPushLocalSetContent");
                    preZQSwitchTitle = ext.optString("preZQQuerySwitchTitle");
                    aInfo.webZqEntryContent = ext.optString("webZQQueryRuKouContent");
                    aInfo.webZqEntry = ext.optInt("webZQQueryRuKou");

                    zqPushTitle = ext.optString("zqPushLocalSetTitle");
                    preZQSwitchContent = ext.optString("preZQQuerySwitchContent");

                    // Only entries with a non-empty code and a non-empty price become rows.
                    if (aInfo.isValid()) {
                        applyInfoArr.add(aInfo);
                    }
                }
            } catch (JSONException e) {
                ErrorLogger.logException(e);
            }
        }
        return applyInfoArr;
    }

    @Override
    public void receive(BaseMessage data){
        if (data instanceof ResourceMessage) {
            // The bytes are decoded as GBK and parsed here, so only the finished list crosses over
            // to the main thread.
            byte[] resultdata = ((ResourceMessage) data).getData();
            try {
                String resultStr = new String(resultdata, "gbk");
                ErrorLogger.debug("WeituoStockApply", "query receive = " + resultStr);
                // This local variable hides the field of the same name. The field is replaced only
                // when the handler runs case 1.
                List<ApplyInfo> applyInfoList = parseTableSructToApplyInfoArr(resultStr);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = applyInfoList;
                handler.sendMessage(msg);
            } catch (UnsupportedEncodingException e) {
                ErrorLogger.logException(e);
            }
        } else if (data instanceof ErrorMessage) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = data;
            handler.sendMessage(msg);
        }

    }

    @Override
    public void request(){
        // The flag blocks repeat queries until a reply has been handled, and the transfer click or
        // resetState clears it again. A new instance id is registered on every request that is
        // sent.
        if (!dataLoaded) {
            MiddlewareProxy.request(2664, 22521, getInstanceId(this), "ctrlcount=1\nctrlid_0=2093\nctrlvalue_0=1");
        }
    }
    
    /**
     * 重置状态
     */
    private void resetState(){
        // Clearing the flag means the next request() sends a fresh query, and hiding the views
        // stops stale rows from showing in the meantime.
        dataLoaded = false;
        applyInfoList.clear();
        listView.setVisibility(View.INVISIBLE);
        topAccountLayout.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Returns the registered id, or -1 when the InstanceManager queue is full. In that case the
     * exception is only logged and the request goes out with -1.
     */
    public int getInstanceId(DataReceiver receiver){
        int id = -1;
        try{
            id = InstanceManager.register(receiver);
        }catch(QueueFullException e){
            ErrorLogger.logException(e);
        }
        return id;
    }
    
    /**
     * 根据数据更新界面
     */
    private void refreshView(){
        // An empty list hides the account bar, the current-account tip, the transfer button and
        // the second divider. The zqTip block below can show some of these again.
        if(applyInfoList.isEmpty()){
            topAccountLayout.setVisibility(View.GONE);
            listView.setAdapter(emptyAdapter);
            currentAccountView.setVisibility(GONE);
            transferButton.setVisibility(GONE);
            dividerTwo.setVisibility(GONE);
        }else{
            topAccountLayout.setVisibility(View.VISIBLE);
            // The footer is removed before it is added back, so repeated refreshes never stack
            // copies of it. The listener is detached until handler case 3 attaches it again.
            if (listView.getFooterViewsCount() > 0) {
                if (switchButton != null) {
                    switchButton.setOnChangedListener(null);
                }
                listView.removeFooterView(footerView);
            }
            initSwitchView();
            // The footer is added before the new adapter is set, which is the order older ListView
            // versions require.
            listView.addFooterView(footerView);
            ApplyInfoAdapter applyInfoAdapter = new ApplyInfoAdapter();
            listView.setAdapter(applyInfoAdapter);
        }
        listView.setVisibility(View.VISIBLE);
        // zqTip stays null only until a reply has been parsed. After that it is at least "",
        // because optString never returns null.
        if(zqTip!=null){
            if(yinZhengSwitch == 1){
                transferButton.setVisibility(VISIBLE);
                accountInfoView.setVisibility(GONE);
                currentAccountView.setVisibility(VISIBLE);
                currentAccountView.setText(getZqTipText() );
                divider.setVisibility(VISIBLE);
                dividerTwo.setVisibility(GONE);
            }else{
                transferButton.setVisibility(GONE);
                accountInfoView.setVisibility(VISIBLE);
                currentAccountView.setVisibility(GONE);
                accountInfoView.setText(getZqTipText());
                divider.setVisibility(GONE);
                dividerTwo.setVisibility(VISIBLE);
            }
        }
    }

    private CharSequence getZqTipText() {
        CharSequence zqText = zqTip;
        // Both markers must be present for any highlighting. Only the first <red> and the first
        // </red> are used.
        int redStart = zqTip.indexOf("<red>");
        int redEnd = zqTip.indexOf("</red>");
        if (redStart > -1 && redEnd > -1) {
            // For "ab<red>cd</red>", redStart is 2 and redEnd is 9. The plain text is "abcd", so
            // the span runs from 2 to 4 and covers "cd".
            String plainText = zqTip.replace("<red>", "").replace("</red>", "");
            // 去掉"<red>"标签后，结束位置前移5个字符
            zqText = buildHighlightText(plainText, redStart, redEnd-5, R.color.new_red);
        }
        return zqText;
    }

    private void initSwitchView(){
        View dividerView = footerView.findViewById(R.id.divide_line1);
        View dividerView2 = footerView.findViewById(R.id.divide_line2);
        RelativeLayout yzqConfig = (RelativeLayout) footerView.findViewById(R.id.yzq_config);
        TextView yzqText = (TextView) footerView.findViewById(R.id.yzq_text);
        TextView yzqDetail = (TextView) footerView.findViewById(R.id.yzq_detail);
        switchButton = (HXSwitchButtonNew) footerView.findViewById(R.id.yzq_button);

        dividerView.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.list_divide_color));
        dividerView2.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.list_divide_color));
        yzqConfig.setBackgroundColor(ThemeManager.getColor(getContext(),R.color.apply_query_content_color));
        yzqText.setTextColor(ThemeManager.getColor(getContext(),R.color.apply_query_text_color));
        yzqDetail.setTextColor(ThemeManager.getColor(getContext(),R.color.apply_query_text_tip_color));

        // The switch row shows only when the server flag is "1" and both the title and the content
        // are non-empty. Below API 19, the full-width period is turned into a comma and an extra
        // resource sentence is appended.
        if (preZQSwitch.equals("1") && !TextUtils.isEmpty(preZQSwitchTitle) && !TextUtils.isEmpty(preZQSwitchContent)){
            String yzqDetailText = "";
            if(Build.VERSION.SDK_INT<19) {
                yzqDetailText =  preZQSwitchContent.replace("。", "，");
                yzqDetailText += getResources().getString(R.string.yuzhongqian_detail);
            }else{
                yzqDetailText = preZQSwitchContent;
            }

            yzqText.setText(preZQSwitchTitle);
            yzqDetail.setText(yzqDetailText);
            switchButton.setVisibility(VISIBLE);

            if (null == queryTask){
                queryTask = new SwitchQueryTask();
            }

            // The status query goes out on every non-empty refresh. Its reply arrives as handler
            // case 3 or case 4.
            queryTask.request();
        }else{
            switchButton.setVisibility(GONE);
        }

    }

    private void setCheckView(String jStr){
        try {
            if (switchButton != null) {
                switchButton.setVisibility(VISIBLE);
                // The expected shape is {"data":{"status":"1"}}. A missing data object or any
                // other status unchecks the switch.
                JSONObject jsonObject = new JSONObject(jStr);
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject != null && jsonObject.optString("status").equals("1")){
                    switchButton.setChecked(true);
                    // The same API 19 and op 11 test used in applyTheme decides whether the
                    // notification-settings row appears next to a checked switch.
                    if (!HexinUtils.checkOp(getContext(), 11) && Build.VERSION.SDK_INT >= 19){
                        setOpenNotification(true);
                    }else{
                        setOpenNotification(false);
                    }

                }else{
                    switchButton.setChecked(false);
                    setOpenNotification(false);
                }
            }
        } catch (JSONException e) {
        }
    }

    private void setSwitchListener(){
        if (switchButton !=null) {
            switchButton.setOnChangedListener(new HXSwitchButtonNew.OnChangedListener() {
                @Override
                public void onChanged(HXSwitchButtonNew v, boolean checkState){

                    if (null == notifySwitchTask){
                        notifySwitchTask = new SwitchSetTask();
                    }

                    String reportEventStr = "";
                    if (checkState) {
                        reportEventStr = String.format("jiaoyi_ipo_chaxun.%s", "notice.open");
                        if (!HexinUtils.checkOp(getContext(), 11) && Build.VERSION.SDK_INT >= 19) {
                            setOpenNotification(true);
                        }else {
                            setOpenNotification(false);
                        }
                        // The new state is sent to the server at once on each toggle. The event
                        // report follows, for both directions.
                        notifySwitchTask.setStatus("1");
                    } else {
                        reportEventStr = String.format("jiaoyi_ipo_chaxun.%s", "notice.close");
                        setOpenNotification(false);
                        notifySwitchTask.setStatus("0");
                    }
                    StatisticsReporter.reportEvent(1, reportEventStr, null, false);
                }
            });
        }
    }

    private void setOpenNotification(boolean flag){
        // The row is found in the footer each time this runs, so this only works after footerView
        // has been inflated.
        View dividerView = footerView.findViewById(R.id.divide_line3);
        View dividerView2 = footerView.findViewById(R.id.divide_line4);
        RelativeLayout yzqConfig = (RelativeLayout) footerView.findViewById(R.id.set_yzq_button);
        TextView yzqText = (TextView) footerView.findViewById(R.id.set_yzq_text);
        TextView yzqDetail = (TextView) footerView.findViewById(R.id.set_yzq_detail);

        dividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        dividerView2.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
        yzqConfig.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_query_content_color));
        yzqText.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_color));
        yzqDetail.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));

        // INVISIBLE hides the row but keeps its space in the footer layout.
        if (flag){
            dividerView.setVisibility(VISIBLE);
            dividerView2.setVisibility(VISIBLE);
            yzqConfig.setVisibility(VISIBLE);
            yzqDetail.setVisibility(VISIBLE);

            // The click listener is set only when the title and the content are both non-empty.
            // Otherwise the row appears but keeps its layout text and any earlier listener.
            if (!TextUtils.isEmpty(zqPushContent) && !TextUtils.isEmpty(zqPushTitle)){
                yzqDetail.setText(zqPushContent);
                yzqText.setText(zqPushTitle);

                yzqConfig.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view){
                        StatisticsReporter.reportEvent(1, String.format("jiaoyi_ipo_chaxun.%s", "notice.set"), null, false);
                        // Opens the system app-details screen for the given package.
                        HexinUtils.showInstalledAppDetails(getContext(),"com.evtanix.plat.android");
                    }
                });

            }

        }else{
            dividerView.setVisibility(INVISIBLE);
            dividerView2.setVisibility(INVISIBLE);
            yzqConfig.setVisibility(INVISIBLE);
            yzqDetail.setVisibility(INVISIBLE);
        }
    }

    private SpannableStringBuilder buildHighlightText(String highlightStr, int start, int end, int colorRes) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(highlightStr);
        ForegroundColorSpan cs = new ForegroundColorSpan(ThemeManager.getColor(getContext(), colorRes));
        // The span covers the range from start up to end, end excluded. SPAN_EXCLUSIVE_INCLUSIVE
        // makes text inserted at end take the color too. start and end must lie within the text,
        // or setSpan throws.
        ssb.setSpan(cs, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return ssb;
    }

    private void showErrorDialog(String errorMessage){
        // A null or empty message shows no dialog.
        if (!TextUtils.isEmpty(errorMessage)) {
            String title = getResources().getString(R.string.dialog_title_tishi);
            String ok = getResources().getString(R.string.label_ok_key);
            ConfirmDialog dialog = DialogFactory.createConfirmDialog(getContext(), title, errorMessage, ok);
            final ConfirmDialog finalDialog = dialog;
            // The OK button only dismisses the dialog.
            dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalDialog.dismiss();
                }
            });
            dialog.show();
        }
    }
    
    /**
     * 显示帮助说明弹窗
     */
    public void showHelpDialog(int clientEId,ApplyInfo applyInfo){
        TextView view = new TextView(getContext());
        view.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.apply_stock_tip_dialog_bg));
        int padding = (int) getResources().getDimension(R.dimen.apply_margin_15);
        // The padding scales one base dimension. With a 30 px base, left is 39, top is 45, right
        // is 36 and bottom is 45, and the casts truncate the fractions.
        int left = (int) (padding * 1.3);
        int top = (int) (padding * 1.5);
        int right = (int) (padding * 1.2);
        int bottom = (int) (padding * 1.5);
        view.setPadding(left, top, right, bottom);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.weituo_font_size_medium));
        view.setTextColor(ThemeManager.getColor(getContext(), R.color.question_dialog_titlebg));
        // Each line gets 1.5 px of extra spacing and a 1.3 multiplier.
        view.setLineSpacing((float) 1.5, (float) 1.3);
        
        String tipText = getResources().getString(R.string.attach_state_notsure_tips);
        if (clientEId == 10004) {
            tipText = getResources().getString(R.string.apply_state_notsure_tips);
        }
        // The highlight starts just after the first full-width colon. With no colon, indexOf gives
        // -1 and start becomes 0, so the whole text is highlighted.
        int start = tipText.indexOf("：") + 1;
        SpannableStringBuilder ssb = buildHighlightText(tipText, start, tipText.length(), R.color.query_text_black);
        //副标题颜色特殊处理一下
        if (clientEId == 10004) {
            ForegroundColorSpan cs = new ForegroundColorSpan(ThemeManager.getColor(getContext(), R.color.question_dialog_titlebg));
            // This requires the tip text to be at least 51 characters long, or setSpan throws.
            ssb.setSpan(cs, tipText.length() - 51, tipText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        view.setText(ssb);
        
        ConfirmDialog dialog = DialogFactory.createViewDialog(getContext(), view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // A null applyInfo reports an empty code.
        reportHelpEvent(clientEId, applyInfo != null ? applyInfo.code : "");
    }

    /**
     * 申购查询数据对象
     *
     */
    class ApplyInfo {
        public String name;
        public String code;
        public String price;
        public int sgType;
        public String sgDate;
        public String sgMsg;
        public int phType;
        public String phDate;
        public String phMsg;
        public int zqType;
        public String zqDate;
        public String zqMsg;
        public String webZqEntryContent;
        public int webZqEntry;

        /**
         * A row needs a non-empty code and a non-empty price. The other fields may be empty.
         */
        public boolean isValid(){
            if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(price)) {
                return true;
            }
            return false;
        }
    }
    
    class ApplyInfoAdapter extends BaseAdapter {
        
        @Override
        public int getCount(){
            // This reads the outer field on every call, so it follows the list assigned in handler
            // case 1 when refreshView builds a new adapter.
            return applyInfoList.size();
        }
        
        @Override
        public Object getItem(int position){
            return applyInfoList.get(position);
        }
        
        @Override
        public long getItemId(int position){
            return position;
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent){
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.apply_item, parent, false);
                holder = new ViewHolder();
                holder.dividerView = convertView.findViewById(R.id.listview_dividertwo);
                holder.arrowView = (ImageView)convertView.findViewById(R.id.rightarrow);
                holder.nameView = (TextView)convertView.findViewById(R.id.tvstock_name);
                holder.codeView = (TextView)convertView.findViewById(R.id.tvstock_code);
                holder.priceTipsView = (TextView)convertView.findViewById(R.id.applypricetips);
                holder.priceView = (TextView)convertView.findViewById(R.id.applyprice);
                holder.sgMsgView = (TextView)convertView.findViewById(R.id.tvshengou_info);
                holder.sgDateView = (TextView)convertView.findViewById(R.id.tvshengou_date);
                holder.applyHelpLayout = (RelativeLayout)convertView.findViewById(R.id.applyhelp_surrond);
                // These listeners are created once per inflated row. They read the position from
                // the view tag, which every bind updates, so a recycled row acts for its current
                // item.
                holder.applyHelpLayout.setOnClickListener(new OnClickListener() {
        
                    @Override
                    public void onClick(View v){
                        showHelpDialog(10004, applyInfoList.get((Integer) v.getTag()));
                    }
                });
                holder.phMsgView = (TextView)convertView.findViewById(R.id.tvpeihao);
                holder.phDateView = (TextView)convertView.findViewById(R.id.tvpeihao_date);
                holder.zqDateView = (TextView)convertView.findViewById(R.id.tvstock_sign);
                holder.attachHelpLayout = (RelativeLayout)convertView.findViewById(R.id.attachhelp_surrond);
                holder.attachHelpLayout.setOnClickListener(new OnClickListener() {
        
                    @Override
                    public void onClick(View v){
                        showHelpDialog(10000, applyInfoList.get((Integer) v.getTag()));
                    }
                });
                holder.attachHelpImageView = (ImageView)convertView.findViewById(R.id.attachhelpimageview);
                holder.zqMsgView = (TextView)convertView.findViewById(R.id.tvstock_sign_value);
                holder.applyHelpImageView = (ImageView)convertView.findViewById(R.id.helpimageview);
                holder.priceContent = (RelativeLayout)convertView.findViewById(R.id.pricecontent);
                holder.headerView = convertView.findViewById(R.id.listviewheader);
                holder.matchButton = (Button) convertView.findViewById(R.id.peihao_and_zhongqian_button);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Every bind reapplies the theme colors, because a recycled row may keep colors set
            // for a different item.
            applyHolderTheme(holder);
            holder.applyHelpLayout.setTag(position);
            holder.attachHelpLayout.setTag(position);
            convertView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.apply_query_content_color));
            final ApplyInfo ainfo = applyInfoList.get(position);
            if (ainfo != null) {
                holder.nameView.setText(ainfo.name);
                holder.codeView.setText(ainfo.code);
                holder.priceView.setText(ainfo.price);

                // This listener is replaced on every bind and captures the position as final, so
                // it always opens the detail page for the row's current item.
                holder.priceContent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplyInfo ainfo = applyInfoList.get(position);
                        String attachQueryUrl = "";
                        String code = "";
                        if (ainfo != null){
                            code = ainfo.code;
                        }
                        attachQueryUrl = String.format(getResources().getString(R.string.wt_stock_apply_detail_url),code);
                        String queryTitle = getResources().getString(R.string.weituo_firstpage_xgsg_detail);

                        FrameActionRequest actionRequest = new FrameActionRequest(1, 2932);
                        ActionParam param = new ActionParam(19, attachQueryUrl);
                        param.putExtra("title", queryTitle);
                        actionRequest.setParam(param);

                        MiddlewareProxy.executorAction(actionRequest);
                        reportHelpEvent(10003, code);
                    }
                });

                // Only sgType 1 hides the apply help icon. -1, meaning a missing type, shows it.
                if (1 == ainfo.sgType) {
                    holder.applyHelpImageView.setVisibility(View.GONE);
                } else {
                    holder.applyHelpImageView.setVisibility(View.VISIBLE);
                }
                holder.sgDateView.setText(String.format("申购（%s）：", ainfo.sgDate));
                holder.sgMsgView.setText(ainfo.sgMsg);
                
                // phType 1 colors the allocation in blue and shows its date. phType 2 hides the
                // date and shows the help icon. Any other value hides both, and each branch resets
                // the colors for recycled rows.
                if (1 == ainfo.phType) {
                    holder.phMsgView.setTextColor(ThemeManager.getColor(getContext(), R.color.blue_textcolor));
                    holder.phDateView.setTextColor(ThemeManager.getColor(getContext(), R.color.blue_textcolor));
                    holder.attachHelpImageView.setVisibility(View.GONE);
                    holder.phDateView.setText(String.format("配号（%s）：", ainfo.phDate));
                    holder.phDateView.setVisibility(View.VISIBLE);
                } else if (2 == ainfo.phType) {
                    holder.attachHelpImageView.setVisibility(View.VISIBLE);
                    holder.phDateView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_color));
                    holder.phMsgView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_color));
                    holder.phDateView.setVisibility(View.INVISIBLE);
                    holder.phDateView.setText("");
                } else {
                    holder.phDateView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_color));
                    holder.phMsgView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_color));
                    holder.attachHelpImageView.setVisibility(View.GONE);
                    holder.phDateView.setVisibility(View.INVISIBLE);
                    holder.phDateView.setText("");
                }
                holder.phMsgView.setText(ainfo.phMsg);
                
                // zqType 1 uses red and zqType 2 uses blue, and both show the date. Any other
                // value hides the date and resets the colors.
                if (1 == ainfo.zqType) {
                    holder.zqDateView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                    holder.zqMsgView.setTextColor(ThemeManager.getColor(getContext(), R.color.new_red));
                    holder.zqDateView.setText(String.format("中签（%s）：", ainfo.zqDate));
                    holder.zqDateView.setVisibility(View.VISIBLE);
                } else if (2 == ainfo.zqType) {
                    holder.zqDateView.setTextColor(ThemeManager.getColor(getContext(), R.color.blue_textcolor));
                    holder.zqMsgView.setTextColor(ThemeManager.getColor(getContext(), R.color.blue_textcolor));
                    holder.zqDateView.setText(String.format("中签（%s）：", ainfo.zqDate));
                    holder.zqDateView.setVisibility(View.VISIBLE);
                } else {
                    holder.zqDateView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_color));
                    holder.zqMsgView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_color));
                    holder.zqDateView.setVisibility(View.INVISIBLE);
                    holder.zqDateView.setText("");
                }
                holder.zqMsgView.setText(ainfo.zqMsg);

                // The match button needs webZqEntry equal to 1 and a non-empty label. Otherwise it
                // is hidden, and its old listener stays but cannot be reached.
                if (ainfo.webZqEntry == 1 && !TextUtils.isEmpty(ainfo.webZqEntryContent)){
                    holder.matchButton.setVisibility(View.VISIBLE);
                    holder.matchButton.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_color));
                    holder.matchButton.setText(ainfo.webZqEntryContent);

                    holder.matchButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ApplyInfo ainfo = applyInfoList.get(position);
                            String code = "";
                            if (ainfo != null){
                                code = ainfo.code;
                            }
                            String url = String.format("match.%s", code);
                            StatisticsReporter.report(1, url, new ReportEvent(String.valueOf(2804), url, "free_ipo_match"));
                            AccountInfo aInfo = AccountManager.getInstance().getCurrentAccount();
                            // The page needs the account id, so without a current account only the
                            // statistics report happens.
                            if (aInfo != null){
                                String queryUrl = String.format(StringResolver.getInstance().getString(R.string.wt_stock_apply_query_capital_ur),code,aInfo.getAccountId());
                                FrameActionRequest requset = new FrameActionRequest(1, 2804);
                                requset.setParam(new ActionParam(19, CommonBrowserLayout.createCommonBrowserEnity("", queryUrl)));
                                MiddlewareProxy.executorAction(requset);
                            }
                        }
                    });
                }else{
                    holder.matchButton.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
        
        class ViewHolder {
            public View dividerView;
            public ImageView arrowView;
            public TextView nameView;
            public TextView codeView;
            public TextView priceTipsView;
            public TextView priceView;
            public TextView sgMsgView;
            public TextView sgDateView;
            public TextView phMsgView;
            public TextView phDateView;
            public ImageView attachHelpImageView;
            public TextView zqDateView;
            public TextView zqMsgView;
            public ImageView applyHelpImageView;
            public RelativeLayout priceContent;
            public View headerView;
            RelativeLayout applyHelpLayout;
            RelativeLayout attachHelpLayout;
            public Button matchButton;
        }

        private void applyHolderTheme(ViewHolder holder) {
            if (holder != null) {
                holder.dividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
                // The color of each view is read again from ThemeManager here, so rows follow the
                // current theme as they are rebound.
                holder.arrowView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.blue_arrow));
                holder.nameView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_color));
                holder.codeView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_color));
                holder.priceTipsView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_color));
                holder.priceView.setTextColor(ThemeManager.getColor(getContext(), R.color.apply_query_text_color));
                holder.sgMsgView.setTextColor(ThemeManager.getColor(getContext(), R.color.blue_textcolor));
                holder.sgDateView.setTextColor(ThemeManager.getColor(getContext(), R.color.blue_textcolor));
                holder.attachHelpImageView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.question_xmlbg));
                holder.applyHelpImageView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.question_xmlbg));
                holder.headerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.query_recordbg));

                holder.matchButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.ph_zq_bt_okbg));
            }
        }
    }
    
    class EmptyAdapter extends BaseAdapter {
        
        @Override
        public int getCount(){
            // Always one row, so the list shows the message instead of appearing blank.
            return 1;
        }
        
        @Override
        public Object getItem(int position){
            return null;
        }
        
        @Override
        public long getItemId(int position){
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            // The row fills the screen below the status bar and the two title bars. For example, a
            // 1920 px window minus 60, 120 and 130 gives 1610 px.
            int height = (int) (HexinUtils.getWindowHeight() - HexinUtils
                    .getStatusBarHeight(getContext()) - getResources().getDimension(R.dimen.weituo_title_bar_height) - getResources().getDimension(
                    R.dimen.titlebar_height));
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);
            textView.setTextColor(ThemeManager.getColor(getContext(), R.color.query_text_black));
            textView.setTextSize(getResources().getDimension(R.dimen.weituo_font_size_smallest));
            textView.setText(noApplyText);
            // The later call in pixel units decides the final text size.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources()
                    .getDimensionPixelSize(R.dimen.dragablelist_stockname_textsize));
            return textView;
        }
    }

    class SwitchQueryTask implements DataReceiver{

        @Override
        public void receive(BaseMessage data){
            if (data instanceof ResourceMessage) {
                byte[] resultdata = ((ResourceMessage) data).getData();
                try {
                    String resultStr = new String(resultdata, "gbk");
                    Message msg = new Message();
                    msg.what = 3;
                    msg.obj = resultStr;
                    handler.sendMessage(msg);
                } catch (UnsupportedEncodingException e) {
                    ErrorLogger.logException(e);
                }
            }else{
                Message msg = new Message();
                msg.what = 4;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void request(){
            // The body has three newline-separated lines: the host, the operation URL and
            // flag=post.
            String lHttpProtocol = "Host=new_stock_switch\n";
            StringBuffer qrtzParams = new StringBuffer();
            String author = "Url="+"op=selectSwitchByUserid";
            qrtzParams.append(lHttpProtocol).append(author).append("\nflag=post");
            boolean needSendLoginInfo = true;
            boolean isSessionQuery = false;
            // Each request registers this task again through getInstanceId, and onRemove
            // unregisters it.
            MiddlewareProxy.request(4219, 1101, getInstanceId(this), qrtzParams.toString(), needSendLoginInfo, isSessionQuery);

        }
    }

    class SwitchSetTask implements DataReceiver{

        /**
         * Replies to the status write are ignored.
         */
        @Override
        public void receive(BaseMessage data){

        }

        @Override
        public void request(){

        }

        private void setStatus(String status){
            String lHttpProtocol = "Host=new_stock_switch\n";
            StringBuffer qrtzParams = new StringBuffer();
            // %1$s puts the status, "1" or "0" from the switch listener, into the URL line.
            String author = String.format("Url=op=setSwitchByUserid&status=%1$s", status);
            qrtzParams.append(lHttpProtocol).append(author).append("\nflag=post");
            boolean needSendLoginInfo = true;
            boolean isSessionQuery = false;
            MiddlewareProxy.request(4219, 1101, getInstanceId(this), qrtzParams.toString(), needSendLoginInfo, isSessionQuery);

            // The task unregisters straight after sending, so each toggle registers it again
            // through getInstanceId.
            InstanceManager.unregister(this);
        }
    }

}
