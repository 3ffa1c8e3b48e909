/*
 * A broadcast receiver that, for an intent whose action equals sendAction, reads the result code
 * set for an SMS send and shows a long toast describing it. The context from the latest onReceive
 * is kept in a field and used by hasSimCard and by the toast.
 */
package com.evtanix.plat.android.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

public class SMSReceiver extends BroadcastReceiver {
	public static String sendAction = "HEXIN_SMS_SEND_ACTIOIN";
	

	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The context is stored before showSendResult, which needs it for the SIM check and the
		// toast.
		this.context = context;
		if (action.equals(sendAction)) {
				showSendResult();
		} 
	}

	/**
	 * 是否插入了SIM卡
	 */
	public boolean hasSimCard() {
		// Returns false when there is no context or no TelephonyManager; every SIM state other
		// than ABSENT counts as a card present.
		boolean result = false;
		if(null!= context){
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if(null!= tm){
				int simState = tm.getSimState();
				switch (simState) {
				case TelephonyManager.SIM_STATE_ABSENT:
					result = false; break;
				default:	
					result = true; break;
				}
			}
		}
		return result;
	}
	/**
	 * 短信发送结果
	 */
	private void showSendResult(){
		String info = "";
		try {
			// getResultCode reflects the broadcast currently being received, so this must run
			// inside onReceive.
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				info = "信息已发送";break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				info = "发送短信失败";break;
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				info = "发送短信失败";break;
			case SmsManager.RESULT_ERROR_NULL_PDU:
				info = "RESULT_ERROR_NULL_PDU";break;
			default:
				// For any unlisted code, the no-SIM message is used only when no card is detected.
				if(!hasSimCard()){
					info = "无SIM卡,请插入SIM卡后重试.";break;
				}
				break;
			};
		} catch (Exception e) {
			// Any exception while reading the code falls back to a generic send-failure message.
			info = "发送短信失败!";
			e.getStackTrace();
		}
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}
}
