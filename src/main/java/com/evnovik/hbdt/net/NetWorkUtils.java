/*
 * Finds the device's own IPv4 address by walking its network interfaces in the order the platform
 * lists them. The first interface that is up, not loopback and has an IPv4 address decides the
 * result.
 */
package com.evnovik.hbdt.net;

import android.content.Context;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * Facts about the device's own network connection.
 */
public class NetWorkUtils {

	/**
	 * Returns the device's IPv4 address on its active network (Wi-Fi or mobile), e.g.
	 * "192.168.1.23", or "" when it has none. Loopback addresses are skipped.
	 */
	public static String getLocalIpAddress(Context context) {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			// getNetworkInterfaces can return null when no interfaces are found; the loop then
			// ends at once and "" is returned.
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = interfaces.nextElement();
				if (!ni.isUp() || ni.isLoopback()) {
					continue;
				}
				Enumeration<InetAddress> addresses = ni.getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// IPv6 addresses are passed over, so an interface with only IPv6 addresses is
					// skipped and the search moves on.
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return "";
	}
}
