/* Stand-in for the Baidu map SDK's MapStatusUpdate (a renderer, not rebuilt): a status to move to. */
package com.baidu.mapapi.map;

public class MapStatusUpdate {
	final MapStatus status;

	MapStatusUpdate(MapStatus status) {
		this.status = status;
	}
}
