/* Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: a point's address, read from the nearest known place. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ReverseGeoCodeResult extends SearchResult {
	public static class AddressComponent {
		public String province = "";
		public String city = "";
		public String district = "";
		public String street = "";
		public String streetNumber = "";
	}

	private static final Pattern PARTS = Pattern.compile("(.*?省)?(.*?市)?(.*?[区县])?(.*?[路街道巷])?(.*)");
	private final LatLng location;
	private final String address;
	private final AddressComponent detail = new AddressComponent();

	ReverseGeoCodeResult(LatLng location, String address) {
		this.location = location;
		this.address = address;
		if (address == null) {
			error = ERRORNO.RESULT_NOT_FOUND;
			return;
		}
		// Province, city, district and street are cut from the address text by this pattern here,
		// while the SDK gets those parts from its server.
		Matcher m = PARTS.matcher(address);
		m.matches();
		detail.province = m.group(1) == null ? "" : m.group(1);
		detail.city = m.group(2) == null ? "" : m.group(2);
		detail.district = m.group(3) == null ? "" : m.group(3);
		detail.street = m.group(4) == null ? "" : m.group(4);
		detail.streetNumber = m.group(5);
	}

	public AddressComponent getAddressDetail() {
		return error == ERRORNO.NO_ERROR ? detail : null;
	}

	public String getAddress() {
		return address;
	}

	public LatLng getLocation() {
		return location;
	}

	@Override
	public String toString() {
		return "ReverseGeoCodeResult: " + error + " " + address + " at " + location;
	}
}
