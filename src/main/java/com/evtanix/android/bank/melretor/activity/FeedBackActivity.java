/*
 * Shows a feedback screen where the user types text, optionally attaches one image, submits them
 * to a feedback server, and sees earlier feedback with any staff replies listed below. onCreate
 * finds the views, wires the click handlers and restores the saved text and image path. onStart
 * picks the debug or release URLs, registers with the shared ImagePicker and UploadManager
 * singletons and fetches the reply list; onPause unregisters both. Submits go through
 * UploadManager, and results return to the inner FeedbackUploadListener. On success it clears the
 * form, reloads the replies and stores the submit time that throttles the next submit.
 */
package com.evtanix.android.bank.melretor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.BankFinancingApplication;
import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.fund.file.MelretorSPConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BitmapDecoder;
import unnamed.DateFormatUtil;
import unnamed.DeviceInfoUtil;
import unnamed.ImageCache;
import unnamed.ImagePicker;
import unnamed.Logger;
import unnamed.R;
import unnamed.RequestCallback;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UploadManager;
import unnamed.UserInfoUtil;

/**
 * Implements ImagePicker.ImagePickerCallback so the picker can hand back the chosen image path
 * through onNotifyImageReceivedSuccess.
 */
public class FeedBackActivity extends BaseActivity implements ImagePicker.ImagePickerCallback {

	private static final String REPLY_REQ_KEY_USERNAME = "username";

	// 两次提交之间的最小间隔（毫秒），小于该间隔则提示太频繁
	private static final int LIMIT_SEND_TIME_PER_TIMES = 20 * 2000;

	/**
	 * Keys read from server JSON: code is 0 when the server handled the request, result separates
	 * submit success from failure, and errormsg holds the text shown when code is not 0.
	 */
	private static final String RSPONSE_KEY_CODE = "code";
	private static final String RSPONSE_KEY_ERRORMSG = "errormsg";
	private static final String RSPONSE_KEY_RESULT = "result";
	/**
	 * Number shown in the dial dialog and passed to the dialer as a tel: URI.
	 */
	private static final String IJIJIN_TEL_NUM = "4000-000-000";

	private static final int RESPONSE_VALUE_CODE_0 = 0; // 0:服务器成功返回
	private static final int RESPONSE_VALUE_RESULT_0 = 0; // 0:成功
	private static final int RESPONSE_VALUE_RESULT_1 = 1; // 1:失败

	// 点评人员反馈数据列表项的key-json
	private static final String REPLY_RES_KEY_FEEDBACK_TIME = "feedback_time";
	/**
	 * Each object in the reply result array is read through these four keys into the matching
	 * ReplyItem fields with optString, so a missing key yields an empty string.
	 */
	private static final String REPLY_RES_KEY_FEEDBACK_CONTENT = "feedback_content";
	private static final String REPLY_RES_KEY_REPLY_TIME = "reply_time";
	private static final String REPLY_RES_KEY_REPLY_CONTENT = "reply_content";

	// 上传时的参数key
	// APP软件版本号
	private static final String APP_VERSION = "appver";
	/**
	 * Form field name under which UploadManager.uploadFile sends the picture; the keys below name
	 * the text parameters built by getUploadParams.
	 */
	private static final String FILE_KEY = "file";
	private static final String USERID = "userid";
	private static final String USERNAME = "username";
	private static final String PLATFORM = "platform";
	private static final String DEVICE_ID = "deviceid";
	private static final String SDK_NUM = "sdknum";
	private static final String CONTENT = "content";
	private static final String FOR = "for";

	// 服务器地址
	private static final String FEEDBACK_SUBMIT_URL = "https://feedback.example/suggestion_forclient.php?";
	/**
	 * The _TEST URLs are chosen by initRequestUrl when Logger reports debug mode. Every URL ends
	 * in '?' so query parameters can be appended directly.
	 */
	private static final String FEEDBACK_SUBMIT_URL_TEST = "https://test.feedback.example/htdocs/eq/suggestion/suggestion_forclient.php?";

	private static final String FEEDBACK_GET_REPLYINFO_URL = "https://feedback.example/suggestion_forclient_index.php?";
	private static final String FEEDBACK_GET_REPLYINFO_URL_TEST = "https://test.feedback.example/htdocs/eq/suggestion/suggestion_forclient_index.php?";
	
