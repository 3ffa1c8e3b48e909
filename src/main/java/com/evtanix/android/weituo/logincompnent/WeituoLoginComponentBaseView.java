/*
 * Hosts the login panel's header and swaps one child view into its content area according to a
 * login type. After inflation, bindViews looks up the header views. initBaseView then themes the
 * header, records the account, shows its broker name, account name and logo, and calls
 * initContentView, which hides and drops the previous child before building a new one. The new
 * child is kept as loginComponentView so that hide, focus and remove calls can be forwarded to it.
 * accountListExpanded records which kind of child was last built, so clicks on the header's
 * account row toggle between the list and a login form.
 */
package com.evtanix.android.weituo.logincompnent;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionParam;
import unnamed.ActionRequest;
import unnamed.LoginComponentView;
import unnamed.LoginManager;
import unnamed.LogoLoader;
import unnamed.MarginPositionEntry;
import unnamed.PositionEntry;
import unnamed.SettingsManager;
import unnamed.StringResources;

public class WeituoLoginComponentBaseView extends LinearLayout implements View.OnClickListener {
	private LinearLayout closeButton;
	private LinearLayout loginInstructionButton;
	private LinearLayout accountInfoLayout;
	private ImageView qsLogo;
	private TextView qsName;
	private TextView accountName;
	private ImageView foldIcon;
	private LinearLayout contentLayout;

	private LoginComponentView loginComponentView;
	private PositionEntry currentAccount;
	/**
	 * True while a password or binding form (type 1 or 2) fills the content area and false while
	 * the account list (type 3) does. It starts true, so the first click on the account row opens
	 * the list.
	 */
	private boolean accountListExpanded = true;

	public WeituoLoginComponentBaseView(Context context) {
		super(context);
	}

	public WeituoLoginComponentBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public WeituoLoginComponentBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Views are looked up only once inflation has finished, because the children exist only
		// then. applyTheme and showAccountInfo depend on these fields being set.
		bindViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.close_button:
				LoginManager.getInstance().reportClick("close");
				LoginManager.getInstance().dismissLoginComponent();
				break;

