package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's point of interest on the base map (only passed to map click listeners).
 */
public class MapPoi {
}