	/**
	 * Appended straight after the reply URL's '?', so the op parameter comes before any username
	 * parameter.
	 */
	private static final String URL_OP_GET_REPLY = "op=getfeedback";

	private static final String PARAMS_EQUAL_FLAG = "=";
	private static final String PARAMS_DIVIDE_FLAG = "&";

	/**
	 * Toast text used when the text is blank and no image with an accepted extension is attached.
	 */
	private static final String SUBMIT_IS_EMPTY = "提交内容不能为空";

	/**
	 * Set only in initRequestUrl during onStart; the submit handler does nothing while this is
	 * null or empty.
	 */
	private String mRequestURL = null;
	private String mObtainReplyInfoUrl = null;
	private EditText mEditTextView = null;
	private ImageView mPreView = null;
	private ImageView mAddView = null;
	private ImageView mDeleteView = null;
	private Button mSubmitBtn = null;
	private Button mPhone = null;
	private ImageView mBackView = null;
	private TextView mUploadTextView = null;
	private RelativeLayout mPicLayout = null;
	private RelativeLayout mAddRelativeLayout = null;
	private LinearLayout mReplyContentView = null;
	private LayoutInflater mInflater = null;

	/**
	 * Target decode size for the preview; both equal the picture-area height dimension, so the
	 * decoded preview is square.
	 */
	private int mPreviewImageWidth;
	private int mPreviewImageHeight;
	/**
	 * Assigned at the end of onCreate; the click handlers, onStart and the upload listener that
	 * use it all run after onCreate returns.
	 */
	private Activity mActivity = null;

	/**
	 * Path of the attached image, or null when there is none. It is set by
	 * onNotifyImageReceivedSuccess, cleared by delete and clearSubmitInfo, and saved across
	 * recreation under picPath.
	 */
	private String mPicturePath = null;
	/**
	 * A new instance is created in each onStart and registered with UploadManager in onStart and
	 * onResume; onPause replaces it with null.
	 */
	private FeedbackUploadListener mUploadProcessListener = null;

