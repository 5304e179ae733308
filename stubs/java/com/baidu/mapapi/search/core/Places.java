/*
 * Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: the places
 * it knows. The phone's set location (com.baidu.location's setting) and every place a search has
 * named; places are made from a search's keyword around its centre, and an address is read back
 * from the nearest known place.
 */
package com.baidu.mapapi.search.core;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class Places {
	/** Places a keyword names around one centre (two pages of ten). */
	public static final int PER_KEYWORD = 20;
	private static final List<PoiInfo> known = new ArrayList<PoiInfo>();

	/** The set location as a place, or null when there is no setting. */
	public static PoiInfo home() {
		BDLocation l = LocationClient.current(true);
		if (l == null) {
			return null;
		}
		PoiInfo p = new PoiInfo();
		p.name = l.getAddrStr();
		p.address = l.getAddrStr();
		p.city = l.getCity();
		p.location = new LatLng(l.getLatitude(), l.getLongitude());
		p.uid = uid(p);
		return p;
	}

	private static String uid(PoiInfo p) {
		return Integer.toHexString((p.name + p.location).hashCode());
	}

	/**
	 * Places [from, to) of those the keyword names within radius metres of centre, in city;
	 * address: the home address's district and street with a number.
	 */
	public static synchronized List<PoiInfo> around(String keyword, LatLng centre, double radius, String city,
			int from, int to) {
		PoiInfo home = home();
		String c = city.replace("市", "");
		int i = home == null ? -1 : home.address.indexOf(c);
		String street = i < 0 ? "" : home.address.substring(i + c.length()).replaceFirst("^市", "");
		List<PoiInfo> places = new ArrayList<PoiInfo>();
		for (int n = from; n < Math.min(to, PER_KEYWORD); n++) {
			double angle = Math.toRadians(n * 137.5 + Math.abs(keyword.hashCode() % 360));
			double metres = radius * Math.sqrt((n + 1.0) / (PER_KEYWORD + 1));
			PoiInfo p = new PoiInfo();
			p.name = n == 0 ? keyword : keyword + "(" + (n + 1) + ")";
			p.city = city;
			p.address = city + street + (12 * n + 8) + "号";
			p.phoneNum = "0311-" + (86000000 + Math.abs(p.name.hashCode() % 1000000));
			p.location = new LatLng(centre.latitude + metres * Math.cos(angle) / 111195,
					centre.longitude + metres * Math.sin(angle) / (111195 * Math.cos(Math.toRadians(centre.latitude))));
			p.uid = uid(p);
			known.add(p);
			places.add(p);
		}
		return places;
	}

	public static synchronized PoiInfo byUid(String uid) {
		for (PoiInfo p : known) {
			if (p.uid.equals(uid)) {
				return p;
			}
		}
		return null;
	}

	/** The known place nearest to the point, or null when none is known. */
	public static synchronized PoiInfo nearest(LatLng point) {
		List<PoiInfo> all = new ArrayList<PoiInfo>(known);
		PoiInfo home = home();
		if (home != null) {
			all.add(home);
		}
		PoiInfo best = null;
		for (PoiInfo p : all) {
			if (best == null || DistanceUtil.getDistance(point, p.location) < DistanceUtil.getDistance(point, best.location)) {
				best = p;
			}
		}
		return best;
	}
}
