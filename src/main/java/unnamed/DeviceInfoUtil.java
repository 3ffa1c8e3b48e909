package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's identity that the fund requests carry: its ids (Android id, then serial), the IP
 * address and the MAC address of its first network interface that has them.
 */
public class DeviceInfoUtil {

    /** [0] the Android id, [1] the build serial; "" where one is unknown. */
    public static String[] getDeviceIds(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String serial = Build.SERIAL;
        return new String[] { androidId == null ? "" : androidId, serial == null ? "" : serial };
    }

    /** The first IPv4 address that is not the loopback, or "" when there is none. */
    public static String getIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "";
    }

    /** The hardware address (aa:bb:..) of the first interface that has one, or "". */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac != null && mac.length > 0 && !ni.isLoopback()) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        sb.append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            // no interfaces readable
        }
        return "";
    }
}