	/**
	 * Bound to the main looper so network and upload callbacks can post view work to the UI
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android refuses window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		initView();
		initAction();
		// Runs after initView so the restored text and picture have views to go into.
		recoveryView(savedInstanceState);

		mActivity = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		mUploadProcessListener = new FeedbackUploadListener();
		// ImagePicker and UploadManager are shared singletons holding one callback each. This
		// screen therefore re-registers in onStart and onResume and clears both in onPause.
		ImagePicker.getInstance().setCallback(this);
		UploadManager.getInstance().setListener(mUploadProcessListener);
		initRequestUrl();
		// The inflater is needed by createReplyItemViewFromModel when reply rows are built, so it
		// is set before the reply request is sent.
		mInflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The reply list is fetched again on every onStart, so returning to the screen refreshes
		// it.
		requestReplyInfo();// 请求点评人员反馈的内容
	}

	@Override
	protected void onResume() {
		super.onResume();
		ImagePicker.getInstance().setCallback(this);
		UploadManager.getInstance().setListener(mUploadProcessListener);
	}

	private void initRequestUrl() {
		if (Logger.isDebugMode()) {
			mRequestURL = FEEDBACK_SUBMIT_URL_TEST;
			mObtainReplyInfoUrl = FEEDBACK_GET_REPLYINFO_URL_TEST;
		} else {
			mRequestURL = FEEDBACK_SUBMIT_URL;
			mObtainReplyInfoUrl = FEEDBACK_GET_REPLYINFO_URL;
		}
	}

	/*
	 * 保存当前输入内容和图片路径，恢复时重新展现
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The CONTENT key, also used as an upload parameter name, doubles as the bundle key for
		// the typed text.
		outState.putString(CONTENT, mEditTextView.getText().toString());
		outState.putString("picPath", mPicturePath);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancels the waiting toast and detaches the picker and upload callbacks, so neither
		// points at this screen while it is paused.
		dismissProcessDialog();
		ImagePicker.getInstance().setCallback(null);
		UploadManager.getInstance().setListener(null);
		StringUtils.hideKeyboard(this, mEditTextView);
	}

	private void recoveryView(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			String content = savedInstanceState.getString(CONTENT);
			String picPath = savedInstanceState.getString("picPath");
			// Empty saved values are skipped. A saved path goes through
			// onNotifyImageReceivedSuccess, which decodes the bitmap again and shows the preview
			// as if it had just been picked.
			if (content != null && !"".equals(content)) {
				mEditTextView.setText(content);
			}
			if (picPath != null && !"".equals(picPath)) {
				onNotifyImageReceivedSuccess(picPath);
			}
		}
	}

	private void initView() {
		mBackView = (ImageView) findViewById(R.id.back);
		mUploadTextView = (TextView) findViewById(R.id.feedback_upload_text);
		mEditTextView = (EditText) findViewById(R.id.feedback_text_edit);
		mDeleteView = (ImageView) findViewById(R.id.feedback_pic_delete);
		mPreView = (ImageView) findViewById(R.id.feedback_pic_perview);
		mAddView = (ImageView) findViewById(R.id.feedback_pic_add);
		mSubmitBtn = (Button) findViewById(R.id.feedback_send_button);
		mReplyContentView = (LinearLayout) findViewById(R.id.feedback_replay_content);
		mPicLayout = (RelativeLayout) findViewById(R.id.feedback_pic_relative_layout);
		mAddRelativeLayout = (RelativeLayout) findViewById(R.id.feedback_pic_add_layout);
		mPhone = (Button) findViewById(R.id.feedback_phone);
		mPreviewImageHeight = getResources().getDimensionPixelSize(
				R.dimen.feedback_sendpage_pic_area_image_height);
		mPreviewImageWidth = mPreviewImageHeight;
	}

	private void initAction() {
		// 选择图片监听事件
		mAddView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击图片添加按钮
				ImagePicker.getInstance().openPicker(FeedBackActivity.this);
			}
		});

		// 提交数据监听事件
		mSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in this order: throttle, empty content, network, then file upload
				// versus plain form upload. compareLastSendTime shows its own toast when it
				// refuses.
				if (mRequestURL == null) {
					return;
				}
				if (!"".equals(mRequestURL)) {
					// 判断发送频率
					boolean isAllow = compareLastSendTime();
					if (!isAllow) {
						return;
					}
					if (textAndImageIsEmpty()) {
						// 提交内容不能为空
						ToastUtil
								.show(mActivity, SUBMIT_IS_EMPTY);
					} else if (!StringUtils.isNetworkAvailable(mActivity)) {
						// 网络不可用
						String text = mActivity
								.getResources()
								.getString(
										R.string.feedback_toast_info_submit_no_Network);
						ToastUtil.show(mActivity, text,
								3000, 3)
								.show();
					} else if (isPicturePathAvilidate()) {
						// 包含文件了
						UploadManager.getInstance().uploadFile(mPicturePath,
								FILE_KEY, mRequestURL, getUploadParams());
					} else {
						// 文件传空了
						showProcessDialog();
						// A path that fails isPicturePathAvilidate, such as photo.bmp, also lands
						// here when text is present, so the text is sent without the image. Only
						// this branch calls showProcessDialog directly;
						// FeedbackUploadListener.onUploadStart also calls it.
						UploadManager.getInstance().upload(mRequestURL,
								getUploadParams());
					}
				}
			}
		});

		mDeleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preview's view id, as a string, is the ImageCache key, matching the key used
				// in onNotifyImageReceivedSuccess and clearSubmitInfo.
				String key = "" + mPreView.getId();
				ImageCache.getInstance().remove(key);
				mPreView.setImageBitmap(null);
				hideSelectedPic();
				mPicturePath = null;
			}
		});
		mBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		mPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialToBankDialog(IJIJIN_TEL_NUM);
			}
		});
	}

	private void showDialToBankDialog(final String phoneNumber) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		// The positive button only opens the dialer prefilled through ACTION_DIAL; the user still
		// places the call.
		builder.setMessage(getResources().getString(R.string.dial)
				+ phoneNumber + "\n");
		builder.setPositiveButton(R.string.exit_dialog_commit,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_DIAL,
								Uri.parse("tel:" + phoneNumber));
						startActivity(intent);
					}
				});
		builder.setNegativeButton(R.string.exit_dialog_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 判断图片文本内容是否为空
	 */
	private boolean textAndImageIsEmpty() {
		// True only when the trimmed text is empty (or the field is null) and no accepted image
		// path is set. For example, text "   " with no image gives true and blocks the submit.
		return !((mEditTextView != null && !"".equals(mEditTextView.getText()
				.toString().trim())) || isPicturePathAvilidate());
	}

