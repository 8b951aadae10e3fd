package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu location SDK's client (the real one asks a location service on the device). After
 * {@link #start()} and after {@link #requestLocation()} it delivers one fix to its listeners on the main looper
 * (posted, so it arrives when the looper runs) while the client is still started: a {@link #stop()} that follows
 * drops a fix on its way, as stopping the SDK's location service does. While a fix is on its way a further start or
 * request adds no second one. Each fix is made when it is
 * requested, from the system property {@value #PROPERTY}:
 * <pre>
 *   baidu.location = latitude,longitude,address[,city]
 * </pre>
 * for example {@code 31.23,121.49,上海市黄浦区南京东路100号}. The address may be empty (the fix then has no address,
 * as when the device cannot resolve one); a city, when given and not already at the start of the address, is put in
 * front of it. Without the property the fix is {@value #DEFAULT} (Beijing, Chaoyang). Every fix has an accuracy radius
 * of {@value #RADIUS} metres.
 */
public class LocationClient {
	public static final String PROPERTY = "baidu.location";
	public static final String DEFAULT = "39.92,116.46,北京市朝阳区建国路88号";
	public static final float RADIUS = 40f;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;
	private boolean fixPending;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/** Starts the client and sends a first fix; does nothing when already started. */
	public void start() {
		if (!started) {
			started = true;
			queueFix();
		}
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for a fix; returns 0 when one is on its way, 1 (as the SDK does) when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		queueFix();
		return 0;
	}

	private void queueFix() {
		if (fixPending) {
			return;
		}
		final BDLocation fix = currentFix();
		fixPending = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				fixPending = false;
				if (!started) {
					return;
				}
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	private static BDLocation currentFix() {
		String setting = System.getProperty(PROPERTY, DEFAULT);
		String[] parts = setting.split(",", 4);
		if (parts.length < 3) {
			throw new IllegalArgumentException(PROPERTY + " must be latitude,longitude,address[,city]: " + setting);
		}
		double latitude = Double.parseDouble(parts[0].trim());
		double longitude = Double.parseDouble(parts[1].trim());
		String address = parts[2].trim();
		if (parts.length == 4) {
			String city = parts[3].trim();
			if (!address.startsWith(city)) {
				address = city + address;
			}
		}
		return new BDLocation(latitude, longitude, RADIUS, address.isEmpty() ? null : address);
	}
}
