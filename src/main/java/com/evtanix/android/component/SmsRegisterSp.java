/*
 * A registration panel that shows the user which SMS command to send to which service number, and
 * opens the SMS composer when asked. On inflation it reads the carrier type and area from user
 * preferences and requests the command configuration from a URL. A reply arrives in handleStruct,
 * while status 4 from changeInfoStatus makes it read a local asset file in sms/ instead. Both
 * paths set command and number and post a task that puts the built tip text on the UI. The mobile
 * button sends the SMS and, if command and number are still null, tries the asset file first.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import unnamed.MailUtil;
import unnamed.AppCore;
import unnamed.ResponseHandler;
import unnamed.SmsConfigHandler;
import unnamed.BaseStruct;
import unnamed.NewsStruct;
import unnamed.UserPrefs;
import unnamed.SmsTipTask;
import unnamed.SmsFileTipTask;
import unnamed.StatCollector;
import unnamed.Component;
import unnamed.RequestHelper;
import unnamed.StructHandler;
import unnamed.Logger;
import unnamed.RuntimeParam;

public class SmsRegisterSp extends RelativeLayout implements View.OnClickListener,
		Component, StructHandler
{
	/**
	 * getRequestTag is overridable, so a subclass can change the tag this helper is built with.
	 */
	protected RequestHelper requestHelper = new RequestHelper(getContext(),
			getRequestTag());
	/**
	 * Asset folder holding one configuration file per carrier, or per carrier and area.
	 */
	private static String smsDir = "sms/";
	/*
	 * 短信格式
	 */
	private static String smsMessageFormat = "用您的手机号发送%s到%s进行注册或重置密码";
	/**
	 * 获取短信指令的参数格式，需要运营商和编码参数
	 */
	private static String paramsWithArea = "ckmobile_sp=%s&ckmobile_area=%s";
	/**
	 * 获取短信指令的参数格式，只需要运营商参数
	 */
	private static String paramsSp = "ckmobile_sp=%s";
	/**
	 * 获取短信指令返回数据处理handler
	 */
	protected ResponseHandler responseHandler;
	/**
	 * 发送短信提示
	 */
	private TextView tipView;
	/**
	 * 移动按钮按钮
	 */
	private RelativeLayout mobileButtonLayout;
	/**
	 * 返回按钮
	 */
	private Button backButton;
	/**
	 * 关闭按钮
	 */
	private Button closeButton;

	/**
	 * 客服电话
	 */
	private RelativeLayout kefuLayout;
	/**
	 * 运营商
	 */
	private String spType;
	/**
	 * 运营商编码
	 */
	private String spArea;
	/**
	 * Cast from the context in initViews, so this view must be hosted by a
	 * LoginAndRegisterActivity.
	 */
	private LoginAndRegisterActivity loginActivity;

	/**
	 * 发送短信需要的短信指令
	 */
	private String command;

	/**
	 * 发送短信需要的特服号
	 */
	private String number;

	/**
	 * Each constructor registers this view so that parsed responses from requestHelper reach
	 * handleStruct.
	 */
	public SmsRegisterSp(Context context)
	{
		super(context);
		requestHelper.setStructHandler(this);
	}

	public SmsRegisterSp(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		requestHelper.setStructHandler(this);
	}

	public SmsRegisterSp(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		requestHelper.setStructHandler(this);
	}

	@Override
	public int OnNotifyProcess(String text)
	{
		return 0;
	}

	protected String getRequestTag()
	{
		return "SmsRegisterSp";
	}

	/**
	 * Only status 4 is handled; it falls back to the asset configuration, and all other values are
	 * ignored.
	 */
	protected void onStatusChanged(int status)
	{
		switch (status)
		{
		case 4:
			loadSmsConfig();
			break;
		}
	}

	/**
	 * 发送短信指令
	 * 
	 * @param url
	 * @param text
	 */
	private void sendSms(String url, String text)
	{
		// Opens the SMS composer for the given number with the text pre-filled; the context must
		// be an Activity, and when no app can handle the intent the error is only printed.
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"
				+ url));
		smsIntent.putExtra("sms_body", text);
		try {
			((Activity) getContext()).startActivityForResult(smsIntent, 0);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置短信配置
	 * 
	 * @param is
	 */
	private void parseSmsConfig(InputStream is)
	{
		// Reads the whole stream in 1024-byte chunks and decodes it with the default charset; the
		// text must split on "#" into exactly two key=value parts, such as "cmd=X#num=Y", or
		// nothing is set. A part without "=" throws and is only logged.
		if (is != null)
		{
			try
			{
				/**
				 * 读取到byteArray输出流中
				 */
				ByteArrayOutputStream bais = new ByteArrayOutputStream();
				byte[] ss = new byte[1024];
				int len = 0;
				while (true)
				{
					len = is.read(ss);
					if (-1 != len)
					{
						bais.write(ss, 0, len);
					}
					else
					{
						break;
					}
				}
				String textStr = new String(bais.toByteArray());
				if (textStr != null)
				{
					String[] configs = textStr.split("#");
					if (configs != null && configs.length == 2)
					{
						for (int i = 0; i < configs.length; i++)
						{
							String[] str = configs[i].split("=");
							if ("cmd".equals(str[0]))
							{
								command = str[1];
							}
							else if ("num".equals(str[0]))
							{
								number = str[1];
							}
						}
						String text = "";
						// The command "pwd" gets "+密码" added in the tip; both branches fill the
						// two placeholders in order, command first and then number.
						if ("pwd".equals(command))
						{
							text = MailUtil.formatFirst(smsMessageFormat, command
									+ "+密码");
							text = MailUtil.formatFirst(text, number);
						}
						else
						{
							text = MailUtil.formatFirst(smsMessageFormat, command);
							text = MailUtil.formatFirst(text, number);
						}
						// Posting puts the tip update on the UI thread.
						this.post(new SmsFileTipTask(this, text));
					}
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				Logger.debug("SmsRegisterSp", e.toString());
			}
		}
	}

	private void initViews()
	{
		// spType and spArea must be read before requestSmsConfig, which builds its parameters from
		// them.
		UserPrefs userPrefs = new UserPrefs(getContext());
		spType = userPrefs.getValue("sp");
		spArea = userPrefs.getValue("sp_area");
		loginActivity = (LoginAndRegisterActivity) getContext();
		tipView = (TextView) findViewById(R.id.register_content_tip);
		mobileButtonLayout = (RelativeLayout) findViewById(R.id.btn_mobile);
		mobileButtonLayout.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		kefuLayout = (RelativeLayout) findViewById(R.id.kefu_number);
		kefuLayout.setOnClickListener(this);
		requestSmsConfig();
	}

	/**
	 * 读取asset 目录下面的短信配置
	 */
	private void loadSmsConfig()
	{
		InputStream is = null;
		try
		{
			// Carrier "a" with area "b" maps to sms/a_b.txt; a null or empty area maps to
			// sms/a.txt. A missing asset is swallowed, leaving command and number unchanged.
			String smsFileName = smsDir + spType + "_" + spArea + ".txt";
			if (spArea == null || "".equals(spArea))
			{
				smsFileName = smsDir + spType + ".txt";
			}
			is = getContext().getAssets().open(smsFileName);
			if (is != null)
			{
				parseSmsConfig(is);
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					Logger.debug("SmsRegisterSp", e + "");
				}
			}
		}
	}

	protected void requestSmsConfig()
	{
		// Query parameters are appended directly to the URL string resource, with the area form
		// used only when spArea is non-empty.
		String url = getContext().getResources().getString(
				R.string.get_sp_sms_register_url);
		if (spArea != null && !"".equals(spArea))
		{
			String params = MailUtil.formatFirst(paramsWithArea, spType);
			params = MailUtil.formatFirst(params, spArea);
			url = url + params;
		}
		else
		{
			url = url + MailUtil.formatFirst(paramsSp, spType);
		}
		Logger.info("KOP", "urlPath" + url);
		// The response handler is created once and reused by later requests.
		if (responseHandler == null)
		{
			responseHandler = new SmsConfigHandler();
		}
		requestHelper.request(url, responseHandler, "正在请求短信指令配置信息");
	}

	@Override
	public void changeInfoStatus(int status)
	{
		onStatusChanged(status);
	}

	@Override
	public void handleStruct(BaseStruct data)
	{
		// Takes the first "cmd" and "num" values of the reply and builds the same tip text as
		// parseSmsConfig; a null reply is ignored.
		if (data != null)
		{
			NewsStruct text = (NewsStruct) data;
			command = text.getValues("cmd")[0];
			number = text.getValues("num")[0];
			String sendText = "";
			if ("pwd".equals(command))
			{
				sendText = MailUtil.formatFirst(smsMessageFormat, command + "+密码");
				sendText = MailUtil.formatFirst(sendText, number);
			}
			else
			{
				sendText = MailUtil.formatFirst(smsMessageFormat, command);
				sendText = MailUtil.formatFirst(sendText, number);
			}
			this.post(new SmsTipTask(this, sendText));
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

	@Override
	public void onBackground()
	{

	}

	@Override
	public void onClick(View v)
	{
		StatCollector stat = AppCore.getStatCollector();
		String ckListId = null;
		if (v == mobileButtonLayout)
		{
			ckListId = "smsregister.yidong";
			// When no configuration has arrived yet, the asset file is read on the spot, and the
			// SMS is sent only if that provides both command and number. The message body is the
			// raw command, not the tip text.
			if (command != null && number != null)
			{
				sendSms(number, command);
			}
			else
			{
				loadSmsConfig();
				if (command != null && number != null)
				{
					sendSms(number, command);
				}
			}
		}
		else if (v == backButton)
		{
			ckListId = "smsregister.back";
			loginActivity.goBack();
		}
		else if (v == closeButton)
		{
			ckListId = "smsregister.close";
			loginActivity.closePage();
		}
		else if (v == kefuLayout)
		{
			ckListId = "register.kefu_number";
			String kefuNumber = getContext().getResources().getString(
					R.string.kefu_num);
			// The customer service number string resource is parsed straight into the dial URI.
			Intent dialIntent = new Intent(Intent.ACTION_DIAL,
					Uri.parse(kefuNumber));
			loginActivity.startActivity(dialIntent);
		}
		// Records the click under the id chosen above when a stat collector is available.
		if (stat != null)
		{
			stat.record(ckListId, 1, StatCollector.getDefaultParam());
		}
	}

	@Override
	public void onFinishInflate()
	{
		super.onFinishInflate();
		initViews();
	}

	@Override
	public void onForeground()
	{

	}

	@Override
	public void onPageFinishInflate()
	{

	}

	@Override
	public void onRemove()
	{

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param)
	{

	}

	@Override
	public void unlock()
	{

	}

	/**
	 * Gives the tip tasks access to the private tip text view.
	 */
	public static TextView getTipView(SmsRegisterSp smsRegisterSp)
	{
		return smsRegisterSp.tipView;
	}

}