	/*
	 * 对比上次发送时间，如果距离当前时间小于阀值则弹框提示
	 */
	private boolean compareLastSendTime() {
		long currentSendTime = System.currentTimeMillis();
		String feedbackLast = "feedbackLast";
		// Reads the time of the last successful submit, which onUploadFinished saves under the
		// same file and key. A value of 0 or less passes. Otherwise a submit within 20 * 2000 =
		// 40000 ms of it is refused; a submit 15000 ms later shows the too-often toast and returns
		// false.
		long oldTime = MelretorSPConfig.getLongValue("sp_hexin_new", feedbackLast);
		if (oldTime > 0
				&& LIMIT_SEND_TIME_PER_TIMES > (currentSendTime - oldTime)) {
			String text = mActivity
					.getResources()
					.getString(
							R.string.feedback_toast_info_submit_too_often);
			ToastUtil.show(mActivity, text, 3000,
					3).show();
			return false;
		}
		return true;
	}

	/**
	 * 判断所选图片路径是否合法
	 */
	private boolean isPicturePathAvilidate() {
		if (mPicturePath == null || "".equals(mPicturePath)) {
			return false;
		}
		// The extension check is case-sensitive on exactly these spellings: a.jpg and a.JPG pass,
		// while a.Jpg and a.webp do not.
		return (mPicturePath.endsWith(".png") || mPicturePath.endsWith(".PNG")
				|| mPicturePath.endsWith(".gif")
				|| mPicturePath.endsWith(".GIF") || mPicturePath.endsWith(".jpg")
				|| mPicturePath.endsWith(".JPG") || mPicturePath.endsWith(".jpeg")
				|| mPicturePath.endsWith(".JPEG"));
	}

	@Override
	public void onNotifyImageReceivedFail() {
	}

