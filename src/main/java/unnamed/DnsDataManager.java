/*
 * Gathers network facts in two independent updates. updateDnsInfo resolves the current
 * connection's host plus RequestSender's host into domainAddresses, then records those names in
 * domains. updateIpInfo lists this device's non-loopback addresses. The scalar fields are guarded
 * by this object's lock, while the map is a synchronized map updated name by name, so a reader can
 * see new addresses before domains is replaced. clear resets all three.
 */
package unnamed;

import com.evtanix.plat.android.CommunicationService;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The connection page's network facts (DnsInfoGadgets): this device's addresses, and the addresses
 * that the app's server names resolve to (the push server's host, the quote server's host).
 */
public class DnsDataManager {

    private String[] domains = new String[0];
    /**
     * A name that fails to resolve maps to an empty array rather than being absent.
     */
    private final Map<String, String[]> domainAddresses = Collections.synchronizedMap(new HashMap<String, String[]>());
    private String ipInfo = "";

    public synchronized String[] getDomains() {
        return domains;
    }

    public Map<String, String[]> getDomainAddresses() {
        return domainAddresses;
    }

    public synchronized String getIpInfo() {
        return ipInfo;
    }

    public synchronized void clear() {
        domains = new String[0];
        domainAddresses.clear();
        ipInfo = "";
    }

    /** Resolves the server names that the app connects to (runs off the main thread). */
    public void updateDnsInfo(CommunicationService comm) {
        List<String> names = new ArrayList<>();
        // With no current connection, only RequestSender's host is resolved.
        CommunicationService.Connection connection = comm.getConnection();
        if (connection != null) {
            names.add(connection.getHost());
        }
        // The contains check stops the same host from being resolved and listed twice when the
        // connection already uses it.
        if (!names.contains(RequestSender.host())) {
            names.add(RequestSender.host());
        }
        for (String name : names) {
            try {
                // One name can resolve to several addresses, for example an IPv4 and an IPv6 one;
                // all are kept in the resolver's order.
                InetAddress[] found = InetAddress.getAllByName(name);
                String[] addresses = new String[found.length];
                for (int i = 0; i < found.length; i++) {
                    addresses[i] = found[i].getHostAddress();
                }
                domainAddresses.put(name, addresses);
            } catch (UnknownHostException e) {
                domainAddresses.put(name, new String[0]);
            }
        }
        // domains is replaced only after every lookup has finished. Map entries for names from an
        // earlier call stay until clear runs.
        synchronized (this) {
            domains = names.toArray(new String[0]);
        }
    }

    /** This device's addresses, other than loopback, one a line. */
    public void updateIpInfo() {
        StringBuilder text = new StringBuilder();
        try {
            for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(network.getInetAddresses())) {
                    if (!address.isLoopbackAddress()) {
                        // A newline goes only between addresses, so the text has no trailing
                        // newline and is empty when nothing qualifies.
                        text.append(text.length() > 0 ? "\n" : "").append(address.getHostAddress());
                    }
                }
            }
        } catch (Exception e) {
            // On any failure, such as an interface enumeration that fails, the addresses gathered
            // before the failure are still stored below.
            Logger.d("DnsDataManager", "no addresses: " + e);
        }
        synchronized (this) {
            ipInfo = text.toString();
        }
    }
}
