/*
 * Lets the user write a new forum post or a reply, chosen by the intent's "type" extra, using ids
 * from the passed CommentInfo. The text box mixes plain text, emoji spans picked from an emoji
 * grid, and coloured "$name(code)$" fund tags returned from another screen; the emoji grid's
 * delete key removes a whole "[...]" or "$...$" token at once. Submit builds a query string from
 * CommentInfo fields and the URL-encoded text and hands it to RequestSender with this activity as
 * listener. onData and onError then fill a centred hint popup that closes itself after 1.5
 * seconds. onCreate reads the intent before initView, because initView picks the title from
 * sendType.
 */
package com.evtanix.android.bank.melretor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evtanix.android.bank.widget.EmojiKeyboard;
import com.evtanix.android.fundtrade.obj.CommentInfo;
import com.evtanix.android.fundtrade.obj.EmojiChat;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomDialog;
import unnamed.DialogHelper;
import unnamed.EmojiSpanFactory;
import unnamed.GesturePwdHelper;
import unnamed.HintPopupHelper;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;

/**
 * 发表基金吧评论或者帖子页面
 */
public class PostActivity extends BaseActivity implements ResponseListener, View.OnClickListener {
	
	/** 普通键盘 **/
	private static final int NORMAL_KEYBOARD = 0;
	/** emoji键盘 **/
	private static final int EMOJI_KEYBOARD = 1;
	
	/** 当前是否成功 **/
	private static final int SUCCESS = 0;
	/** 当前是否失败 **/
	private static final int ERROR = -1;
	
	/** 状态**/
	private static final String STATUS = "status";
	/** equal**/
	private static final String EQUAL = "=";
	/** and**/
	private static final String AND = "&";
	
	/** $**/
	private static final String DOLS = "$";
	
	/**[**/
	private static final String LEFT_BRACLET = "[";
	/**(**/
	private static final String LEFT_BRACLET2 = "(";
	/**]**/
	private static final String RIGHT_BRACLET = "]";
	/**)**/
	private static final String RIGHT_BRACLET2 = ")";
	
	/** 普通帖子**/
	private static final int SHORT_TYPE = 1;
	/** 长帖子**/
	private static final int LONG_TYPE = 2;
	
	/**发帖类型**/
	public static final int SEND_POST = 1001;
	/**评论类型**/
	public static final int SEND_COMMENT = 1002;
	
	/** 当前键盘状态**/
	private int keyboardStatus = NORMAL_KEYBOARD;
	/** 输入内容控件**/
	private EditText mInputET;
	/**提交按钮**/
	private TextView mCommitBtn;
	/** 取消按钮**/
	private TextView mCancelBtn;
	/** emoji键盘**/
	private EmojiKeyboard mEmojiKeyboard;
	/** 键盘切换键**/
	private ImageView mChangeKeyboardBtn;
	
	/** 搜索按钮**/
	private ImageView mSearchBtn;
	
	/** 是否为长帖子 ,初始化为普通帖子**/
	private int isLongType = SHORT_TYPE;
	
	/**标题**/
	private TextView mTitleTv;
	
	/**发送消息的类型**/
	private int sendType = -1;
	
	/** 当前页面的activity **/
	private Activity activity;
	/** 参与评论的信息**/
	private CommentInfo commentInfo;
	
