/*
 * Runs the mail-address registration form. onFinishInflate binds three input fields and three
 * buttons, wires click, touch and focus listeners, and loads mail suffixes for autocomplete.
 * Pressing send checks the mail, password and confirmation in turn, stores the mail in
 * pendingMail, and registers this view with InstanceManager. It then posts a request built from a
 * resource template. receive parses the XML reply: code "0" opens the finish page with a
 * RegisterInfo carrying pendingMail, and any other code shows the server's message. Static
 * accessors expose private fields and the private query and validation methods to outside callers.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;

import unnamed.AppCore;
import unnamed.BaseStruct;
import unnamed.ByteMessage;
import unnamed.ComponentException;
import unnamed.Component;
import unnamed.InstanceManager;
import unnamed.Logger;
import unnamed.Message2;
import unnamed.MailUtil;
import unnamed.NewsStruct;
import unnamed.PacketReceiver;
import unnamed.RegisterInfo;
import unnamed.RuntimeParam;
import unnamed.StatCollector;
import unnamed.SuggestAdapter;
import unnamed.SuggestFocusListener;
import unnamed.SuggestHelper;
import unnamed.VerifyHelper;
import unnamed.XmlParser;

/**
 * 邮箱注册
 */
public class RegisterMail extends LinearLayout implements Component,
		View.OnClickListener, View.OnTouchListener, PacketReceiver {
	/**
	 * Set in initSuggestions by casting the context, so this view must be inflated inside a
	 * LoginAndRegisterActivity. It shows every validation notice and handles back and close.
	 */
	private LoginAndRegisterActivity activity;
	private AutoCompleteTextView mailEdit; //邮箱输入
	private EditText passwordEdit;         //密码输入
	private EditText passwordConfirmEdit;  //密码确认
	private Button sendButton;             //发送邮件
	private Button backButton;             //返回按钮
	private Button closeButton;            //关闭按钮	
	private ProgressBar progressBar;      //进度条
	private ImageView imageView;
	private TextView noticeView;
	private SuggestHelper suggestHelper;
	private VerifyHelper verifyHelper;    //邮箱验证
	/**
	 * Loaded from R.array.register_mail_suffix in initSuggestions. Within this class it is only
	 * read through getMailSuffixes.
	 */
	private String[] mailSuffixes;        //邮箱后缀
	/**
	 * Written just before the send request is posted and read by receive on success. Each send
	 * overwrites it, so it holds the most recently submitted address.
	 */
	private String pendingMail;           //正验证的注册邮箱

	public RegisterMail(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public RegisterMail(Context context) {
		super(context);

	}
	
    /**
     * 根据输入的用户名构建邮箱验证字符串
     * 
     * @param email 邮箱
     * @return 返回构建邮箱验证字符串
     */
    private String buildEmailQuery(String email) {
        StringBuilder builder = new StringBuilder();
    	builder.append("host=auth\r\n");
    	builder.append("url=verify?reqtype=pa_query_email&email=").append(email);
    	return builder.toString();
    }
    
    /**
     * 初始化候选邮箱
     */
    private void initSuggestions() {
    	// Called last from onFinishInflate, because mailEdit must already be bound before its
    	// threshold and adapter are set.
    	activity = (LoginAndRegisterActivity) getContext();
        mailSuffixes = getContext().getResources().getStringArray(R.array.register_mail_suffix);
        // A threshold of 1 lets the dropdown open after the first typed character instead of the
        // default two.
        mailEdit.setThreshold(1); 
        mailEdit.setFocusable(true);
        mailEdit.setAdapter(new SuggestAdapter(this, null));
    }
    
    /**
     * 检验邮箱输入
     * @return 根据邮箱输入是否有效返回不同的String字符串
     */
    private String checkMailAddress() {
        // Shows a notice and returns null for an empty or malformed address, and returns the
        // address unchanged otherwise. Outside callers reach it only through validateMailInput.
        String mail = mailEdit.getText().toString();
        
        if (mail == null || mail.length() == 0) {
        	activity.showNotice(R.string.notice, R.string.register_mail_not_null);
            return null;
        }

        if (!MailUtil.isValidEmail(mail)) {
        	activity.showNotice(R.string.notice, R.string.register_email_not_valid);
            return null;
        }
        
        return mail;
    }

	/**
	 * 构建发送邮件的请求字符串
	 * 
	 * @param mail 邮箱地址
	 * @param password 密码
	 * @return 返回填入邮箱和密码后的请求字符串
	 */
    public String getRequestStr(String mail, String password) {
        // Every '^' in the resource template is turned into '&' before the placeholders are
        // filled.
        Resources resources = getContext().getResources();
        String replacer = resources.getString(R.string.register_mail_request_text);
        char real = '^';
        char repleaced = '&';
        String request = replacer.replace(real, repleaced);
        
        // The mail is filled before the password. Swapping the two calls would swap which value
        // each fill step inserts into the template.
        String requestPlain = MailUtil.fillPlaceholder(request, mail);
        requestPlain = MailUtil.fillPlaceholder(requestPlain, password);
        return requestPlain;
    }
    
    public int getInstanceid() {
    	// Registers this view on every call and returns the id, or -1 if ComponentException is
    	// thrown. The id is sent with the request in onClick, and onRemove undoes the
    	// registration.
    	int instanceId = -1;
    	try {
    		instanceId = InstanceManager.register(this);
    	} catch (ComponentException e) {
    		e.printStackTrace();
    	}
    	return instanceId;
    }
	
	/**
	 * 处理按钮事件
	 */
	public void onClick(View view) {
		// Each failed check on the send path records "mailregister.sendmail" itself and returns
		// early, so the shared record at the end runs only for a successful send, back or close.
		StatCollector statCollector = AppCore.getStatCollector();
		String bkName = null;
		if (view.getId() == R.id.btn_send_mail) {
			bkName = "mailregister.sendmail";
			String mail = mailEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			String confirm = null;
			
			if (mail == null || mail.length() == 0) {
				activity.showNotice(R.string.notice, R.string.register_mail_not_null);
				if (statCollector != null) {
					statCollector.record("mailregister.sendmail", 
								1, StatCollector.getTimestamp());
				}
				return;
			}
			if (!MailUtil.isValidEmail(mail)) {
				activity.showNotice(R.string.notice, R.string.register_email_not_valid);
				if (statCollector != null) {
					statCollector.record("mailregister.sendmail", 
								1, StatCollector.getTimestamp());
				}
				return;
			}
			if (password == null || password.length() == 0) {
				activity.showNotice(R.string.notice, R.string.register_pwd_not_null);
				if (statCollector != null) {
					statCollector.record("mailregister.sendmail", 
								1, StatCollector.getTimestamp());
				}
				return;
			}
			// The confirmation is read only after the mail and password checks have passed.
			confirm = passwordConfirmEdit.getText().toString();
            
			if (confirm == null || confirm.length() == 0) {
				activity.showNotice(R.string.notice, R.string.register_pass_again);
				if (statCollector != null) {
					statCollector.record("mailregister.sendmail", 
								1, StatCollector.getTimestamp());
				}
				return;
			}
			// On a mismatch both password fields are cleared and focus moves to the first one, so
			// the user re-enters both values.
			if (!confirm.equals(password)) {
				activity.showNotice(R.string.notice, R.string.register_pass_not_equal);
				passwordEdit.setText("");
				passwordEdit.requestFocus();
				passwordConfirmEdit.setText("");
				if (statCollector != null) {
					statCollector.record("mailregister.sendmail", 
								1, StatCollector.getTimestamp());
				}
				return;
			}
			// Must be stored before posting so that receive can put the submitted address into
			// RegisterInfo.
			pendingMail = mail;
			
			int instanceId = getInstanceid();
			AppCore.postRequest(2017, 1003, instanceId, getRequestStr(mail, password));
			
		}
		
		// The three ids are tested in separate ifs. Since the ids differ, at most one branch runs
		// and sets bkName.
		if (view.getId() == R.id.btn_back) {
			bkName = "mailregister.back";
			activity.goBack();
		}
		
		if (view.getId() == R.id.btn_close) {
			bkName = "mailregister.close";
			activity.closePage();
		}
		
		if (statCollector != null) {
			statCollector.record(bkName, 1, StatCollector.getTimestamp());
		}
	}
	
	/**
	 * 控件初始化
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both helpers are given this view before any child view is looked up.
		suggestHelper = new SuggestHelper(this);
		 verifyHelper = new VerifyHelper(this);
		mailEdit = (AutoCompleteTextView) findViewById(R.id.register_user_edit);
		passwordEdit = (EditText) findViewById(R.id.register_password_edit);
		passwordConfirmEdit = (EditText) findViewById(R.id.register_password_confirm_edit);
		sendButton = (Button) findViewById(R.id.btn_send_mail);
		backButton = (Button) findViewById(R.id.btn_back);
		closeButton = (Button) findViewById(R.id.btn_close);
		sendButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		// The touch listener only records statistics for the three inputs.
		mailEdit.setOnTouchListener(this);
		passwordEdit.setOnTouchListener(this);
		passwordConfirmEdit.setOnTouchListener(this);
		progressBar= (ProgressBar) findViewById(R.id.progress);
		imageView = (ImageView) findViewById(R.id.image);
		noticeView = (TextView) findViewById(R.id.notice);
		OnFocusChangeListener listener = new SuggestFocusListener(this);
		mailEdit.setOnFocusChangeListener(listener);
		// Runs last because it configures mailEdit, which is bound above.
		initSuggestions();
	}

	public void lock() {

	}

	public void onActivity() {

	}

	public void onBackground() {

	}

	public void onForeground() {

	}

	public void onPageFinishInflate() {

	}

	public void onRemove() {
		// Releases the registration made by getInstanceid each time a request was sent.
		InstanceManager.unregister(this);

	}

	/**
	 * 监听各个控件的触屏
	 */
	public boolean onTouch(View view, MotionEvent event) {
		// Only ACTION_DOWN is counted, so each tap records once. Returning false leaves the event
		// unconsumed, so the field still gets focus and cursor handling.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			StatCollector statCollector = AppCore.getStatCollector();
			String bkName = null;
			
			if (view == mailEdit) {
				bkName = "mailregister.mail";
			}
			if (view == passwordEdit) {
				bkName = "mailregister.password";
			}
			if (view == passwordConfirmEdit) {
				bkName = "mailregister.passwordconfirm";
			}
			
			if (statCollector != null) {
				statCollector.record(bkName, 1, StatCollector.getTimestamp());
			}
		}
		return false;
	}

	public void parseRuntimeParam(RuntimeParam param) {

	}

	/**
	 * 解析发送邮件请求包并进行相应的操作
	 */
	public void receive(Message2 message) {
		// Only a ByteMessage with data type 4 is handled. Its bytes are XML, and only a NewsStruct
		// parse result is acted on.
		if (message instanceof ByteMessage) {//消息为byte数组
            ByteMessage byteMessage = (ByteMessage) message;
			if (byteMessage.getDataType() == 4) {
				byte[] xml = byteMessage.getData();
                Logger.debug("RegisterMail", "xml=========>" + new String(xml));
				BaseStruct base = XmlParser.parse(new ByteArrayInputStream(xml));//将xml数据转换成BaseStruct格式
				if (base instanceof NewsStruct) {
					NewsStruct newstruct = (NewsStruct) base;
					// Only the first value of each field is used.
					String code = newstruct.getValues("code")[0];
					String msg = newstruct.getValues("msg")[0];
                    Logger.debug("RegisterMail", "msg=" + msg);

					// Putting the literal first means a null code simply falls into the failure
					// branch.
					if ("0".equals(code)) { //注册成功
						// RegisterMailFinish.parseRuntimeParam reads registerMail and mail back
						// from this object.
						RegisterInfo info = new RegisterInfo(this);
						info.registerMail = this;
						info.mail = pendingMail;
						activity.showPage(R.layout.page_register_mail_finish, info, 0);
					} else { //注册失败，弹出模态窗口提示
						// A null or empty message shows nothing to the user.
						if (msg != null && msg.length() > 0) {
							activity.showMessage(msg);
						}
					}
				}
			}
		}
	}

	public void request() {

	}

	public void unlock() {

	}

	public int OnNotifyProcess(String s) {
		return 0;
	}

	/**
	 * Static bridge that lets outside code call the private query builder on a given instance.
	 */
	public static String buildEmailQueryFor(RegisterMail registerMail,
			String email) {
		return registerMail.buildEmailQuery(email);

	}

	public static ProgressBar getProgressBar(RegisterMail registerMail) {
		return registerMail.progressBar;
	}

	public static ImageView getImageView(RegisterMail registerMail) {
		return registerMail.imageView;
	}

	public static TextView getNoticeView(RegisterMail registerMail) {
		return registerMail.noticeView;
	}

	public static String validateMailInput(RegisterMail registerMail) {
		return registerMail.checkMailAddress();
	}

	public static SuggestHelper getSuggestHelper(RegisterMail helper) {
		return helper.suggestHelper;
	}

	public static AutoCompleteTextView getMailEdit(RegisterMail registerMail) {
		return registerMail.mailEdit;
	}

	public static String[] getMailSuffixes(RegisterMail registerMail) {
		return registerMail.mailSuffixes;
	}

	public static VerifyHelper getVerifyHelper(RegisterMail registerMail) {
		return registerMail.verifyHelper;
	}

	public static EditText getPasswordEdit(RegisterMail registerMail) {
		return registerMail.passwordEdit;
	}

	public static EditText getPasswordConfirmEdit(RegisterMail registerMail) {
		return registerMail.passwordConfirmEdit;
	}
}
