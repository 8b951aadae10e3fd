package com.privenia.weigong.utils;

public class Utils {
	/** The distance on the earth between two points given as longitude, latitude, in metres. */
	public static double getTwoPointDistance(double lng1, double lat1, double lng2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		// Haversine formula. 6378137 m is the earth's equatorial radius, so one degree of latitude
		// along a meridian gives about 111319 m. The arguments take longitude before latitude.
		return 2 * 6378137 * Math.asin(Math.sqrt(a));
	}
}
