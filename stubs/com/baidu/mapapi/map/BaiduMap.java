/*
 * Stand-in for the Baidu map SDK's BaiduMap (a renderer, not rebuilt): keeps the traffic layer,
 * the centre and zoom, and the overlays put on it, and redraws its view; it has one map type.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	/** What has been put on the map, in order. */
	public final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	private final MapView view;
	private boolean traffic;
	private MapStatus status = new MapStatus.Builder().zoom(12).build();

	BaiduMap(MapView view) {
		this.view = view;
	}

	/**
	 * The type is ignored here; the SDK switches the map's type.
	 */
	public void setMapType(int type) {
	}

	public void setTrafficEnabled(boolean enabled) {
		traffic = enabled;
		view.invalidate();
	}

	public boolean isTrafficEnabled() {
		return traffic;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.status;
		view.invalidate();
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		view.invalidate();
	}
}
