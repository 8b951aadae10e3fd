package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's outline description (width in pixels and colour).
 */
public class Stroke {
	private final int width;
	private final int color;

	public Stroke(int width, int color) {
		this.width = width;
		this.color = color;
	}
}
