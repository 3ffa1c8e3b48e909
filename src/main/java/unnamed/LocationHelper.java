/*
 * Turns the device's last network-provider location into an address through the platform Geocoder,
 * then reads the city (locality) or province (admin area) from it. Each getter does its own
 * lookup, so asking for both queries the location and the geocoder twice. A missing context,
 * geocoder, permission, location or result gives null instead of an exception.
 */
package unnamed;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

/** The city and province where the device last was (its last known location), or null when unknown. */
public class LocationHelper {

    public static java.lang.String getCity() {
        Address address = lastAddress();
        return address == null ? null : address.getLocality();
    }

    public static java.lang.String getProvince() {
        Address address = lastAddress();
        return address == null ? null : address.getAdminArea();
    }

    private static Address lastAddress() {
        Context context = JumpUtil.getContext();
        if (context == null || !Geocoder.isPresent()) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only the network provider's cached location is read; no new one is requested, so a
            // device that never had one gives null.
            Location location = manager == null ? null : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                return null;
            }
            // getFromLocation can block while it looks the address up; only the first match is
            // asked for and used.
            List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (SecurityException | IOException e) {
            return null;
        }
    }
}
