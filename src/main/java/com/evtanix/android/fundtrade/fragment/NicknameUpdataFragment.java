/*
 * Lets the user edit their community nickname. The input is prefilled from
 * FundTradeActivity.nickname and checked locally, then sent through RequestSender, and the reply's
 * errorCode leads to a toast or a hint popup. Control runs from onClick on right_btn through
 * checkNicknameInput and requestUpdateNickname, then onData and handleUpdateResponse. UI work
 * after a reply is posted to mUiHandler, which also schedules the popup's dismissal after 1.5 s
 * and is cleared in onDestroy. An unchanged nickname goes straight to the success path and no
 * request is sent.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NetworkUtils;
import unnamed.PopupUtils;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoProvider;
import unnamed.UserInfoUtil;

/**
 * 昵称设置
 * */
public class NicknameUpdataFragment extends BaseFragment implements
		ResponseListener, View.OnClickListener {
	/**
	 * Bound by bindViews during onCreateView; null before that.
	 */
	private EditText nicknameInput; // 昵称输入
	private ImageView nicknameClearButton; // 昵称清空按钮
	private ImageView backButton; // 返回键
	private TextView confirmButton; // 确定键

	/**
	 * Built once by initHintPopup; hintText and hintImage live in its content view and are set
	 * again before each show for success or failure.
	 */
	private PopupWindow hintPopupWindow; // 提示窗口
	private TextView hintText; // 提示文字
	private ImageView hintImage; // 提示图片

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same host check as the account detail screen: a host other than FundTradeActivity is
		// notified with code 8.
		if (!(getActivity() instanceof FundTradeActivity)) {
			UserInfoUtil.notifyActivity(8, getActivity());
		}
	}

	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, which is why the InflateParams lint warning is suppressed.
		View view = inflater.inflate(
				ResourceIds.Layout2.personal_center_nickname_setting, null);

		// bindViews must run before setupListeners, which attaches listeners to the views it
		// binds.
		bindViews(view);
		initHintPopup();
		setupListeners();

		return view;
	}

	/**
	 * 绑定控件
	 * */
	private void bindViews(View view) {
		nicknameInput = (EditText) view.findViewById(ResourceIds.Id.nickname_input);
		nicknameClearButton = (ImageView) view.findViewById(ResourceIds.Id.nickname_clear);
		backButton = (ImageView) view.findViewById(ResourceIds.Id.left_btn);
		confirmButton = (TextView) view.findViewById(ResourceIds.Id.right_btn);

		// The text watcher is added later, so this setText fires no watcher and the clear button
		// keeps its layout visibility until the first edit.
		String oldName = FundTradeActivity.nickname;
		if (!TextUtils.isEmpty(oldName)) {
			nicknameInput.setText(oldName);
		}

	}

	/**
	 * 事件监听
	 * */
	private void setupListeners() {
		nicknameInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field hides the clear button; any text shows it.
				if (TextUtils.isEmpty(nicknameInput.getText().toString())) {
					nicknameClearButton.setVisibility(View.GONE);
				} else {
					nicknameClearButton.setVisibility(View.VISIBLE);
				}
			}
		});

		nicknameClearButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * 提示窗口初始化
	 * */
	private void initHintPopup() {
		hintPopupWindow = PopupUtils.createHintPopup(getActivity());
		View hintWindow = hintPopupWindow.getContentView();
		hintText = (TextView) hintWindow.findViewById(ResourceIds.Id.hint_text);
		hintImage = (ImageView) hintWindow.findViewById(ResourceIds.Id.hint_image);
	}

	/**
	 * 提示窗口显示
	 * */
	private void showHintPopup() {
		// Centred over the activity's decor view, so the fragment must be attached to an activity.
		hintPopupWindow.showAtLocation(getActivity().getWindow()
				.getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * 请求更换昵称
	 * */
	private void requestUpdateNickname() {
		StringBuilder url = new StringBuilder();
		String cookie = UserInfoProvider.getCookie();

		// The nickname goes into the query string as typed; checkNicknameInput has already limited
		// it to letters, digits and CJK characters.
		url.append("https://community.example/api.php?method=user.modifyNickname").append("&")
				.append("nickname=").append(nicknameInput.getText().toString());

		RequestParams rParams = new RequestParams();
		// Sends the request with type 0 and the stored cookie; this fragment is the listener, so
		// the reply comes back in onData.
		rParams.requestType = 0;
		rParams.cookie = cookie;
		rParams.url = url.toString();
		RequestSender.sendRequest(rParams, this, getActivity(), true);
	}

	/**
	 * 更新昵称返回的结果
	 * */
	private void handleUpdateResponse(String strResult) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(strResult);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 无法解析的返回按失败处理
		int ret = jsonObject == null ? 0 : jsonObject.optInt("errorCode");
		// For this endpoint -16 means success and -15 means the nickname is taken; a reply without
		// errorCode gives 0 from optInt and counts as failure.
		if (-16 == ret) { // 成功
			final String successHint = getResources().getString(
					ResourceIds.Str.nick_updata_success);
			mUiHandler.post(new Runnable() {

				@Override
				public void run() {
					hintText.setText(successHint);
					hintImage
							.setBackgroundResource(ResourceIds.Drawable2.success_icon);

					StringUtils.hideSoftInput((Context) getActivity(), (View) nicknameInput);

					showHintPopup();
					// Leaves the screen right after showing the success popup.
					onBackPressed();
				}
			});
			// Show and dismiss go through the same handler in that order, so the show always runs
			// before the 1500 ms dismissal.
			dismissHintPopupDelayed();
		} else if (-15 == ret) { // 昵称已存在
			// A taken nickname shows only a toast and keeps the user on the screen to try another
			// name.
			mUiHandler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(getActivity(),
							getString(ResourceIds.Str.nick_name_already),
							Toast.LENGTH_SHORT).show();
				}
			});
		} else { // 失败
			final String failHint = getResources().getString(
					ResourceIds.Str.nick_updata_fail);
			mUiHandler.post(new Runnable() {

				@Override
				public void run() {
					hintText.setText(failHint);
					hintImage
							.setBackgroundResource(ResourceIds.Drawable2.fail_icon);
					showHintPopup();
				}
			});
			dismissHintPopupDelayed();
		}
	}

	/**
	 * 检查昵称格式
	 * 
	 * @param nickName
	 *            昵称
	 * */
	private boolean isValidNickname(String nickName) {
		// Accepts one or more ASCII letters, digits or characters in U+4E00–U+9FA5; e.g. Tom2 and
		// 小明 pass, a_b and "a b" fail. Length is checked by the caller.
		return Pattern.compile("^[a-zA-Z0-9\u4e00-\u9fa5]+$").matcher(nickName).matches();
	}

	/**
	 * 检查昵称输入
	 * */
	private boolean checkNicknameInput() {
		// Returns true only when a request should be sent: network available, nickname non-empty,
		// 2–10 chars matching isValidNickname, and different from the stored nickname. Every false
		// path gives its own feedback.
		boolean result = false;
		// 无网络判断
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getString(ResourceIds.Str.timeout_tips),
					Toast.LENGTH_SHORT).show();
		} else {
			String nickname = nicknameInput.getText().toString();

			if (TextUtils.isEmpty(nickname)) {
				Toast.makeText(getActivity(), getString(ResourceIds.Str.nick_empty),
						Toast.LENGTH_SHORT).show();
			} else if (nickname.length() > 10
					|| !isValidNickname(nickname)
					|| (nickname.length() < 2)) {
				// Length counts UTF-16 chars, so a 1-char or 11-char name ends up here, as does
				// any character outside the pattern.
				Toast.makeText(getActivity(), getString(ResourceIds.Str.nick_inlegal),
						Toast.LENGTH_SHORT).show();
			} else {
				// 昵称没修改
				if (!TextUtils.isEmpty(FundTradeActivity.nickname) && FundTradeActivity.nickname.equals(nickname)) {
					// A nickname equal to the stored one is reported as success and the screen
					// closes without contacting the server.
					final String sucessHint = getResources().getString(
							ResourceIds.Str.updata_success);
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							hintText.setText(sucessHint);
							hintImage
									.setBackgroundResource(ResourceIds.Drawable2.success_icon);

							StringUtils.hideSoftInput((Context) getActivity(),
									(View) nicknameInput);

							showHintPopup();
							onBackPressed();
						}
					});
					dismissHintPopupDelayed();
				} else {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 提示窗口延时消失
	 * */
	private void dismissHintPopupDelayed() {
		// Runs 1500 ms later; the isShowing check means nothing happens if the popup is already
		// gone.
		mUiHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (hintPopupWindow.isShowing()) {
					hintPopupWindow.dismiss();
				}
			}
		}, 1500);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending show and dismiss runnables so none run after destruction, then dismisses
		// the popup directly if it is still showing.
		mUiHandler.removeCallbacksAndMessages(null);
		if (hintPopupWindow != null && hintPopupWindow.isShowing()) {
			hintPopupWindow.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == ResourceIds.Id.nickname_clear) {
			// Clearing the text triggers afterTextChanged, which hides the clear button.
			nicknameInput.setText("");
		} else if (viewId == ResourceIds.Id.left_btn) {
			onBackPressed();
		} else if (viewId == ResourceIds.Id.right_btn) {
			postEventMethod("myaccount_nickname_edit");
			// The request is sent only when checkNicknameInput returns true.
			if (checkNicknameInput()) {
				requestUpdateNickname();
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Hides the keyboard tied to the nickname field before leaving.
		StringUtils.hideSoftInput((Context) getActivity(), (View) nicknameInput);

		// 当栈中不存在fragment时finish当前activity
		if (getFragmentManager().getBackStackEntryCount() == 0) {
			getActivity().finish();
		} else {
			getFragmentManager().popBackStack();
		}

		// Returning true reports the back press as handled.
		return true;
	}

	@Override
	public void onData(byte[] data, String url) {
		// A null payload shows a generic error toast; this toast is shown directly, while reply
		// handling goes through mUiHandler.
		if (null == data) {
			Toast.makeText(
					getActivity(),
					getResources().getString(
							ResourceIds.Str.ft_response_error_tip), Toast.LENGTH_SHORT)
					.show();
		} else {
			String strResult;
			try {
				// Decoded as UTF-8 and routed by URL substring, so replies from other endpoints
				// are ignored; UTF-8 is always supported, but the String constructor declares the
				// exception, so it must be caught.
				strResult = new String(data, "UTF-8");

				if (url.contains("https://community.example/api.php?method=user.modifyNickname")) { // 昵称信息
					handleUpdateResponse(strResult);
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Request errors are ignored: no feedback is shown and the screen stays as it is.
	 */
	@Override
	public void onError(Object msg, String url) {
	}
}
