/*
 * Shows the current account's user name on a button and turns clicks into requests sent through
 * the session manager's request sender. In each constructor and in onForeground it registers as an
 * observer of the current account, and onRemoved unregisters it. A name change arrives in
 * onNameChanged, which only posts a message to the LoginHandler. The text itself is refreshed by
 * applyUserName, which setEqModel also calls once a ButtonModel arrives.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.plat.android.R;

import unnamed.AccountSession;
import unnamed.AppContext;
import unnamed.ButtonModel;
import unnamed.Component;
import unnamed.EqModel;
import unnamed.LoginHandler;
import unnamed.Logger;
import unnamed.ModelObserver;
import unnamed.RequestMessage;

public class AndroidLoginButton extends AndroidButton implements
		View.OnClickListener, Component, ModelObserver {

	/**
	 * Created in each constructor, so it is bound to the looper of the thread that builds the
	 * view; name changes are routed through it rather than applied on the notifying thread.
	 */
	private Handler handler;

	public AndroidLoginButton(Context context) {
		this(context, null);
		this.initUserName();
	}

	public AndroidLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initUserName();
	}

	public AndroidLoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initUserName();
	}

	/**
	 * Registers the click listener and the account observer. A temporary account keeps the
	 * button's existing text here. A NullPointerException from the session lookup is logged and
	 * leaves the button without an observed account.
	 */
	private void initUserName() {
		handler = new LoginHandler(this);
		this.setOnClickListener(this);
		AccountSession account = null;
		try {
			if (AppContext.getSessionManager().getCurrentSession() != null) {
				account = AppContext.getSessionManager().getCurrentSession()
						.getAccount();
			}
		} catch (NullPointerException e) {
			Logger.error("LoginButton", "NullPointerException", e);
		}
		if (account != null) {
			account.addObserver(this);
			if (!account.isTemporary()) {
				setText(account.getUserName());
			}
		}
	}

	/**
	 * Static entry point to the private applyUserName.
	 */
	public static void refreshUserName(AndroidLoginButton button) {
		button.applyUserName();
	}

	/**
	 * Synchronized, so concurrent refreshes cannot interleave their setText calls. A temporary
	 * account shows the userName_button placeholder string, any other account shows its user name,
	 * and no account leaves the text unchanged.
	 */
	private final synchronized void applyUserName() {
		Logger.debug("LoginButton", "setUserName");
		AccountSession account = null;
		try {
			if (AppContext.getSessionManager().getCurrentSession() != null) {
				account = AppContext.getSessionManager().getCurrentSession()
						.getAccount();
			}
		} catch (NullPointerException e) {
			Logger.error("LoginButton", "NullPointerException", e);
		}
		if (account != null) {
			if (account.isTemporary()) {
				Logger.debug("LoginButton", "temporary");
				setText(R.string.userName_button);
			} else {
				String name = account.getUserName();
				Logger.debug("LoginButton", name);
				setText(name);
			}
		}
	}

	@Override
	public String getUserLicense() {
		return "AndroidLoginButton";
	}

	@Override
	public boolean isMultiable() {
		return false;
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	/**
	 * A regular account sends a fixed request id. A temporary account sends the id of the
	 * inherited model instead, and nothing is sent while no model has been set.
	 */
	@Override
	public void onClick(View v) {
		if (!AppContext.getSessionManager().getCurrentSession().getAccount()
				.isTemporary()) {
			RequestMessage message = new RequestMessage(65048, 1);
			AppContext.getSessionManager().getRequestSender().send(message);
		} else if (model != null) {
			RequestMessage message = new RequestMessage(model.getId(), 1);
			AppContext.getSessionManager().getRequestSender().send(message);
		}
	}

	@Override
	public void onForeground() {
		AccountSession account = AppContext.getSessionManager()
				.getCurrentSession().getAccount();
		if (account != null) {
			account.addObserver(this);
		}
	}

	@Override
	public void onNameChanged(String oldName, String newName) {
		Logger.debug("LoginButton", "sendMessage");
		Message message = new Message();
		message.what = 1;
		handler.sendMessage(message);
	}

	@Override
	public void onRemoved() {
		AccountSession account = AppContext.getSessionManager()
				.getCurrentSession().getAccount();
		if (account != null) {
			account.removeObserver(this);
		}
	}

	@Override
	public void onSidChanged(String oldSid, String newSid) {

	}

	@Override
	public void setEqModel(EqModel model) {
		if (model instanceof ButtonModel) {
			Logger.debug("LoginButton", "setEqModel");
			this.model = (ButtonModel) model;
			this.applyUserName();
		}
	}

}