	/** 弹出框**/
	private PopupWindow mHintPop;
	/**
	 * Text and icon inside mHintPop's content view, looked up once in initHintPop and set before
	 * each showing.
	 */
	private TextView mHintText;
	private ImageView mHintImage;
	/**帖子的标记,默认情况是普通帖子**/
	private static final String POST_FLAG = "post_flag";
	/** 选中Emoji的监听器**/
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		// Either deletes backwards from the cursor or inserts the tapped emoji at the cursor; a
		// null item does nothing.
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			EmojiChat emojiChat = (EmojiChat) parent.getItemAtPosition(position);
			if (emojiChat != null) {
				// 处理删除键
				if (ResourceIds.Drawable2.emoji_cancel == emojiChat.getResId()) {
					int selectionStart = mInputET.getSelectionStart();// 获取光标位置
					String body = mInputET.getText().toString();
					// 大于0，说明没有在起始位置
					if (selectionStart > 0) {
						// Only the single character just before the cursor decides how much is
						// deleted.
						String imgChar = body.substring(selectionStart - 1, selectionStart);
						String str = RIGHT_BRACLET;
						if (str.equals(imgChar)) {
							// A trailing ']' ends an emoji token, so deletion reaches back to the
							// nearest '[' before the cursor, e.g. "hi[smile]" with the cursor at 9
							// gives lastIndexOf 2, delete(2, 9) leaves "hi"; with no '[' only the
							// ']' goes.
							int lastIndexOf = body.substring(0, selectionStart).lastIndexOf(LEFT_BRACLET);
							mInputET.getText().delete(lastIndexOf < 0 ? selectionStart - 1 : lastIndexOf, selectionStart);
						} else if (DOLS.equals(imgChar)) {
							// A trailing '$' closes a fund tag, and the search range stops before
							// that '$' so the opening one is found, e.g. "a$Fund(001)$" with the
							// cursor at 12 finds 1, and delete(1, 12) leaves "a".
							int lastIndexOf = body.substring(0, selectionStart - 1).lastIndexOf(DOLS);
							mInputET.getText().delete(lastIndexOf < 0 ? selectionStart - 1 : lastIndexOf, selectionStart);
						} else {
							// Any other character, or a cursor at 0 (skipped above), removes at
							// most one character.
							mInputET.getText().delete(selectionStart - 1, selectionStart);
						}
					}
				} else {
					if (!TextUtils.isEmpty(String.valueOf(emojiChat.getResId()))) {
						SpannableString ss = EmojiSpanFactory
								.getInstance().createSpan(activity, emojiChat.getResId(), emojiChat.getResValue());
						int selectionStart = mInputET.getSelectionStart();
						// Inserted at the cursor rather than appended, so the emoji lands where
						// the user is typing.
						mInputET.getText().insert(selectionStart, ss);
					}
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.Layout2.activity_post);
		activity = this;
		// Must run before initView, which reads sendType to choose the title.
		dealWithIntentData(getIntent());
		initView();
		// The popup is created once here and reused for every result.
		initHintPop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showKeyboard();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving always resets to the text keyboard state, emoji grid hidden and toggle icon back
		// to emoji, so the toggle in onClick starts from NORMAL_KEYBOARD on return.
		StringUtils.hideKeyboard(activity,mInputET);
		keyboardStatus = NORMAL_KEYBOARD;
		mEmojiKeyboard.setVisibility(View.GONE);
		mChangeKeyboardBtn.setImageResource(ResourceIds.Drawable2.emoji);
	}
	
