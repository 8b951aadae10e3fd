/*
 * Holds one district choice: a numeric nameid and its display name, both readable and writable.
 */
package com.privenia.weigong.bean;

/**
 * 地区: a district of the district filter.
 */
public class LocationPopwindow {
	private long nameid;
	private String locationName;

	public long getNameid() {
		return nameid;
	}

	public void setNameid(long nameid) {
		this.nameid = nameid;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
}
