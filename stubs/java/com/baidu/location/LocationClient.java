/*
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves. The phone's
 * position is a setting: the system property station.location names a UTF-8 properties file with
 * lat, lng, city and address (surefire points it at stubs/location.properties). start() delivers that fix on the main thread, and again each
 * scan span (when it is 1000 ms or more) until stop(); with no setting, as on a phone without a
 * fix, nothing is delivered.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			BDLocation location = current(option.needAddress);
			if (!started || location == null) {
				return;
			}
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/**
	 * The context is ignored; unlike the real client, which locates with the device, every fix
	 * here is read from the station.location file.
	 */
	public LocationClient(Context context) {
	}

	/** The fix the setting gives, or null when there is none. */
	public static BDLocation current(boolean withAddress) {
		String file = System.getProperty("station.location");
		if (file == null) {
			return null;
		}
		Properties p = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			p.load(in);
		} catch (IOException e) {
			return null;
		}
		return new BDLocation(Double.parseDouble(p.getProperty("lat")), Double.parseDouble(p.getProperty("lng")),
				p.getProperty("city"), withAddress ? p.getProperty("address") : null);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(fix);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}
}
