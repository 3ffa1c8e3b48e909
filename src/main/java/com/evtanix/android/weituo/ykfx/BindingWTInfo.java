/*
 * Holds one trading account's binding record: broker and account identity, two account kinds, a
 * binding status, and the account's password kept only in encrypted form together with a hash of
 * it. The password is encrypted with a key made from a medium password by AccountManager.toKey.
 * verifyPwd and decryptPwd reverse that with the same key derivation: the first checks a given
 * medium password against the stored hash, and the second looks the medium password up by account
 * id. toJson and fromJson carry the record to and from JSON, with the bytes as Base64, and
 * markBound moves status from 1 to 2.
 */
package com.evtanix.android.weituo.ykfx;

import android.text.TextUtils;

import com.evtanix.util.HexinUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager;
import android.util.Base64;
import unnamed.Logger;

public class BindingWTInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean isBinding;
	public String mediumPwdId;
	public byte[] encryptedPwd;
	public String qsid;
	public String wtid;
	public String account;
	public String yybId;// 营业部
	public String lastBindingTime;// 上次绑定登录时间
	public int accountType;

	public int accountNatureType;
	/** The margin (credit) account bound with this one, where it has one. */
	public String creditAccount;
	/** The account data that the account's last login gave; a binding login sends it. */
	public String accountData;
	/**
	 * Binding state is 1 until markBound sets it to 2; isBound, isDisabled and isValid all read
	 * only this value.
	 */
	public int status = 1;

	/**
	 * Builds a record with identity fields only, so the password fields stay null and status stays
	 * 1; fromJson fills in the rest afterwards.
	 */
	public BindingWTInfo(String qsid, String account, int accountNatureType, String wtid, int accountType) {
		this.qsid = qsid;
		this.account = account;
		this.accountNatureType = accountNatureType;
		this.accountType = accountType;
		this.wtid = wtid;
	}

	public BindingWTInfo(String qsid, String account, String pwd, String mediumPwd, String lastBindingTime,
			int accountNatureType, String wtid, String accountType) {
		this.qsid = qsid;
		this.account = account;
		this.lastBindingTime = lastBindingTime;
		this.accountNatureType = accountNatureType;
		// A string that HexinUtils.isInteger rejects leaves accountType at 0, so Integer.valueOf
		// never sees it.
		if (HexinUtils.isInteger(accountType)) {
			this.accountType = Integer.valueOf(accountType);
		}
		this.wtid = wtid;
		// The key is the medium password passed through AccountManager.toKey, the same derivation
		// that verifyPwd and decryptPwd apply, so either of them can reverse what this stores.
		encryptAndStore(pwd, AccountManager.toKey(mediumPwd));
	}

	/**
	 * Returns true only when stored ciphertext and a hash both exist, and deciphering with the key
	 * made from mediumPwd yields text whose hash equals mediumPwdId.
	 */
	public boolean verifyPwd(String mediumPwd) {
		boolean isPwdRight = false;
		mediumPwd = AccountManager.toKey(mediumPwd);
		if ((encryptedPwd != null) && (encryptedPwd.length > 0) && !TextUtils.isEmpty(mediumPwdId)) {
			// Deciphers a copy, so the stored encryptedPwd bytes are left as they were whatever
			// the routine does with its input buffer.
			byte[] temptByte = new byte[encryptedPwd.length];
			System.arraycopy(encryptedPwd, 0, temptByte, 0, encryptedPwd.length);
			isPwdRight = TextUtils.equals(AccountManager.hashText(HexinUtils
					.getRunDecipheringString(temptByte, mediumPwd.getBytes())), mediumPwdId);
		}

		return isPwdRight;
	}

	/**
	 * Unlike verifyPwd, this takes the medium password from AccountManager by account id. It
	 * returns the empty string when nothing is stored or when that account has no medium password.
	 */
	public String decryptPwd(String accountId) {
		String pwd = "";
		String mediumPwd = AccountManager.getInstance().getMediumPwd(accountId);
		if ((encryptedPwd != null) && (encryptedPwd.length > 0) && !TextUtils.isEmpty(mediumPwd)) {
			byte[] temptByte = new byte[encryptedPwd.length];
			System.arraycopy(encryptedPwd, 0, temptByte, 0, encryptedPwd.length);
			pwd = HexinUtils.getRunDecipheringString(temptByte, AccountManager.toKey(mediumPwd)
					.getBytes());
		}

		return pwd;
	}

	/**
	 * Does nothing when either argument is null, which keeps any earlier ciphertext. Otherwise
	 * mediumPwdId and encryptedPwd are replaced together, so the hash matches the ciphertext's
	 * plain text.
	 */
	public void encryptAndStore(String pwd, String key) {
		if ((key != null) && (pwd != null)) {
			this.mediumPwdId = AccountManager.hashText(pwd);
			this.encryptedPwd = HexinUtils.getRunEncryptString(pwd, key.getBytes());
		}
	}

	/**
	 * Compares broker, account and nature type only. Unlike matchesAccount, accountType is not
	 * compared, so two records that differ only there count as the same.
	 */
	public boolean isSameAccount(BindingWTInfo info) {
		return (info != null) && TextUtils.equals(info.qsid, qsid)
				&& TextUtils.equals(info.account, account) && (info.accountNatureType == accountNatureType);
	}

	public boolean matchesAccount(String qsid, String account, int accountType, int accountNatureType) {
		return TextUtils.equals(qsid, this.qsid) && TextUtils.equals(account, this.account)
				&& (accountNatureType == this.accountNatureType) && (accountType == this.accountType);
	}

	public JSONObject toJson() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("isBinding", isBinding);
			obj.put("mediumPwdId", mediumPwdId);
			// Uses Base64 with flag 0 (DEFAULT), the form fromJson decodes. A null value, here or
			// for mediumPwdId, leaves the key out, because JSONObject.put removes a key given
			// null.
			obj.put("encryptedPwd", encryptedPwd == null ? null : Base64.encodeToString(encryptedPwd, 0));
			obj.put("qsid", qsid);
			obj.put("wtid", wtid);
			obj.put("account", account);
			obj.put("lastBindingTime", lastBindingTime);
			// The key is the lower-case accounttype, matching what fromJson reads.
			obj.put("accounttype", accountType);
			obj.put("accountNatureType", accountNatureType);
			obj.put("status", status);
		} catch (JSONException e) {
			Logger.logException(e);
		}
		return obj;
	}

	/**
	 * Returns null for null input. A missing or mistyped key throws at that read. If it is one of
	 * the first five keys, the result is null; later, the record comes back with the fields read
	 * so far and defaults (status 1) after them.
	 */
	public static BindingWTInfo fromJson(JSONObject jsonObj) {
		BindingWTInfo bindingWTInfo = null;
		if (jsonObj != null) {
			try {
				String qsid = jsonObj.getString("qsid");
				String wtid = jsonObj.getString("wtid");
				String account = jsonObj.getString("account");
				int accountType = jsonObj.getInt("accounttype");
				int accountNatureType = jsonObj.getInt("accountNatureType");
				bindingWTInfo = new BindingWTInfo(qsid, account, accountNatureType, wtid, accountType);
				bindingWTInfo.isBinding = jsonObj.getBoolean("isBinding");
				bindingWTInfo.mediumPwdId = jsonObj.getString("mediumPwdId");
				String encryptPwd = jsonObj.getString("encryptedPwd");
				bindingWTInfo.encryptedPwd = Base64.decode(encryptPwd, 0);
				bindingWTInfo.status = jsonObj.getInt("status");
				bindingWTInfo.lastBindingTime = jsonObj.getString("lastBindingTime");
			} catch (JSONException e) {
				Logger.logException(e);
			}
		}
		return bindingWTInfo;
	}

	public void markBound() {
		// Status 2 means bound, and nothing in this class sets it back to 1.
		status = 2;
	}

	public boolean isBound() {
		return status == 2;
	}

	/** Not bound (status 1): its stored login can't be used, the user logs in himself. */
	public boolean isDisabled() {
		return !isBound();
	}

	/** As isDisabled: the capital page then opens the trade login instead of binding. */
	public boolean isValid() {
		return isDisabled();
	}
}
