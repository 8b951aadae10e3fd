package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's base class of things drawn on the map (markers, circles, ...).
 */
public class Overlay {
	Overlay() {
	}
}
