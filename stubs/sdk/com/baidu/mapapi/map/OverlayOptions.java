package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's base class of overlay descriptions passed to {@link BaiduMap#addOverlay}.
 */
public abstract class OverlayOptions {
	OverlayOptions() {
	}

	/** Makes the overlay this description stands for. */
	abstract Overlay createOverlay();
}