			case R.id.account_info_layout:
				LoginManager.getInstance().reportClick("qiehuan");
				// When a form is showing, the click switches to the account list and turns the
				// arrow up. When the list is showing, it returns to a form only if an account is
				// held whose binding time is zero or less; the form type then comes from
				// LoginManager for that account.
				if (accountListExpanded) {
					foldIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.fold_arrowup));
					initContentView(3, currentAccount, false);
				} else {
					if (currentAccount != null && currentAccount.getBindingTime() <= 0) {
						foldIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.fold_arrowdown));
						int type = LoginManager.getInstance().getLoginType(currentAccount);
						initContentView(type, currentAccount, false);
					}
				}
				break;

			case R.id.login_instrction_button:
				LoginManager.getInstance().reportClick("help");
				// Turns the login component setting off and dismisses the panel, then asks the
				// middleware to open the help URL in the common browser under the help title.
				SettingsManager.getInstance().setLoginComponentVisible(false);
				LoginManager.getInstance().dismissLoginComponent();
				//跳转帮助链接
				ActionRequest actionRequest = new ActionRequest(1, 2804);
				String helpUrl = StringResources.getInstance().getString(R.string.weituo_feedback_url);
				String title = getResources().getString(R.string.weituojiaoyi_help);
				ActionParam param = new ActionParam(19,
						CommonBrowserLayout.createCommonBrowserEnity(title, helpUrl));
				actionRequest.setParam(param);
				MiddlewareProxy.executorAction(actionRequest);
				break;
		}
	}

	/**
	 * Does nothing when positionEntry is null, so no header, account or content is set up.
	 * Otherwise the header is themed and its click listeners attached before the account fields
	 * and content are filled.
	 */
	public void initBaseView(int loginType, PositionEntry positionEntry, boolean rebindAccount) {
		if (positionEntry != null) {
			applyTheme();
			currentAccount = positionEntry;
			showAccountInfo(positionEntry);
			initContentView(loginType, positionEntry, rebindAccount);
		}
	}

	/**
	 * The previous child is hidden through its interface before it is removed from the layout.
	 * Types 3, 1 and 2 build the account list, the password form (which receives rebindAccount)
	 * and the binding form. The forms are inflated with this view as parent for their layout
	 * params but are attached only through contentLayout. Any other type leaves the area empty
	 * while loginComponentView still holds the earlier child, which is then shown with
	 * positionEntry. Nothing happens when the content view was not found.
	 */
	public void initContentView(final int loginType, final PositionEntry positionEntry, final boolean rebindAccount) {
		if (contentLayout != null) {
			if (loginComponentView != null) {
				loginComponentView.hideLoginComponentView();
			}
			contentLayout.removeAllViews();
			switch (loginType) {
				case 3:
					accountListExpanded = false;
					WeituoLoginComponentAccountListView accountListView = new WeituoLoginComponentAccountListView(getContext());
					contentLayout.addView(accountListView);
					loginComponentView = accountListView;
					break;

				case 1:
					accountListExpanded = true;
					WeituoPasswordLoginView loginView = (WeituoPasswordLoginView) LayoutInflater.from(getContext()).inflate(
							R.layout.view_weituo_password_login_component, this, false);
					loginView.setNeedRebindAccount(rebindAccount);
					contentLayout.addView(loginView);
					loginComponentView = loginView;
					break;

				case 2:
					accountListExpanded = true;
					WeituoBindingLoginView bindingView = (WeituoBindingLoginView) LayoutInflater.from(getContext()).inflate(
							R.layout.view_weituo_binding_login_component, this, false);
					contentLayout.addView(bindingView);
					loginComponentView = bindingView;
					break;

				default:
					break;
			}

			if (loginComponentView != null) {
				loginComponentView.showLoginComponentView(positionEntry);
			}
		}
	}

	public void hideLoginComponentBaseView() {
		if (loginComponentView != null) {
			loginComponentView.hideLoginComponentView();
		}
	}

	public void requestLoginComponentFocus() {
		if (loginComponentView != null) {
			loginComponentView.requestLoginComponentFocus();
		}
	}

	/**
	 * Tells the current child it is being removed and drops the reference, so later hide and focus
	 * calls do nothing until initContentView builds a new child.
	 */
	public void onRemove() {
		if (loginComponentView != null) {
			loginComponentView.onWeituoLoginComponentRemove();
			loginComponentView = null;
		}
	}

	private void showAccountInfo(PositionEntry positionEntry) {
		if (positionEntry != null) {
			qsName.setText(positionEntry.getQsName());

			//融资融券逻辑
			ImageView rzrqWrapper = (ImageView) findViewById(R.id.weituo_rzrq_rong_img);
			// Account types 2 and 6 show the badge image and every other type hides it, so a
			// reused header does not keep a badge from an earlier account.
			if (positionEntry.getAccountType() == 2 || positionEntry.getAccountType() == 6) {
				rzrqWrapper.setVisibility(View.VISIBLE);
				rzrqWrapper.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
						R.drawable.rzrq_index_logo));
			} else {
				rzrqWrapper.setVisibility(View.GONE);
			}

			// Margin entries display the credit account's name instead of the entry's own, or an
			// empty string when no credit account is attached.
			String displayAccount = positionEntry.getAccountName();
			if (positionEntry instanceof MarginPositionEntry) {
				if (((MarginPositionEntry) positionEntry).getCreditAccount() != null) {
					displayAccount = ((MarginPositionEntry) positionEntry).getCreditAccount().getAccountName();
				} else {
					displayAccount = "";
				}
			}
			accountName.setText(displayAccount);

			// The logo is loaded by the broker id and passed through the theme's bitmap transform
			// before it is shown; this step is skipped when the layout has no logo view.
			if (qsLogo != null) {
				Bitmap bitmap = LogoLoader.getInstance().loadLogo(getContext(), positionEntry.getQsInfo().qsId, null);
				bitmap = ThemeManager.getTransformedBitmap(bitmap);
				qsLogo.setImageBitmap(bitmap);
			}
		}
	}

	private void bindViews() {
		closeButton = (LinearLayout) findViewById(R.id.close_button);
		loginInstructionButton = (LinearLayout) findViewById(R.id.login_instrction_button);
		accountInfoLayout = (LinearLayout) findViewById(R.id.account_info_layout);
		qsLogo = (ImageView) findViewById(R.id.qs_logo);
		qsName = (TextView) findViewById(R.id.qs_name);
		accountName = (TextView) findViewById(R.id.account);
		foldIcon = (ImageView) findViewById(R.id.fold_icon);
		contentLayout = (LinearLayout) findViewById(R.id.content);
	}

	/**
	 * Also registers this view as click listener for the close button, help button and account
	 * row, so onClick reacts only after initBaseView has run with a non-null entry. The fold arrow
	 * is reset to its down state on each call.
	 */
	private void applyTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.global_bg));
		findViewById(R.id.title_layout).setBackgroundColor(
				ThemeManager.getColor(getContext(), R.color.dzd_groupview_bg_color));
		findViewById(R.id.close_imageview).setBackgroundResource(
				ThemeManager.getDrawableRes(getContext(), R.drawable.close_button));
		findViewById(R.id.login_instrction).setBackgroundResource(
				ThemeManager.getDrawableRes(getContext(), R.drawable.login_info));
		findViewById(R.id.line).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_divide_color));
		accountName.setTextColor(ThemeManager.getColor(getContext(), R.color.weituo_firstpage_font_light_color));
		qsName.setTextColor(ThemeManager.getColor(getContext(), R.color.text_dark_new_fontcolor));

		closeButton.setOnClickListener(this);
		loginInstructionButton.setOnClickListener(this);
		foldIcon.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.fold_arrowdown));
		accountInfoLayout.setOnClickListener(this);
	}
}
