/*
 * Stand-in for the Baidu location SDK's LocationClient (a device service, not rebuilt): once
 * started it reports the fix that the settings give (see BDLocation) to its listeners on the main
 * looper, at start and at each request.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Ignored in this stub; the SDK applies these options to the fixes it reports.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		started = true;
		report();
	}

	public void requestLocation() {
		if (started) {
			report();
		}
	}

	public void stop() {
		started = false;
	}

	private void report() {
		final BDLocation location = BDLocation.fromSettings();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (started) {
				for (BDLocationListener l : listeners) {
					l.onReceiveLocation(location);
				}
			}
		});
	}
}
