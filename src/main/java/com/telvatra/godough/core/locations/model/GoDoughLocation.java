package com.telvatra.godough.core.locations.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.telvatra.godough.annotations.TypeAnnotation;
import com.telvatra.godough.core.model.GoDoughType;

/**
 * One of the bank's branches or ATMs, as the locations call answers it. A coordinate of 0 means
 * the bank has no position for it. Its distance is measured from the point of the current
 * search (LocationSearchCriteria), so it is unknown (-1) while there is none.
 */
@TypeAnnotation
public class GoDoughLocation implements GoDoughType, ClusterItem {
	private static final long serialVersionUID = 1L;

	private String name;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String zip;
	private String phone;
	private String email;
	private double latitude;
	private double longitude;
	private boolean branch;
	private boolean atm;

	public String getName() {
		return name;
	}

	/**
	 * The address on one line, for a marker's info window.
	 */
	public String getAddress() {
		StringBuilder address = new StringBuilder(address1 == null ? "" : address1);
		if (address2 != null && address2.length() > 0) {
			address.append(", ").append(address2);
		}
		return address.append(", ").append(city).append(", ").append(state).append(" ").append(zip).toString();
	}

	public String getAddress1() {
		return address1;
	}

	public String getAddress2() {
		return address2;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZip() {
		return zip;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public boolean isBranch() {
		return branch;
	}

	public boolean isAtm() {
		return atm;
	}

	/**
	 * Miles from the current search point, or -1 when there is none or this location has no
	 * position.
	 */
	public double getDistance() {
		if (latitude == 0 || longitude == 0) {
			return -1;
		}
		return LocationSearchCriteria.distanceFromCurrent(latitude, longitude);
	}

	@Override
	public LatLng getPosition() {
		return new LatLng(latitude, longitude);
	}
}
