/*
 * A RelativeLayout form that collects an account, trade password, com password and optional
 * dynamic password, with two spinners filled from server control messages, and sends them as a
 * binary login packet. After inflation, initViews wires each child to this object and registers it
 * with the network dispatcher. From then on, receive() drives the flow: StuffCtrlStruct messages
 * fill the spinners, ResourceStruct messages either finish the login (type 1) or carry user info
 * as XML (type 4), and ErrorMessage codes trigger prompts. While mobileLoginMode is on, touches
 * and the login button first check the app user, and the waitingCtrl flag decides whether a later
 * XML reply logs in directly or requests controls. Fields saved per yyb and account-type pair go
 * to LoginInfoStore and are reloaded whenever the selected pair changes.
 */
package com.evtanix.android.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.evtanix.android.view.BindMobile;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import unnamed.PageView;
import unnamed.MailUtil;
import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.StuffCtrlStruct;
import unnamed.ResourceStruct;
import unnamed.ErrorMessage;
import unnamed.XmlParser;
import unnamed.BaseStruct;
import unnamed.NewsStruct;
import unnamed.DataWriter;
import unnamed.AccountEmptyTask;
import unnamed.PasswordEmptyTask;
import unnamed.ShowStuffTextTask;
import unnamed.ResetLoginTask;
import unnamed.YybNullDialogTask;
import unnamed.DismissListener;
import unnamed.OkClickListener;
import unnamed.FillSpinnerTask;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.AppHolder;
import unnamed.AccountManager;
import unnamed.AppHost;
import unnamed.TradeManager;
import unnamed.UserInfo;
import unnamed.LoginInfo;
import unnamed.LoginInfoStore;
import unnamed.ActionRequest;
import unnamed.FrameOperation;
import unnamed.RuntimeParam;

/**
 * Implements the listener interfaces itself, so every child view registered in initViews reports
 * back to this one object; Component and PacketReceiver supply the page lifecycle callbacks and
 * network message delivery.
 */
