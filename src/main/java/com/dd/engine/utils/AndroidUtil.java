/*
 * Looks through the network interfaces in the order the system lists them and returns the first
 * IPv4 address that is not loopback.
 */
package com.dd.engine.utils;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 设备网络信息
 */
public class AndroidUtil {

    /** The device's first IPv4 address other than loopback (Wi-Fi or mobile); "" when it has none. */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces are not filtered by type or by up state; only the address kind decides.
            for (NetworkInterface face : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(face.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            // A failed lookup is logged, and the method falls through to return "".
            LogUtil.logError("AndroidUtil", "getIpAddress: " + e.getMessage());
        }
        return "";
    }
}
