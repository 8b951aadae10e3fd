package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location fix (bd09ll coordinates, accuracy radius and street address).
 * {@link LocationClient} makes them from a setting; see there.
 */
public class BDLocation {
	private final double latitude;
	private final double longitude;
	private final float radius;
	private final String addrStr;

	BDLocation(double latitude, double longitude, float radius, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** Accuracy radius in metres. */
	public float getRadius() {
		return radius;
	}

	/** Street address, starting with the city; null when the setting gives none. */
	public String getAddrStr() {
		return addrStr;
	}
}