	/**
	 * 初始化页面控件
	 */
	private void initView() {
		mEmojiKeyboard = (EmojiKeyboard) findViewById(ResourceIds.Id.emoji_keyboard);
		mChangeKeyboardBtn = (ImageView) findViewById(ResourceIds.Id.keyboard_btn);
		mSearchBtn = (ImageView) findViewById(ResourceIds.Id.search_btn);
		mInputET = (EditText) findViewById(ResourceIds.Id.emoji_input);
		mCancelBtn = (TextView) findViewById(ResourceIds.Id.cancel_btn);
		mCommitBtn = (TextView) findViewById(ResourceIds.Id.home_right_btn);
		mTitleTv = (TextView) findViewById(ResourceIds.Id.title_str);
		
		// Any type other than SEND_POST or SEND_COMMENT leaves the layout's own title.
		if(sendType == SEND_POST){
			mTitleTv.setText(getString(ResourceIds.Str.post));
		}else if(sendType == SEND_COMMENT){
			mTitleTv.setText(getString(ResourceIds.Str.send_comment));
		}
		mInputET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, including emoji and tag insertions, and enables and
				// colours the submit button only while the box has text.
				String bodys = mInputET.getText().toString();
				if (TextUtils.isEmpty(bodys)) {
					// 内容为空
					mCommitBtn.setClickable(false);
					mCommitBtn.setTextColor(getResources().getColor(ResourceIds.ColorRes.personal_cust_id));
				} else {
					mCommitBtn.setClickable(true);
					mCommitBtn.setTextColor(getResources().getColor(ResourceIds.ColorRes.title_bar_color));
				}
			}
		});
		
		mChangeKeyboardBtn.setOnClickListener(this);
		mSearchBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
		mCommitBtn.setOnClickListener(this);
		mEmojiKeyboard.setOnItemClick(onItemClickListener);
		
		// Starts disabled because the box is empty and no text change has fired yet.
		mCommitBtn.setClickable(false);// 默认false属性
	}
	
	
	/**
	 * 初始化信息提示框
	 */
	private void initHintPop() {
		mHintPop = HintPopupHelper.createHintPopup(this);
		View contentView = mHintPop.getContentView();
		mHintText = (TextView) contentView.findViewById(ResourceIds.Id.hint_text);
		mHintImage = (ImageView) contentView.findViewById(ResourceIds.Id.hint_image);
	}

	/**
	 * 显示信息提示框
	 */
	private void showHintPopupWindow() {
		// Shows centred over the window's decor view and at once schedules its own dismissal.
		mHintPop.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		closeHintPop();
	}
	
	/**
	 * 关闭信息提示框
	 */
	private void closeHintPop() {
		// After 1500 ms the popup is dismissed if it is still showing.
		mUiandler.postDelayed(new Runnable() {
			public void run() {
				if (mHintPop.isShowing()) {
					mHintPop.dismiss();
				}
			}
		}, 1500);
	}
	
	
	/**
	 * 处理顶一个页面传过来的数据
	 * @param intent
	 */
	private void dealWithIntentData(Intent intent){
		if(intent != null){
			// When commentInfo is missing, a one-button dialog is shown whose button closes it and
			// runs onBackPressed.
			commentInfo = (CommentInfo) intent.getSerializableExtra("commentInfo");
			// -1 is the default when no type is passed; request() then sends nothing.
			sendType = intent.getIntExtra("type", -1);
			if(commentInfo == null){
				// 开启提示Dialog
				createNoTitleDialog(this,getString(ResourceIds.Str.ft_response_error_tip2),getString(ResourceIds.Str.ft_confirm),
					new CustomDialog.DialogButtonListener() {
					@Override
					public void onButtonClick(Context context, CustomDialog dialog,
							Dialog alertDialog, int which, int buttonId) {
						alertDialog.dismiss();
						onBackPressed();
					}
				});
			}
		}
	}
	
	/**
	 * 提示框
	 * @param activity
	 * @param msg
	 * @param leftStr
	 * @param listener
	 */
	public void createNoTitleDialog(Activity activity, String msg, String leftStr, CustomDialog.DialogButtonListener listener) {
		// The dialog is built with no title and a single button label, and shown at once.
		DialogHelper.createDialog(activity, null, msg, -1, leftStr, listener).show();
	}
	
	/**
	 * 弹出键盘
	 */
	private void showKeyboard() {
		mInputET.setFocusable(true);
		mInputET.setFocusableInTouchMode(true);
		// Focus goes to the text field so typing lands there when the text keyboard is brought
		// back.
		mInputET.requestFocus();
		StringUtils.setKeyboardVisible(false, mInputET);
	}
	/**
	 * 处理从搜索页面返回的数据
	 * @param intent
	 */
	private void dealDataFromSearchPage(Intent intent){
		if(intent != null){
			String code = intent.getStringExtra("code");
			String name = intent.getStringExtra("name");
		
			StringBuilder builder = new StringBuilder();
			// Builds the tag as $name(code)$, e.g. name "Fund" and code "001" give "$Fund(001)$",
			// the same $...$ pair the delete key removes as one unit; a missing extra is appended
			// as "null".
			builder.append(DOLS).append(name).append(LEFT_BRACLET2).append(code).append(RIGHT_BRACLET2).append(DOLS);
			SpannableString ss = new SpannableString(builder.toString());
			ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(ResourceIds.ColorRes.from_id_textcolor));
			// The colour covers the whole tag, and SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed next
			// to it uncoloured.
			ss.setSpan(span, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 获取光标位置
			int selectionStart = mInputET.getSelectionStart();
			mInputET.getText().insert(selectionStart, ss);
		}
	}
	
	/**
	 * 返回上一页
	 */
	private void goback() {
		finish();
	}
	
	/**
	 * 发表帖子
	 */
	private void sendPost() {
		StringBuilder params = new StringBuilder();
		// Each value is URL-encoded on its own; isLongType is sent twice, as type and post_flag,
		// and stays SHORT_TYPE (1) because nothing in this class changes it.
		params.append("/mysns/index.php?app=wap&mod=Post&act=doPost&").append("weiba_id").append(EQUAL)
				.append(encodeParam(commentInfo.getWeibaId())).append(AND).append("user_id").append(EQUAL).append(encodeParam(commentInfo.getUserId()))
				.append(AND).append("content").append(EQUAL).append(encodeParam(mInputET.getText().toString())).append(AND)
				.append("type").append(EQUAL).append(isLongType).append(AND).append(POST_FLAG).append(EQUAL).append(isLongType);
		RequestParams httpParams = new RequestParams();
		httpParams.url = params.toString();
		// The result comes back through onData or onError on this activity.
		httpParams.requestMethod = 0;
		RequestSender.send(httpParams, this, this, true);
	}
	
	/**
	 * 回复内容
	 */
	private void replyBack() {
		StringBuilder params = new StringBuilder();
		params.append("/mysns/index.php?app=wap&mod=Post&act=comment&").append("post_id").append(EQUAL)
		.append(encodeParam(commentInfo.getPostId())).append(AND).append("user_id").append(EQUAL).append(encodeParam(commentInfo.getUserId()))
		.append(AND).append("post_uid").append(EQUAL).append(encodeParam(commentInfo.getPostUId()))
		.append(AND).append("weiba_id").append(EQUAL).append(encodeParam(commentInfo.getWeibaId()))
		.append(AND).append("content").append(EQUAL).append(encodeParam(mInputET.getText().toString()));
		// With a to_reply_id the reply targets another comment and also carries to_uid; otherwise
		// the comment's type is sent instead.
		if(!TextUtils.isEmpty(commentInfo.getToReplyId())){
			// 评论回复不为空
			params.append(AND).append("to_reply_id").append(EQUAL).append(encodeParam(commentInfo.getToReplyId()))
			.append(AND).append("to_uid").append(EQUAL).append(encodeParam(commentInfo.getToUId()));
		}else{
			params.append(AND).append("type").append(EQUAL).append(encodeParam(commentInfo.getType()));
		}
		RequestParams httpParams = new RequestParams();
		httpParams.url = params.toString();
		httpParams.requestMethod = 0;
		RequestSender.send(httpParams,this,this, true);
	}
	
	/**
	 * 对请求参数值进行URL编码
	 */
	private static String encodeParam(Object value) {
		try {
			// String.valueOf turns a null value into the text "null", which is then encoded and
			// sent.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * 请求服务端
	 */
	private void request(){
		// Any sendType other than the two known values sends nothing.
		if(sendType == SEND_COMMENT){
			replyBack();
		}else if(sendType == SEND_POST){
			sendPost();
		}
	}
	
	/**
	 * 处理返回数据
	 */
	private void dealWithResponse(String data) {
		JSONObject json = null;
		try {
			// Unparseable data leaves json null, and no popup is shown.
			json = new JSONObject(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json != null) {
			// A missing status reads as 0 and so counts as success; every non-zero value shows the
			// failure hint.
			final int status = json.optInt(STATUS);
			// View and popup updates go through mUiandler, whichever thread delivered the
			// response.
			mUiandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(status == SUCCESS){
						mHintImage.setBackgroundResource(ResourceIds.Drawable2.success_icon);
						mHintText.setText(getString(ResourceIds.Str.post_success));
						showHintPopupWindow();
					}else{
						mHintImage.setBackgroundResource(ResourceIds.Drawable2.fail_icon);
						mHintText.setText(getString(ResourceIds.Str.post_fail));
						showHintPopupWindow();
					}
				}
			});
		}
	}
	
	@Override
	public void onBackPressed() {
		String bodys = mInputET.getText().toString();
		// Non-empty text asks for confirmation first; button id 1 finishes the screen, any other
		// button only closes the dialog.
		if(!TextUtils.isEmpty(bodys)){
			DialogHelper.createDialog(this, null, getString(ResourceIds.Str.post_giveup),
					-1, getString(ResourceIds.Str.no),getString(ResourceIds.Str.yes), new CustomDialog.DialogButtonListener() {
				@Override
				public void onButtonClick(Context context, CustomDialog dialog,
						Dialog alertDialog, int which, int buttonId) {
					if (buttonId == 1) {
						goback();
					} 
					alertDialog.dismiss();
				}
			}).show();
		}else{
			goback();
		}
	}
	
	@Override
	protected void onDestroy() {
		// A popup still showing is dismissed so it is not left attached to the destroyed window.
		if (mHintPop != null && mHintPop.isShowing()) {
			mHintPop.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Toggles between the system keyboard and the emoji grid, swapping the button icon to show
		// the other choice.
		if (id == ResourceIds.Id.keyboard_btn) {// 键盘切换键
			if (keyboardStatus == NORMAL_KEYBOARD) {
				keyboardStatus = EMOJI_KEYBOARD;
				mChangeKeyboardBtn.setImageResource(ResourceIds.Drawable2.keyboard);
				StringUtils.hideKeyboard(activity,mInputET);
				mEmojiKeyboard.setVisibility(View.VISIBLE);
			} else if (keyboardStatus == EMOJI_KEYBOARD) {
				keyboardStatus = NORMAL_KEYBOARD;
				mChangeKeyboardBtn.setImageResource(ResourceIds.Drawable2.emoji);
				showKeyboard();
				mEmojiKeyboard.setVisibility(View.GONE);
			}
		} else if (id == ResourceIds.Id.cancel_btn) {
			onBackPressed();
		} else if (id == ResourceIds.Id.home_right_btn) {
			request();
		}else if(id == ResourceIds.Id.search_btn){
			GesturePwdHelper.open(activity,"from_web");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1001 is handled and resultCode is not checked; a null data intent is
		// ignored by dealDataFromSearchPage.
		switch (requestCode){
			case 1001:
				if(requestCode == 1001){
					dealDataFromSearchPage(data);
				}
				break;
		}
	}
	
	public void onProgress(int process, String tag) {
		
	}

	@Override
	public void onData(byte[] data, String tag) {
		// A null body shows an error toast; otherwise the bytes are decoded as UTF-8 and parsed.
		if(data == null){
			showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
		}else{
			if(data != null){
				try {
					dealWithResponse(new String(data,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onError(Object response, String error) {
		// Any error shows the same failure hint as a non-zero status.
		mUiandler.post(new Runnable() {
			
			@Override
			public void run() {
				mHintImage.setBackgroundResource(ResourceIds.Drawable2.fail_icon);
				mHintText.setText(getString(ResourceIds.Str.post_fail));
				showHintPopupWindow();
			}
		});
	}
}
