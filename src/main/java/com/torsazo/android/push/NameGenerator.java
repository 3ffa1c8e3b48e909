/*
 * Derives a device name by MD5-hashing the Wi-Fi MAC address string joined with Build.SERIAL, then
 * keeping at most the first 32 characters of the digest's decimal rendering; any exception falls
 * back to Build.SERIAL alone.
 */
package com.torsazo.android.push;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NameGenerator {

  /**
   * Hashes the input's bytes in the platform default charset, and throws NoSuchAlgorithmException
   * if MD5 is unavailable.
   */
  private static String md5Hex(String inStr) throws NoSuchAlgorithmException {
    MessageDigest md5 = MessageDigest.getInstance("MD5");
    md5.update(inStr.getBytes());
    return toHex(md5.digest());
  }

  // Appends each byte as a signed decimal number.
  private static String toHex(byte bytes[]) {
    StringBuffer strbuf = new StringBuffer();
    for (int j = 0; j < bytes.length; j++) {
      strbuf.append(bytes[j]);
    }
    return strbuf.toString();
  }

  public static String generateName(Context context) {
    String uuid = null;
    try {
      WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
      StringBuffer buf = new StringBuffer();
      buf.append(wm.getConnectionInfo().getMacAddress());
      buf.append(Build.SERIAL);

      String uniqueCode = md5Hex(buf.toString());
      // The decimal form of 16 bytes runs from 16 to 64 characters (bytes -1 and 12 give "-112"),
      // so min keeps the cut within the string.
      uuid = uniqueCode.substring(0, Math.min(32, uniqueCode.length()));
    } catch (Exception e) {
      Log.d("DeviceIdUtil", "generateDeviceId exception", e);
      uuid = Build.SERIAL;
    }
    return uuid;
  }
}
