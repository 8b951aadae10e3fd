package com.baidu.mapapi.search.geocode;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;

/**
 * Stand-in for the Baidu search SDK's geocoder (the real one asks Baidu's servers). It answers from a small list of
 * places in a text file, {@value #DEFAULT_PLACES} under the working directory, or the file the system property
 * {@value #PROPERTY} names. One place a line, {@code city|name|latitude|longitude}, for example
 * {@code 北京市|朝阳区|39.92|116.46}; blank lines and lines starting with # are skipped. The file is read at each
 * request.
 * <ul>
 * <li>{@link #geocode}: among the places whose name the city and address (put together) contain, the one with the
 * longest name, preferring places of the city named there (with or without its trailing 市); none gives
 * {@code RESULT_NOT_FOUND}.</li>
 * <li>{@link #reverseGeoCode}: the nearest place; its address is city and name ("北京市朝阳区").</li>
 * </ul>
 * Answers go to the listener on the main looper (posted); after {@link #destroy()} none is given.
 */
public class GeoCoder {
	public static final String PROPERTY = "baidu.places";
	public static final String DEFAULT_PLACES = "stubs/places.txt";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;
	private boolean destroyed;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean geocode(GeoCodeOption option) {
		String text = (option.city == null ? "" : option.city) + (option.address == null ? "" : option.address);
		Place best = null;
		int bestScore = -1;
		for (Place place : loadPlaces()) {
			if (place.name.isEmpty() || !text.contains(place.name)) {
				continue;
			}
			int score = place.name.length() * 2 + (text.contains(place.shortCity()) ? 1 : 0);
			if (score > bestScore) {
				best = place;
				bestScore = score;
			}
		}
		final GeoCodeResult result = best == null ? new GeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null)
				: new GeoCodeResult(ERRORNO.NO_ERROR, new LatLng(best.latitude, best.longitude));
		return post(new Runnable() {
			@Override
			public void run() {
				listener.onGetGeoCodeResult(result);
			}
		});
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng point = option.location;
		Place best = null;
		double bestDistance = Double.MAX_VALUE;
		if (point != null) {
			double cosLat = Math.cos(Math.toRadians(point.latitude));
			for (Place place : loadPlaces()) {
				double dLat = place.latitude - point.latitude;
				double dLon = (place.longitude - point.longitude) * cosLat;
				double distance = dLat * dLat + dLon * dLon;
				if (distance < bestDistance) {
					best = place;
					bestDistance = distance;
				}
			}
		}
		final ReverseGeoCodeResult result = best == null ? new ReverseGeoCodeResult(ERRORNO.RESULT_NOT_FOUND, null)
				: new ReverseGeoCodeResult(ERRORNO.NO_ERROR, best.city + best.name);
		return post(new Runnable() {
			@Override
			public void run() {
				listener.onGetReverseGeoCodeResult(result);
			}
		});
	}

	public void destroy() {
		destroyed = true;
	}

	private boolean post(final Runnable answer) {
		if (destroyed) {
			return false;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					answer.run();
				}
			}
		});
		return true;
	}

	private static List<Place> loadPlaces() {
		File file = new File(System.getProperty(PROPERTY, DEFAULT_PLACES));
		List<String> lines;
		try {
			lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("GeoCoder stand-in: cannot read the place list " + file.getAbsolutePath()
					+ " (set -D" + PROPERTY + "=...)", e);
		}
		List<Place> places = new ArrayList<Place>();
		for (String line : lines) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] parts = line.split("\\|");
			if (parts.length != 4) {
				throw new IllegalStateException("GeoCoder stand-in: bad line in " + file + ": " + line);
			}
			places.add(new Place(parts[0].trim(), parts[1].trim(), Double.parseDouble(parts[2].trim()),
					Double.parseDouble(parts[3].trim())));
		}
		return places;
	}

	private static class Place {
		final String city;
		final String name;
		final double latitude;
		final double longitude;

		Place(String city, String name, double latitude, double longitude) {
			this.city = city;
			this.name = name;
			this.latitude = latitude;
			this.longitude = longitude;
		}

		/** The city without its trailing 市 ("北京市" gives "北京"), as the app's city list names it. */
		String shortCity() {
			return city.endsWith("市") && city.length() > 1 ? city.substring(0, city.length() - 1) : city;
		}
	}
}
