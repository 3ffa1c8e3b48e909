/*
 * Reads device identifiers from the telephony service, the Wi-Fi service and the network
 * interfaces. Each one is cached in a static field, so once a non-empty value is found, later
 * calls skip the system lookup. getToken builds a cached two-element array. The first element is
 * the first usable identifier, tried in this order: subscriber ID, Wi-Fi MAC, device ID, then a
 * random number. The second element is its MD5 string from MD5Util. The cache lives for the whole
 * process, and the constructor does nothing.
 */
package com.wbtech.ums.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class TelephMgr {

	private static String imei = null;
	private static String imsi = null;
	private static String mac = null;
	private static String ip = null;
	private static String[] tokens = null;
	
	public TelephMgr(Context ctx) {
	}

	public static String getIMEI(Context ctx) {

		// A null or empty cached value triggers a fresh lookup, so a device that reports nothing
		// is queried again on every call.
		if (imei == null || "".equals(imei)) {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		}
		return imei;
	}

	public static String getSubscriberId(Context ctx) {
		if (imsi == null || "".equals(imsi)) {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		}
		return imsi;
	}
	public static String getLocalMacAddress(Context ctx) {
		if (mac == null || "".equals(mac)) {
			WifiManager wifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
			// Returning here leaves mac unset, so the next call tries the lookup again.
			if (wifi == null)
				return null;
			WifiInfo info = wifi.getConnectionInfo();
			if (info == null)
				return null;
			mac = info.getMacAddress();
		}
		return mac;

	}
	public static String getIp() {
		if (ip == null || "".equals(ip)) {
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						// The first non-loopback IPv4 address, in interface enumeration order, is
						// cached and returned; IPv6 addresses are skipped, and if none qualifies
						// ip stays null.
						if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
							ip = inetAddress.getHostAddress().toString();
							return ip;
						}
					}
				}
			} catch (SocketException ex) {
				ex.printStackTrace();
			}
		}
		return ip;
	}

	public static String[] getToken(Context ctx) {
		// The array is filled only once; every later call returns the same array, even if the
		// underlying identifiers change.
		if(tokens == null){
			tokens = new String[2];
			String token = getSubscriberId(ctx);
			// A subscriber ID of all zeros counts as absent and falls through to the MAC check.
			if (token != null && !"".equals(token) && !"000000000000000".equals(token)) {
				tokens[0] = token;
				tokens[1] = MD5Util.getMD5String(token);
				return tokens;
			}

			token = getLocalMacAddress(ctx);
			// Likewise, an all-zero MAC counts as absent and falls through to the device ID.
			if (token != null && !"".equals(token) && !"00:00:00:00:00:00".equals(token)) {
				tokens[0] = token;
				tokens[1] = MD5Util.getMD5String(token);
				return tokens;
			}
			token = getIMEI(ctx);
			if (token != null && !"".equals(token)) {
				tokens[0] = token;
				tokens[1] = MD5Util.getMD5String(token);
				return tokens;
			}
			
			// As a last resort the token is the low 64 bits of a random UUID as a signed decimal
			// string. It is kept only in memory, so each new process gets a new value.
			token = String.valueOf(UUID.randomUUID().getLeastSignificantBits());
			tokens[0] = token;
			tokens[1] = MD5Util.getMD5String(token);
		}
		return tokens;
	}
}
