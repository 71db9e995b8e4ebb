/*
 * Reads the connection state from platform services and keeps none of it. The active network's
 * transports decide between Wi-Fi, mobile and none, and only a mobile link has its telephony data
 * type mapped to a generation. Addresses come either from the interface list or from the Wi-Fi
 * manager, and DNS servers come from the active network's link properties. Methods that take no
 * Context use the application context from AppContext.
 */
package com.lorvono;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkCapabilities;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;

/** The device's network: which transport is up, the carrier, the addresses, the DNS servers and name lookups. */
public class NetworkTypeUtil {

    /**
     * Looks only at the active network; when there is none, or its capabilities are unknown, the
     * capabilities are null and the answer is false.
     */
    private static boolean hasTransport(Context context, int transport) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(transport);
    }

    /** "WIFI", the mobile generation (2G to 5G, or "unknown"), or "none" without a connection. */
    public static String getNetworkType() {
        Context context = AppContext.getContext();
        // Wi-Fi is tested first, so an active network that reports both transports counts as
        // "WIFI"; the generation is looked up only for a cellular one.
        return isWifiConnected(context) ? "WIFI" : isMobileConnected(context) ? getMobileNetworkType(context) : "none";
    }

    public static boolean isMobileConnected(Context context) {
        return hasTransport(context, NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    public static boolean isWifiConnected(Context context) {
        return hasTransport(context, NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static String getCarrierName(Context context) {
        return context.getSystemService(TelephonyManager.class).getNetworkOperatorName();
    }

    /** 2G to 5G, or "unknown" (reading it needs the phone-state permission). */
    public static String getMobileNetworkType(Context context) {
        try {
            // Every data type not listed here gives "unknown".
            switch (context.getSystemService(TelephonyManager.class).getDataNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return "2G";
                default:
                    return "unknown";
            }
        } catch (SecurityException e) {
            // Without the phone-state permission the call throws instead of returning a type, so
            // the caller gets the same label as for an unmapped type.
            return "unknown";
        }
    }

    /** The first address of an interface that is up, other than loopback; IPv4 only when asked. */
    public static String getIpAddress(boolean ipv4) {
        try {
            // Interfaces and their addresses are walked in the order the system lists them, and
            // the first match wins; with ipv4 false an IPv6 address can be the answer.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && (!ipv4 || address instanceof Inet4Address)) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("getIpAddress", e);
        }
        return "";
    }

    public static String getWifiIpAddress(Context context) {
        int ip = context.getApplicationContext().getSystemService(WifiManager.class).getConnectionInfo().getIpAddress();
        return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
    }

    public static ArrayList<String> getDnsServers() {
        ArrayList<String> servers = new ArrayList<>();
        ConnectivityManager cm = AppContext.getContext().getSystemService(ConnectivityManager.class);
        LinkProperties link = cm.getLinkProperties(cm.getActiveNetwork());
        // With no active network, or no link properties for it, the list comes back empty.
        if (link != null) {
            for (InetAddress address : link.getDnsServers()) {
                servers.add(address.getHostAddress());
            }
        }
        return servers;
    }

    /** The host's addresses, or what went wrong looking it up. */
    public static String resolveDomain(String host) {
        try {
            StringBuilder addresses = new StringBuilder();
            for (InetAddress address : InetAddress.getAllByName(host)) {
                addresses.append(addresses.length() == 0 ? "" : ", ").append(address.getHostAddress());
            }
            return addresses.toString();
        } catch (Exception e) {
            // A failed lookup, including one that Android refuses on the main thread, comes back
            // as "failed: " plus the exception's text instead of being thrown.
            return "failed: " + e;
        }
    }
}