public class WeituoLogin extends RelativeLayout implements PageView,
        View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener, Component, PacketReceiver
{
    private Button btnLogin;
    private EditText etAccount;
    private EditText etTradePassword;
    private EditText etComDynamicPassword;
    private EditText etComPassword;
    private CheckBox cbAccount;
    private CheckBox cbComPassword;
    private Spinner spYyb;
    private Spinner spAccount;

    private LoginInfoStore infoStore;

    /**
     * Texts of the yyb and account-type items last loaded by loadWeituoInfo2; they start empty, so
     * the first pair of selected texts that differs from them triggers a load.
     */
    private String lastYyb = "";
    private String lastAccount = "";
    /**
     * When true, a selection on spYyb in onItemSelected posts a control request; onItemSelected
     * sets it back to true after every selection, so a false value suppresses exactly one request.
     */
    private boolean skipSelect = true;
    /**
     * Starts true and becomes false only when config weituo_login_to_user_login equals 10000;
     * while true, login and touches first check the app user's guest status, mobile and mail-style
     * name.
     */
    private boolean mobileLoginMode = true;
    /**
     * Counts calls to request() that reached its first-time branch; only the constructors reset
     * it, so the guest action there fires at most once per instance.
     */
    private int requestCount = 0;
    private boolean inflated = true;

    private boolean initialized;
    /**
     * Decides what requestMobileVerify does: true makes it validate and log in, false makes it
     * post a control request. onClick and StuffCtrlStruct messages set it; initViews, onForeground
     * and the type-4 resource handler clear it.
     */
    private boolean waitingCtrl;
    /**
     * Static, so it is shared by every instance; initViews stores the view's context here, and
     * createBindMobileDialog and showDialog build their dialogs with it, so both need initViews to
     * have run.
     */
    private static Context context;

    /**
     * Both constructors reset requestCount; the one taking an AttributeSet is the one Android uses
     * when inflating from layout XML.
     */
    public WeituoLogin(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        requestCount = 0;
    }

    public WeituoLogin(Context context)
    {
        super(context);
        requestCount = 0;
    }

    /**
     * Builds the two-line text request for an account query. The account is trimmed and
     * URL-encoded in GB2312, so " ab c " ends as account=ab+c. The account must be non-null, since
     * trim() is called on it.
     */
    private String buildQueryRequest(String account)
    {
        String req = null;

        try
        {
            req = URLEncoder.encode(account.trim(), "GB2312");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            // Falls back to the raw account, untrimmed and unencoded, if the platform lacks
            // GB2312.
            req = account;
        }

        StringBuilder result = new StringBuilder();
        result.append("host=auth\r\n");
        result.append("url=verify?reqtype=query_account&notcheck=1&account=")
                .append(req);

        return result.toString();
    }

    /**
     * Looks up each child view and sets this object as its click, touch, check or selection
     * listener. Hides the fields that the config turns off, then registers with the network
     * dispatcher so that receive() gets messages; onRemove undoes that registration.
     */
    private void initViews()
    {
        if (!initialized)
        {
            context = getContext();
            View paView = findViewById(R.id.title);
            View containView = paView.findViewById(R.id.navi_title);

            if (containView instanceof TextView)
            {
                ((TextView) containView).setText(R.string.wt_login_title);
            }

            infoStore = LoginInfoStore.getInstance();

            btnLogin = (Button) findViewById(R.id.weituo_btn_login);
            btnLogin.setOnClickListener(this);

            etAccount = (EditText) findViewById(R.id.weituo_edit_account);
            etAccount.setOnClickListener(this);
            etAccount.setOnTouchListener(this);

            cbAccount = (CheckBox) findViewById(R.id.weituo_cb_account);
            cbAccount.setOnCheckedChangeListener(this);
            cbAccount.setOnTouchListener(this);

            etTradePassword = (EditText) findViewById(R.id.weituo_edit_trade_password);
            etTradePassword.setOnClickListener(this);
            etTradePassword.setOnTouchListener(this);

            etComPassword = (EditText) findViewById(R.id.weituo_edit_com_password);
            etComPassword.setOnClickListener(this);
            etComPassword.setOnTouchListener(this);

            cbComPassword = (CheckBox) findViewById(R.id.weituo_cb_com_password);
            cbComPassword.setOnCheckedChangeListener(this);
            cbComPassword.setOnTouchListener(this);

            spYyb = (Spinner) findViewById(R.id.weituo_sp_yyb);
            spYyb.setOnItemSelectedListener(this);
            spYyb.setOnTouchListener(this);

            spAccount = (Spinner) findViewById(R.id.weituo_sp_account);
            spAccount.setOnItemSelectedListener(this);

            etComDynamicPassword = (EditText) findViewById(R.id.weituo_edit_com_dynamic_password);

            // A dynamic_token value of 0, the default, hides the dynamic password field and
            // empties it, so the login packet then carries an empty dynamic password.
            if (AppCore.getConfig().getInt("dynamic_token", 0) == 0)
            {
                etComDynamicPassword.setVisibility(View.GONE);
                etComDynamicPassword.setText("");
            }

            // Hiding the com password box and field also clears the text, so saveWeituoInfo and
            // the login packet see an empty com password.
            if (AppCore.getConfig().getInt("communication_pass", 0) == 10000)
            {
                cbComPassword.setVisibility(View.GONE);
                etComPassword.setVisibility(View.GONE);
                etComPassword.setText("");
            }

            if (AppCore.getConfig().getInt("weituo_login_to_user_login", 0) == 10000)
            {
                mobileLoginMode = false;
            }

            spAccount.setOnTouchListener(this);
            waitingCtrl = false;
            AppHolder.getInstance().getNetwork().getDispatcher().addReceiver(this);
        }
    }

    /**
     * Filling runs later on the UI thread through post(); a null array leaves the spinner
     * unchanged. The skip flag goes to FillSpinnerTask together with the items and the index to
     * select.
     */
    private void fillSpinner(Spinner spinner, String[] data, int selectIndex,
            boolean skip)
    {
        if (data != null)
        {
            post(new FillSpinnerTask(this, data, spinner, selectIndex, skip));
        }
    }

    /**
     * Static setter that gives other classes access to the private skipSelect flag of the given
     * instance; it returns the value it stored.
     */
    public static boolean setSkipSelect(WeituoLogin t, boolean bool)
    {
        t.skipSelect = bool;
        return bool;
    }

    // 构造登录包
    private byte[] buildLoginPacket(String account, String tradePassword,
            String comPassword, String yyb, String accountType,
            String dynamicPassword)
    {
        // Serializes the login fields into a binary packet: header bytes 6, 2 and 0, then the yyb
        // field, then five fields each led by an index byte counting 1 to 5. Each field is a
        // writeShort length followed by the string's bytes; a null string writes only a zero
        // length. For yyb "3" and account type "0", the body starts with length 1, byte '3', index
        // 1, length 1, byte '0'. If writing throws, the exception is swallowed and null is
        // returned.
        byte[] result = null;

        Logger.debug("WeituoLogin", account + " " + yyb + " " + accountType);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataWriter dos = new DataWriter(baos);
        try
        {
            dos.writeByte(6);
            dos.writeByte(2);
            dos.writeByte(0);
            // 营业部代码
            int dataIndex = 0;
            if (yyb != null)
            {
                dos.writeShort(yyb.length());
                dos.write((yyb).getBytes());
            }
            else
            {
                dos.writeShort(0);
            }
            // 客户账号类别
            dataIndex += 1;
            dos.writeByte(dataIndex);
            if (accountType != null)
            {
                dos.writeShort(accountType.length());
                dos.write(accountType.getBytes());
            }
            else
            {
                dos.writeShort(0);
            }
            // 客户账号
            dataIndex += 1;
            dos.writeByte(dataIndex);
            if (account != null)
            {
                dos.writeShort(account.length());
                dos.write(account.getBytes());
            }
            else
            {
                dos.writeShort(0);
            }
            // 资金密码
            dataIndex += 1;
            dos.writeByte(dataIndex);
            if (tradePassword != null)
            {
                dos.writeShort(tradePassword.length());
                dos.write(tradePassword.getBytes());
            }
            else
            {
                dos.writeShort(0);
            }
            // 通讯密码
            dataIndex += 1;
            dos.writeByte(dataIndex);
            if (comPassword != null)
            {
                dos.writeShort(comPassword.length());
                dos.write(comPassword.getBytes());
            }
            else
            {
                dos.writeShort(0);
            }

            // 动态密码
            dataIndex += 1;
            dos.write(dataIndex);
            if (dynamicPassword != null)
            {
                dos.writeShort(dynamicPassword.length());
                dos.write(dynamicPassword.getBytes());
            }
            else
            {
                dos.writeShort(0);
            }

            dataIndex += 1;

            // Taken only after every field is written; the finally block closes the writer whether
            // or not writing succeeded.
            result = baos.toByteArray();
        }
        catch (Exception e)
        {

        }
        finally
        {
            try
            {
                dos.close();
            }
            catch (IOException e)
            {
            }
        }

        return result;
    }

    /**
     * When waitingCtrl is set, the mobile argument is ignored and a validated login is sent.
     * Otherwise a reqctrl=1818 control request carrying the mobile is posted; with a null mobile,
     * string concatenation makes the text read mobile=null.
     */
    private void requestMobileVerify(String mobile)
    {
        if (waitingCtrl)
        {
            if (checkInputValid())
            {
                saveWeituoInfo();
                sendLoginRequest();
            }
        }
        else
        {
            AppCore.postRequest(2616, 1803, getConnectionId(), "reqctrl=1818" + "\r\n"
                    + "mobile=" + mobile);
        }
    }

    /**
     * Gate used by onTouch. It returns false when there is no user and true whenever
     * mobileLoginMode is off. Otherwise a guest triggers action 1 and a non-guest without a mobile
     * or mail-style name triggers an account query; both cases return false, so the touch is
     * consumed.
     */
    private boolean checkLoginState()
    {
        boolean canLogin = false;

        UserInfo userInfo = AppCore.getUserInfo();

        if (userInfo == null)
        {
            return false;
        }

        if (!mobileLoginMode)
        {
            return true;
        }

        // Checked in order: guest first, then a non-empty mobile or a mail-style name. Since &&
        // binds tighter than ||, a mail-style name is enough even when the mobile is null.
        if (userInfo.isGuest())
        {
            AppCore.doAction(new ActionRequest(1, 0, false));

            canLogin = false;
        }
        else if (userInfo.getMobile() != null
                && userInfo.getMobile().length() != 0 || MailUtil.isMailAddress(userInfo.getUserName()))
        {
            canLogin = true;
        }
        else
        {
            String name = userInfo.getUserName();
            String req = buildQueryRequest(name);
            AppCore.postRequest(2016, 1002, getConnectionId(), req);

            canLogin = false;
        }

        return canLogin;
    }

    /**
     * The yyb and account-type fields carry the spinners' selected positions as decimal strings,
     * not their texts. So the third yyb item is sent as "2", and an empty spinner as "-1", which
     * is AdapterView.INVALID_POSITION.
     */
    private void sendLoginRequest()
    {
        byte[] loginPacket = buildLoginPacket(etAccount.getText().toString(),
                etTradePassword.getText().toString(), etComPassword.getText()
                        .toString(), "" + spYyb.getSelectedItemPosition(), ""
                        + spAccount.getSelectedItemPosition(),
                etComDynamicPassword.getText().toString());
        AppCore.sendData(2602, 1803, 70024, loginPacket, 0, loginPacket.length, false);
    }

    /**
     * 判断用户信息是否准备好
     */
    private boolean checkInputValid()
    {
        // Checks the account first and returns at once if it is empty, so only one prompt is
        // posted. An empty trade password posts its own prompt and yields false. Both prompts run
        // on the UI thread as posted tasks.
        boolean check = true;
        // 判断帐号
        Logger.debug("KOP", "WeituoLogin checkOK()");
        if (etAccount != null)
        {
            String account = etAccount.getText().toString();
            if (account == null || "".equals(account))
            {
                post(new AccountEmptyTask(this));

                return false;
            }
        }
        if (etTradePassword != null)
        {
            String password = etTradePassword.getText().toString();

            // "".endsWith(password) holds only when password is empty, so any non-empty password
            // passes.
            if (password == null || "".endsWith(password))
            {
                post(new PasswordEmptyTask(this));

                check = false;
            }
        }

        return check;
    }

    /**
     * 保存登录信息
     */
    private void saveWeituoInfo()
    {
        // Calls reset() on the store, then saves the selected spinner texts, which are the same
        // texts loadWeituoInfo2 later passes to find(). The account and com password are stored
        // only when their boxes are checked, otherwise as empty strings; the trade password is
        // never stored.
        infoStore.reset();
        boolean saveAccount = cbAccount.isChecked();
        boolean isRemeberCompassword = cbComPassword.isChecked();
        LoginInfo info = new LoginInfo();

        if (spYyb != null)
        {
            View yybView = spYyb.getSelectedView();
            if (yybView instanceof TextView)
            {
                info.yybName = ((TextView) yybView).getText().toString();
            }
        }

        if (spAccount != null)
        {
            View accountView = spAccount.getSelectedView();
            if (accountView instanceof TextView)
            {
                info.accountType = ((TextView) accountView).getText().toString();
            }
        }

        info.rememberAccount = saveAccount;
        info.account = "";
        if (info.rememberAccount)
        {
            info.account = etAccount.getText().toString();
        }

        info.rememberComPassword = isRemeberCompassword;
        info.comPassword = "";
        if (info.rememberComPassword)
        {
            info.comPassword = etComPassword.getText().toString();
        }

        LoginInfoStore.getInstance().save(info);
    }

    /**
     * Restores saved fields only when the selected yyb and account-type texts are both available
     * and differ from the pair last loaded. Reselecting the same pair leaves the user's edits
     * untouched.
     */
    private void loadWeituoInfo2()
    {
        Logger.begin("WeituoLogin", "loadWeituoInfo()");
        String selectedYyb = null;
        if (spYyb != null)
        {
            View yybView = spYyb.getSelectedView();
            if (yybView instanceof TextView)
            {
                selectedYyb = ((TextView) yybView).getText().toString();
            }
        }

        String selectedAccount = null;
        if (spAccount != null)
        {
            View accountView = spAccount.getSelectedView();
            if (accountView instanceof TextView)
            {
                selectedAccount = ((TextView) accountView).getText()
                        .toString();
            }
        }

        if (selectedYyb != null && selectedAccount != null)
        {
            boolean audit = true;
            audit = !lastAccount.equals(selectedAccount)
                    || !lastYyb.equals(selectedYyb);
            if (audit)
            {
                lastAccount = selectedAccount;
                lastYyb = selectedYyb;

                LoginInfo info = LoginInfoStore.getInstance().find(selectedYyb,
                        selectedAccount);
                // An entry whose account was not remembered disables the com password box, the
                // same rule onCheckedChanged enforces. With no entry, the form resets to account
                // remembered and com password not remembered.
                if (info != null)
                {
                    etAccount.setText(info.account);
                    cbAccount.setChecked(info.rememberAccount);
                    etComPassword.setText(info.comPassword);
                    if (!info.rememberAccount)
                    {
                        cbComPassword.setChecked(false);
                        cbComPassword.setEnabled(false);
                    }
                    else
                    {
                        cbComPassword.setChecked(info.rememberComPassword);
                    }
                }
                else
                {
                    etAccount.setText("");
                    etComPassword.setText("");
                    cbAccount.setChecked(true);
                    cbComPassword.setChecked(false);
                    cbComPassword.setEnabled(true);
                }

                Logger.end("WeituoLogin", "loadWeituoInfo()");
            }
        }
    }

    /**
     * Keeps the rule that the com password can only be remembered together with the account:
     * unchecking the account box also unchecks and disables the com password box.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (buttonView.getId() == R.id.weituo_cb_account)
        {
            // 根据是否记住账号来决定是否启动密码可编辑
            if (isChecked)
            {
                cbComPassword.setEnabled(true);
            }
            else
            {
                cbComPassword.setChecked(false);
                cbComPassword.setEnabled(false);
            }
        }
        else if (buttonView == cbComPassword)
        {
            // 记住密码选择框状态发生变化
        }
    }

    /**
     * Requires initViews to have filled the view fields, since each one is dereferenced without a
     * null check.
     */
    private void clearAllFocus()
    {
        btnLogin.clearFocus();
        etAccount.clearFocus();
        cbAccount.clearFocus();
        etTradePassword.clearFocus();
        etComPassword.clearFocus();
        cbComPassword.clearFocus();
        spYyb.clearFocus();
        spAccount.clearFocus();
    }

    private void showYybNullDialog()
    {
        String title = getResources().getString(R.string.system_info);
        String okBtn = getResources().getString(R.string.label_ok_key);
        String mess = getResources().getString(R.string.yinyebuisnull);
        post(new YybNullDialogTask(this, title, mess, okBtn));
    }

    /**
     * Returns -1 when InstanceManager throws, and that id is still sent with the request that
     * follows.
     */
    private int getConnectionId()
    {
        int id = -1;

        try
        {
            id = InstanceManager.getInstanceId(this);
        }
        catch (ComponentException e)
        {
            e.printStackTrace();
        }

        return id;
    }

    public int OnNotifyProcess(String bContent)
    {

        return 0;
    }

    /**
     * Inflates page_bind_mobile with the static context. If its root is a BindMobile, the root is
     * given the dialog, and a DismissListener bound to this view is set before showing.
     */
    public void createBindMobileDialog(String title)
    {
        View containView = null;
        containView = LayoutInflater.from(context).inflate(
                R.layout.page_bind_mobile, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setView(containView);

        Dialog dlg = builder.create();
        if (containView instanceof BindMobile)
        {
            ((BindMobile) containView).setDialog(dlg);
        }

        dlg.setOnDismissListener(new DismissListener(this));
        dlg.show();
    }

    /**
     * Posts the same account query as checkLoginState for a signed-in non-guest user; does nothing
     * for a null or guest user.
     */
    @Override
    public void doSpecialRequest()
    {

        UserInfo userInfo = AppCore.getUserInfo();

        if (userInfo != null && !userInfo.isGuest())
        {
            String name = userInfo.getUserName();

            String req = buildQueryRequest(name);

            AppCore.postRequest(2016, 1002, getConnectionId(), req);
        }
    }

    @Override
    public void lock()
    {

    }

    @Override
    public void onActivity()
    {

    }

    /**
     * Drops focus from every input when the page goes to the background.
     */
    @Override
    public void onBackground()
    {
        Logger.debug("KOP", "onBackground()");
        clearAllFocus();
    }

    /**
     * Only the login button acts. With mobileLoginMode off, valid input is saved and sent at once.
     * With it on, a guest is sent to action 1, and a user with a mail-style name or a mobile logs
     * in as above. Any other user sets waitingCtrl and sends an account query. Its type-4 XML
     * reply in receive() may reach requestMobileVerify, which then logs in because waitingCtrl is
     * still true.
     */
    @Override
    public void onClick(View v)
    {
        Logger.debug("KOP", "onClick");
        UserInfo userInfo = AppCore.getUserInfo();
        if (v.getId() == R.id.weituo_btn_login)
        {
            if (userInfo != null)
            {
                if (mobileLoginMode)
                {
                    if (userInfo.isGuest())
                    {
                        AppCore.doAction(new ActionRequest(1, 0, false));
                    }
                    else
                    {
                        if (MailUtil.isMailAddress(userInfo.getUserName())
                                || (userInfo.getMobile() != null && userInfo.getMobile()
                                        .length() != 0))
                        {
                            if (checkInputValid())
                            {
                                saveWeituoInfo();

                                sendLoginRequest();
                            }
                        }
                        else
                        {
                            waitingCtrl = true;
                            String name = userInfo.getUserName();

                            String req = buildQueryRequest(name);

                            // Sent with the flag argument true, unlike the postRequest used for
                            // the same query in checkLoginState and doSpecialRequest.
                            AppCore.sendRequestWithFlag(2016, 1002, getConnectionId(), req, true);
                        }
                    }
                }
                else
                {
                    if (checkInputValid())
                    {
                        saveWeituoInfo();

                        sendLoginRequest();
                    }
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        Logger.begin("WeituoLogin", "onDraw()");
        super.onDraw(canvas);
        Logger.end("WeituoLogin", "onDraw()");
    }

    /**
     * Views are wired here because findViewById finds the children only once inflation is
     * complete; clearAllFocus depends on initViews having run first.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        inflated = false;
        initViews();
        clearAllFocus();
    }

    /**
     * Each return to the foreground posts a reqctrl=2021 request and marks the trade manager
     * logged out with no account. Clearing waitingCtrl makes a later XML reply post a control
     * request instead of logging in.
     */
    @Override
    public void onForeground()
    {
        Logger.debug("WeituoLogin", "onForeground()");

        int id = getConnectionId();

        AppCore.postRequest(2680, 1817, id, "reqctrl=2021");

        AppHost globeInfo = AppHolder.getInstance();
        if (globeInfo != null)
        {
            TradeManager tm = globeInfo.getTradeManager();
            if (tm != null)
            {
                tm.setLoggedIn(false);
                tm.setAccount((String) null);
            }
        }

        clearAllFocus();

        waitingCtrl = false;
    }

    /**
     * Any selection on either spinner empties the trade password. A spYyb selection while
     * skipSelect is true posts a control request for ctrl 36609, the id whose content fills spYyb
     * in receive(), with the selected position; position 2 gives ctrlvalue_0=2. The flag is then
     * reset to true and saved info for the new pair is loaded.
     */
    @Override
    public void onItemSelected(AdapterView parent, View view, int position,
            long id)
    {

        // 内容发生变化，则清除交易密码
        etTradePassword.setText("");

        if (skipSelect && parent.getId() == R.id.weituo_sp_yyb)
        {

            // Nothing is posted while spYyb has no items.
            if (spYyb.getCount() > 0)
            {
                String reqCtrl = "reqtype=262144" + "\r\n" + "ctrlcount=1"
                        + "\r\n" + "ctrlid_0=36609" + "\r\n" + "ctrlvalue_0="
                        + spYyb.getSelectedItemPosition() + "\r\n"
                        + "reqctrl=4483";
                AppCore.postRequest(2602, 1803, getConnectionId(), reqCtrl);
            }
        }
        skipSelect = true;
        loadWeituoInfo2();
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {

    }

    @Override
    public void onPageFinishInflate()
    {

    }

    /**
     * Undoes what initViews set up: the instance registration and the dispatcher receiver.
     */
    @Override
    public void onRemove()
    {

        InstanceManager.removeInstance(this);
        AppHolder.getInstance().getNetwork().getDispatcher().removeReceiver(this);

    }

    /**
     * On ACTION_DOWN over an input, spinner or checkbox, a false from checkLoginState makes this
     * return true, which consumes the event and keeps the control from reacting; all other events
     * pass through.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN)
        {
            if (v == etAccount || v == etComPassword || v == etTradePassword || v == cbComPassword || v == cbAccount || v == spAccount || v == spYyb)
            {
                if (!checkLoginState())
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void parseRuntimeParam(RuntimeParam object)
    {

    }

    /**
     * Dispatches on the message class: ErrorMessage, StuffCtrlStruct and ResourceStruct are
     * handled, and anything else is only logged.
     */
    @Override
    public void receive(Message2 message)
    {
        Logger.begin("WeituoLogin", "receive()");
        if (message instanceof ErrorMessage)
        {
            Logger.info("AM_Speed", "WeituoLogin receive StuffTextStruct");
            ErrorMessage stuffTextStruct = (ErrorMessage) message;
            int code = stuffTextStruct.getCode();
            String title = stuffTextStruct.getTitle();
            String content = stuffTextStruct.getContent();
            Logger.info("AM_Speed", "WeituoLogin receive StuffTextStruct==title:"
                    + title);
            Logger.info("AM_Speed",
                    "WeituoLogin receive StuffTextStruct==content:" + content);
            // For frame 2012 or 2616 with code 3026, 1026 or 1013, a guest is sent to action 1 and
            // a user with a mail-style name or mobile gets the yyb-empty dialog; other users get
            // nothing here.
            if (message.getFrameId() == 2012 || message.getFrameId() == 2616)
            {
                if (code == 3026 || ((ErrorMessage) message).getCode() == 1026
                        || ((ErrorMessage) message).getCode() == 1013)
                {

                    UserInfo userInfo = AppCore.getUserInfo();

                    if (userInfo.isGuest())
                    {
                        AppCore.doAction(new ActionRequest(1, 0, false));
                    }
                    else if (MailUtil.isMailAddress(userInfo.getUserName())
                            || (userInfo.getMobile() != null && userInfo.getMobile().length() != 0))
                    { // 无营业部
                        showYybNullDialog();
                    }
                }
            }
            // Independent of the frame check: a code of 0 with both title and content shows them
            // in a dialog.
            if (code == 0 && title != null && content != null)
            {
                // 在ui线程中弹出提示
                post(new ShowStuffTextTask(this, title, content));
            }
        }
        else if (message instanceof StuffCtrlStruct)
        {
            // Receiving the controls sets waitingCtrl, so a later requestMobileVerify logs in
            // instead of asking for controls again.
            waitingCtrl = true;
            Logger.info("AM_Speed", "WeituoLogin receive StuffCtrlStruct");
            StuffCtrlStruct ctrls = (StuffCtrlStruct) message;
            String str = ctrls.getContent(36609);
            Logger.debug("KOP", "dataId = 36609" + str);
            int type = ctrls.getType(36609);
            // The low byte of the type is the index to select, and bit 0x08000000 is the skip
            // flag, so type 0x08000003 selects item 3 with skip true. The content is split on
            // newlines, one spinner item per line.
            int selectIndex = type & 0xFF;
            Logger.info("AM_Speed", "WeituoLogin receive StuffCtrlStruct content:"
                    + str);
            Logger.info("AM_Speed",
                    "WeituoLogin receive StuffCtrlStruct type:" + type);
            Logger.info("AM_Speed",
                    "WeituoLogin receive StuffCtrlStruct defaultSelect:"
                            + selectIndex);

            boolean skipCtrlRequest = (type & 0x08000000) == 0x08000000;
            if (str != null)
            {
                fillSpinner(spYyb, str.split("\n"), selectIndex,
                        skipCtrlRequest);
            }

            // The same decoding is repeated for ctrl 36610, which fills spAccount.
            str = ctrls.getContent(36610);
            Logger.debug("KOP", "dataId = 36610" + str);
            type = ctrls.getType(36610);
            selectIndex = type & 0xFF;
            skipCtrlRequest = (type & 0x08000000) == 0x08000000;
            if (str != null)
            {
                fillSpinner(spAccount, str.split("\n"), selectIndex,
                        skipCtrlRequest);
            }
            Logger.info("AM_Speed",
                    "WeituoLogin receive StuffCtrlStruct ==账户:" + str);
        }
        else if (message instanceof ResourceStruct)
        {
            Logger.info("AM_Speed", "WeituoLogin receive StuffResourceStruct ");
            ResourceStruct trs = (ResourceStruct) message;
            switch (trs.getResourceType())
            {
                // Saves the data as key.dat, switches to frame 2680 without a history entry, and
                // marks the trade manager logged in with the typed account. The current account is
                // renamed after the selected spYyb item. A non-empty account then sets trading and
                // moves on to frame 2682 in simulation or 2604 otherwise.
                case 1: // key文件
                {
                    // A null stream skips the write, but the login steps below still run.
                    OutputStream out = AppCore.openOutputStream("key.dat");
                    if (out != null)
                    {
                        try
                        {
                            out.write(trs.getData());
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            try
                            {
                                if (out != null)
                                {
                                    out.close();
                                }
                            }
                            catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }

                    FrameOperation fo = new FrameOperation(0, 2680);
                    fo.setAddToHistory(false);
                    AppCore.gotoFrame(fo);

                    TradeManager tm = AppHolder.getInstance().getTradeManager();
                    tm.setLoggedIn(true);
                    tm.setAccount(etAccount.getText().toString());
                    // The account is named by the branch that it logged in at (the first page's header).
                    if (tm.getAccount() != null && AccountManager.getInstance().getCurrentAccount() != null)
                    {
                        AccountManager.getInstance().getCurrentAccount().setAccountName(String.valueOf(spYyb.getSelectedItem()));
                    }

                    if (tm.getAccount() != null && !"".equals(tm.getAccount()))
                    {
                        tm.setTrading(true);
                        if (tm.isSimulation())
                        {
                            fo = new FrameOperation(0, 2682);
                        }
                        else
                        {
                            fo = new FrameOperation(0, 2604);
                        }

                        if (fo != null)
                        {
                            fo.setAddToHistory(false);
                            AppCore.gotoFrame(fo);
                        }
                    }

                    break;
                }
                // Parses the XML. When the result is a NewsStruct lacking any of ckemail, ckmobile
                // or code, requestMobileVerify(null) runs, waitingCtrl is cleared and the method
                // returns early, skipping the closing log call.
                case 4:
                { // xml
                    String email = null, mobile = null;
                    Logger.info(
                            "KOP",
                            "xml======WeituoLogin===>\r\n"
                                    + new String(trs.getData()));
                    BaseStruct bs = XmlParser
                            .parse(new ByteArrayInputStream(trs.getData()));
                    if (bs instanceof NewsStruct)
                    {
                        NewsStruct news = (NewsStruct) bs;
                        if (news.getValues("ckemail") == null
                                || news.getValues("ckmobile") == null
                                || news.getValues("code") == null)
                        {
                            requestMobileVerify(null);

                            waitingCtrl = false;
                            return;
                        }

                        // Only the first value of each key is used.
                        email = news.getValues("ckemail")[0];
                        mobile = news.getValues("ckmobile")[0];
                    }

                    // When the parse result is not a NewsStruct, email and mobile are still null
                    // here; they overwrite the user's values and the no-mobile branch runs.
                    UserInfo user = AppCore.getUserInfo();
                    user.setEmail(email);
                    user.setMobile(mobile);

                    if (mobile == null || mobile.length() == 0)
                    {
                        // 无绑定手机
                        post(new ResetLoginTask(this));
                    }
                    else
                    {
                        // 请求手机号验证码
                        requestMobileVerify(mobile);
                    }

                    // Cleared only after requestMobileVerify has read it, so the branch taken
                    // above depends on the value set by onClick or a control message.
                    waitingCtrl = false;
                    break;
                }
            }
        }
        else
        {
            Logger.info("AM_Speed", "WeituoLoginother==StuffBaseStruct" + message);
        }
        Logger.end("WeituoLogin", "receive()");
    }

    /**
     * Acts only while the account field is empty. With mobileLoginMode off, it sends reqctrl=1818.
     * With it on, any non-guest sends reqctrl=1803 with the user's mobile. A guest is sent to
     * action 1 only on the first call, because requestCount is never lowered.
     */
    @Override
    public void request()
    {
        Logger.begin("WeituoLogin", "request()");
        UserInfo userInfo = AppCore.getUserInfo();

        if (userInfo != null && (etAccount.getText() == null || etAccount.getText()
                .length() <= 0))
        {
            if (mobileLoginMode)
            {
                if (!userInfo.isGuest()
                        && MailUtil.isMailAddress(userInfo.getUserName()))
                {
                    AppCore.sendRequest(2616, 1803, getConnectionId(), "reqctrl=1803"
                            + "\r\n" + "mobile=" + userInfo.getMobile());
                }
                else if (requestCount == 0)
                {
                    requestCount++;
                    Logger.info("WeituoLogin", "request===>name=" + userInfo.getUserName() + "email="
                            + userInfo.getEmail() + ",mobile=" + userInfo.getMobile());
                    if (userInfo.isGuest())
                    {
                        AppCore.doAction(new ActionRequest(1, 0, false));
                    }
                    else
                    {
                        AppCore.sendRequest(2616, 1803, getConnectionId(), "reqctrl=1803"
                                + "\r\n" + "mobile=" + userInfo.getMobile());
                    }
                }
                else
                {
                    if (!userInfo.isGuest())
                    {
                        AppCore.sendRequest(2616, 1803, getConnectionId(), "reqctrl=1803"
                                + "\r\n" + "mobile=" + userInfo.getMobile());
                    }
                }
            }
            else
            {
                AppCore.sendRequest(2616, 1803, getConnectionId(), "reqctrl=1818");
            }

            Logger.end("WeituoLogin", "request()");
        }
    }

    /**
     * Uses the static context, so it needs initViews to have run; the only button is OK, wired to
     * an OkClickListener for this view.
     */
    public void showDialog(CharSequence title, CharSequence message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getResources().getString(
                R.string.button_ok), new OkClickListener(this));

        Dialog dlg = builder.create();

        dlg.show();
    }

    @Override
    public void unlock()
    {

    }
}
