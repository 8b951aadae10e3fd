package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's listener interface: receives the fixes a {@link LocationClient} delivers.
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
