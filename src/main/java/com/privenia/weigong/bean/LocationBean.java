/*
 * Holds one city of the picker: a numeric id and the name that LocationBeanAdapter shows.
 */
package com.privenia.weigong.bean;

/**
 * 城市: a city of the city picker.
 */
public class LocationBean {
	private long id;
	private String locationName;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}
}
