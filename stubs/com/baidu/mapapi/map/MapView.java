/*
 * Stand-in for the Baidu map SDK's MapView (a renderer, not rebuilt): a plain view that draws a
 * light ground, the lines and the markers put on its map, placed around the map's centre.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing draws in the background here, so pausing and resuming have nothing to stop or start. */
	public void onPause() {
	}

	public void onResume() {
	}

	/** Lets go of what was put on the map. */
	public void onDestroy() {
		map.overlays.clear();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(232, 240, 224));
		paint.setColor(Color.rgb(40, 110, 200));
		paint.setStrokeWidth(6);
		for (OverlayOptions o : map.overlays) {
			if (o instanceof PolylineOptions) {
				LatLng prev = null;
				for (LatLng p : ((PolylineOptions) o).getPoints()) {
					if (prev != null) {
						canvas.drawLine(x(prev), y(prev), x(p), y(p), paint);
					}
					prev = p;
				}
			} else if (o instanceof MarkerOptions) {
				MarkerOptions m = (MarkerOptions) o;
				android.graphics.Bitmap icon = m.getIcon().getBitmap();
				canvas.drawBitmap(icon, x(m.getPosition()) - icon.getWidth() / 2f,
						y(m.getPosition()) - icon.getHeight(), null);
			}
		}
	}

	/** Pixels a degree at the map's zoom, as on a 256-pixel world tile. */
	private float scale() {
		return (float) (256 * Math.pow(2, map.getMapStatus().zoom) / 360);
	}

	private float x(LatLng p) {
		LatLng c = map.getMapStatus().target;
		return getWidth() / 2f + (float) (p.longitude - (c == null ? p.longitude : c.longitude)) * scale();
	}

	private float y(LatLng p) {
		LatLng c = map.getMapStatus().target;
		return getHeight() / 2f - (float) (p.latitude - (c == null ? p.latitude : c.latitude)) * scale();
	}
}
