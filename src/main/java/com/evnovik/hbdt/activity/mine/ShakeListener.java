/*
 * Reports shakes to the one OnShakeListener, based on how fast the accelerometer's reading
 * changes. start registers for readings at game rate, and stop unregisters them. Each reading
 * closer than 70 ms after the last one is dropped. Otherwise the change from the last reading is
 * scaled by the time between them and compared to the threshold. The first reading after start
 * only sets the baseline.
 */
package com.evnovik.hbdt.activity.mine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer from its creation and calls {@link OnShakeListener#onShake()} when
 * the phone moves faster than a threshold between two readings.
 */
public class ShakeListener implements SensorEventListener {
	/** Speed (change of acceleration per 100 ms, times 100) that counts as a shake. */
	private static final int SPEED_THRESHOLD = 3000;
	/** Readings closer together than this, in milliseconds, are skipped. */
	private static final int UPDATE_INTERVAL_TIME = 70;

	private final Context mContext;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX, lastY, lastZ;
	/** Time of the last reading, in nanoseconds; 0 before the first one. */
	private long lastUpdateTime;

	public interface OnShakeListener {
		public void onShake();
	}

	public ShakeListener(Context c) {
		mContext = c;
		// Starts listening at once, so the owner must call stop to unregister.
		start();
	}

	public void start() {
		sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		if (sensorManager != null) {
			Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			if (sensor != null) {
				// Resetting to 0 makes the next reading only a baseline. This prevents a jump from
				// stale values after a restart.
				lastUpdateTime = 0;
				sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
			}
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Converts the event's nanosecond timestamps to milliseconds.
		long interval = (event.timestamp - lastUpdateTime) / 1000000;
		if (lastUpdateTime != 0 && interval < UPDATE_INTERVAL_TIME) {
			return;
		}
		boolean first = lastUpdateTime == 0;
		float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
		lastUpdateTime = event.timestamp;
		lastX = x;
		lastY = y;
		lastZ = z;
		if (first) {
			return;
		}
		// For example, a change of magnitude 3 over 100 ms gives 3 / 100 × 10000 = 300. Reaching
		// 3000 takes a change of 21 within 70 ms, or 30 within 100 ms.
		double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / interval * 10000;
		if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