	@Override
	public void onNotifyImageReceivedSuccess(String path) {
		if (path == null || "".equals(path)) {
			return;
		}
		// The path is stored before decoding, so it stays set even when decoding returns null and
		// no preview appears.
		mPicturePath = path;
		Bitmap b = BitmapDecoder.decodeSampledBitmap(path, mPreviewImageWidth,
				mPreviewImageHeight);
		if (mPreView != null && b != null) {
			String key = "" + mPreView.getId();
			// Any earlier bitmap under this view's key is removed before the new one is put, so
			// the cache holds only the current preview for this key.
			ImageCache.getInstance().remove(key);
			mPreView.setImageBitmap(b);
			ImageCache.getInstance().put(key, b);
			showSelectedPic();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 3 with non-null data is passed to ImagePicker.handleResult; all other
		// results are ignored here.
		if (data != null && 3 == requestCode) {
			ImagePicker.getInstance().handleResult(data, this);
		}
	}

	private HashMap<String, String> getUploadParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		PackageManager pm = this.getPackageManager();
		// Every entry is put inside one try. If getPackageInfo or a later lookup throws, the stack
		// trace is printed and the map is returned holding only the entries added before the
		// failure.
		try {
			// 获取版本号
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(), 0);
			String appver = pi.versionName;
			params.put(APP_VERSION, appver);

			String userid = UserInfoUtil.getUserId(mActivity);
			if (userid != null && !"".equals(userid)) {
				params.put(USERID, userid);
			}

			String userName = UserInfoUtil.getUserName(mActivity);
			if (userName != null && !"".equals(userName)) {
				params.put(USERNAME, userName);
			} else {
				// Without a user name, the first device id is sent as username. getUserName uses
				// the same fallback, so submits and the reply query identify the user alike.
				params.put(
						USERNAME, 
						DeviceInfoUtil.getDeviceIds(this)[0]);
			}

			// Text is sent untrimmed and only when non-empty, so an image-only submit has no
			// content entry.
			if (mEditTextView != null && mEditTextView.getText() != null
					&& !"".equals(mEditTextView.getText().toString())) {
				params.put(CONTENT, mEditTextView.getText().toString());
			}

			params.put(PLATFORM, "gPhone");

			params.put(DEVICE_ID, Build.MODEL);

			params.put(SDK_NUM, Build.VERSION.RELEASE);

			params.put(FOR, "fund");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	/**
	 * 请求点评人员对用户反馈的回复数据，返回的json数据由
	 * {@link #parseJsonString(String)}解析后显示为列表项。
	 */
	private void requestReplyInfo() {
		if (mObtainReplyInfoUrl == null || "".equals(mObtainReplyInfoUrl)) {
			return;
		}
		// The query is built from the base URL and the op parameter, plus the URL-encoded username
		// when a name is available.
		StringBuffer buffer = new StringBuffer(mObtainReplyInfoUrl);
		buffer.append(URL_OP_GET_REPLY).append(PARAMS_DIVIDE_FLAG);
		String userName = getUserName();
		if (userName != null && !"".equals(userName)) {
			buffer.append(PARAMS_DIVIDE_FLAG).append(REPLY_REQ_KEY_USERNAME)
					.append(PARAMS_EQUAL_FLAG).append(encodeUrlParam(userName));
		}
		String urlRequest = buffer.toString();
		// Only receive does any work; the timeout, failure, success and waiting callbacks are
		// empty, so a failed fetch leaves the current rows untouched.
		RequestCallback callback = new RequestCallback() {
			@Override
			public void showWatingDialog() {
			}

			@Override
			public void receive(String url, Object data) {
				dealWithReceiveData(url, data);
			}

			@Override
			public void notifyRequestTimeout(String url) {
			}

			@Override
			public void notifyRequestSuccess(String url) {
			}

			@Override
			public void notifyRequestFail(String url) {
			}
		};
		MiddleProxy.request(callback, urlRequest);
	}

	private void dealWithReceiveData(String url, Object data) {
		// Expects the response body as a byte array and decodes it as UTF-8 before parsing.
		byte[] buff = (byte[]) data;
		try {
			String json = new String(buff, "utf-8");
			if (json != null && !"".equals(json)) {
				ArrayList<ReplyItem> items = parseJsonString(json);
				// A null list, from a non-zero code, no results or JSON that fails before any
				// item, keeps the rows already shown.
				if (items != null) {
					buildReplyInfoListView(items);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private static String encodeUrlParam(String value) {
		try {
			// On UnsupportedEncodingException the empty string is returned, so the username value
			// is sent empty.
			return URLEncoder.encode(value, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}

	private String getUserName() {
		String userName = UserInfoUtil.getUserName(mActivity);
		if (userName == null || "".equals(userName)) {
			userName = DeviceInfoUtil.getDeviceIds(this)[0];
		}
		return userName;
	}

	private void buildReplyInfoListView(final ArrayList<ReplyItem> items) {
		// Posted to the main-looper handler because receive may run off the UI thread; views are
		// only touched inside the Runnable.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (mReplyContentView != null && items != null
						&& items.size() > 0) {
					// An empty list never gets past the check above, so existing rows stay; a
					// non-empty list replaces all rows.
					mReplyContentView.removeAllViews();
					int length = items.size();
					View item = null;
					for (int i = 0; i < length; i++) {
						// The second argument is false only for the last index, so the divider is
						// made visible on every row but the last. With 3 items, rows 0 and 1 get
						// it.
						item = createReplyItemViewFromModel(items.get(i),
								i != length - 1);
						if (item != null) {
							mReplyContentView.addView(item);
						}
					}
				}
			}
		});
	}

	private View createReplyItemViewFromModel(ReplyItem item,
			boolean isVisible) {
		if (mInflater == null || item == null) {
			return null;
		}
		// Inflated against the container without attaching, so layout params come from the
		// LinearLayout while addView does the attach. Both dates arrive as yyyy-MM-dd hh:mm:ss and
		// are shown as year, month and day only.
		View convertView = mInflater.inflate(
				R.layout.view_fund_feedback_reply_item,
				mReplyContentView, false);
		((TextView) convertView.findViewById(R.id.item_user_time))
				.setText(DateFormatUtil.convert(item.feedbackTime,
						"yyyy-MM-dd hh:mm:ss", "yyyy年MM月dd日"));
		((TextView) convertView.findViewById(R.id.item_user_feedbackcontent))
				.setText(item.feedbackContent);
		// The reply block is made visible only for a real reply. Null, empty and the literal text
		// "null" all count as no reply; org.json's optString returns "null" for a JSON null value.
		if (item.replyContent != null && !"".equals((item.replyContent))
				&& !"null".equals((item.replyContent))) {
			convertView.findViewById(R.id.item_ths_content_layout)
					.setVisibility(View.VISIBLE);
			((TextView) convertView.findViewById(R.id.item_ths_time))
					.setText(DateFormatUtil.convert(item.replyTime,
							"yyyy-MM-dd hh:mm:ss", "yyyy年MM月dd日"));
			((TextView) convertView.findViewById(R.id.item_ths_feedbackcontent))
					.setText(item.replyContent);
		}
		if (isVisible) {
			convertView.findViewById(R.id.fund_feedback_item_divide_line)
					.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * 解析点评人员的点评数据——json格式的字符串数据
	 * 
	 * @param jsonString 所有点评的json格式数据
	 * 
	 * @return 点评数据的列表；返回码不为0或没有数据时返回null，
	 *         解析列表项出错时返回已解析的部分。
	 * */
	private ArrayList<ReplyItem> parseJsonString(String jsonString) {
		ArrayList<ReplyItem> replyItems = null;
		try {
			JSONObject responseJson = new JSONObject(jsonString);
			// getInt throws JSONException when code is missing or not numeric; the catch then
			// returns whatever list exists, here null.
			int code = responseJson.getInt(RSPONSE_KEY_CODE);
			if (RESPONSE_VALUE_CODE_0 != code) {
				return null;
			}
			JSONArray resultArray = responseJson
					.optJSONArray(RSPONSE_KEY_RESULT);
			if (resultArray != null) {
				int length = resultArray.length();
				if (length > 0) {
					replyItems = new ArrayList<ReplyItem>(length);
					ReplyItem item = null;
					JSONObject replyJson = null;
					for (int i = 0; i < length; i++) {
						// getJSONObject throws for a non-object entry, and the catch returns the
						// items collected so far.
						replyJson = resultArray.getJSONObject(i);
						if (replyJson != null) {
							item = new ReplyItem();
							item.feedbackTime = replyJson
									.optString(REPLY_RES_KEY_FEEDBACK_TIME);
							item.feedbackContent = replyJson
									.optString((REPLY_RES_KEY_FEEDBACK_CONTENT));
							item.replyTime = replyJson
									.optString((REPLY_RES_KEY_REPLY_TIME));
							item.replyContent = replyJson
									.optString((REPLY_RES_KEY_REPLY_CONTENT));
						}
						replyItems.add(item);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return replyItems;
	}

	private void clearSubmitInfo() {
		// Resets the form after a successful submit: the path, the text and the cached preview
		// bitmap, then brings back the add-picture controls.
		mPicturePath = null;
		if (mEditTextView != null) {
			mEditTextView.setText("");
		}
		if (mPreView != null) {
			String key = "" + mPreView.getId();
			mPreView.setImageDrawable(null);
			mPreView.setImageBitmap(null);
			ImageCache.getInstance().remove(key);
			hideSelectedPic();
		}
	}

	private void showProcessDialog() {
		// A centered toast built from the application context serves as the waiting indicator, and
		// dismissProcessDialog cancels it.
		ToastUtil
				.makeText(BankFinancingApplication.getContext(),
						BankFinancingApplication
								.getContext()
								.getResources()
								.getString(
										R.string.feedback_wait_tips),
						3000, 0,
						Gravity.CENTER_HORIZONTAL | Gravity.CENTER,
						true, 0).show();
	}

	private void dismissProcessDialog() {
		// ToastUtil.cancel runs on the main thread: directly when already there, otherwise posted
		// through the handler, since callers such as the upload listener may run elsewhere.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			ToastUtil.cancel();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.cancel();
				}
			});
		}
	}

	private void showSelectedPic() {
		// showSelectedPic and hideSelectedPic set the same five views to opposite states, so
		// either the preview area or the add-picture controls are visible, not both.
		mPicLayout.setVisibility(View.VISIBLE);
		mPreView.setVisibility(View.VISIBLE);
		mAddView.setVisibility(View.GONE);
		mUploadTextView.setVisibility(View.GONE);
		mAddRelativeLayout.setVisibility(View.GONE);
	}

	private void hideSelectedPic() {
		mPicLayout.setVisibility(View.GONE);
		mPreView.setVisibility(View.GONE);
		mAddView.setVisibility(View.VISIBLE);
		mUploadTextView.setVisibility(View.VISIBLE);
		mAddRelativeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Receives UploadManager events for submits both with and without a file; it is registered in
	 * onStart and onResume and detached in onPause.
	 */
	class FeedbackUploadListener implements UploadManager.UploadListener {
		@Override
		public void onUploadStart(long sum) {
			showProcessDialog();
		}

		@Override
		public void onUploadFinished(int resultCode, String msg) {
			int toastTypeFail = 2;
			dismissProcessDialog();
			// resultCode 1 means msg holds a server response, and success needs code 0 and result
			// 0 in that JSON. Codes 2 and 3 only change the toast type passed to ToastUtil, and
			// the toast shows msg as received.
			if (RESPONSE_VALUE_RESULT_1 == resultCode) {
				// 服务返回成功
				boolean success = isResponseSuccess(msg);
				msg = parseResponseMessage(msg);
				if (success) {
					clearSubmitInfo();
					hideSelectedPic();
					// Replies are reloaded so the new entry appears. The timestamp saved next
					// starts the 40000 ms window that compareLastSendTime checks.
					requestReplyInfo();
					// 记录当前的时间，方便下次相减
					MelretorSPConfig.saveValue(mActivity, "feedbackLast", System
							.currentTimeMillis(), "sp_hexin_new");
				}
			} else if (2 == resultCode) {
				toastTypeFail = 3;
			} else if (3 == resultCode) {
				toastTypeFail = 4;
			}
			ToastUtil.show(mActivity, msg, 3000,
					toastTypeFail).show();
		}

		/**
		 * Turns the server JSON into user text. An empty msg gives an empty string, and
		 * unparseable JSON gives the server-error string. When code is not 0 the server's errormsg
		 * is used; otherwise result 0, 1 or anything else maps to the success, failure or
		 * server-error string, with a missing result read as -1.
		 */
		private String parseResponseMessage(String msg) {
			String resultString = "";
			if (msg == null || "".equals(msg)) {
				return resultString;
			}
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(msg);
			} catch (JSONException e) {
				e.printStackTrace();
				resultString = mActivity.getResources().getString(
						R.string.feedback_toast_info_server_error);
				return resultString;
			}
			int code = jsonObject.optInt(RSPONSE_KEY_CODE);
			if (RESPONSE_VALUE_CODE_0 != code) {
				resultString = jsonObject.optString(RSPONSE_KEY_ERRORMSG);
				return resultString;
			}
			int result = jsonObject.optInt(RSPONSE_KEY_RESULT, -1);
			if (RESPONSE_VALUE_RESULT_0 == result) {
				resultString = mActivity.getResources().getString(
						R.string.feedback_toast_info_submit_success);
			} else if (RESPONSE_VALUE_RESULT_1 == result) {
				resultString = mActivity.getResources().getString(
						R.string.feedback_toast_info_submit_fail);
			} else {
				resultString = mActivity.getResources().getString(
						R.string.feedback_toast_info_server_error);
			}
			return resultString;
		}

		/**
		 * Any parse failure, including a null msg, returns false, so the form is kept and the
		 * throttle time is not saved.
		 */
		private boolean isResponseSuccess(String msg) {
			try {
				JSONObject jsonObject = new JSONObject(msg);
				return RESPONSE_VALUE_CODE_0 == jsonObject.optInt(RSPONSE_KEY_CODE)
						&& RESPONSE_VALUE_RESULT_0 == jsonObject.optInt(RSPONSE_KEY_RESULT, -1);
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		public void onUploadProgress(long sum) {
		}
	}

	/**
	 * 点评列表项模型类.
	 * */
	class ReplyItem {
		/**
		 * Fields hold the raw strings from the server; the time strings are reformatted only when
		 * a row is displayed.
		 */
		String feedbackTime;
		String feedbackContent;
		String replyTime;
		String replyContent;
	}
}
