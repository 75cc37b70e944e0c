/*
 * Provides one shared accelerometer listener that reports a shake once when it starts and once
 * when it ends. init registers with the sensor service, stop unregisters and resets the state, and
 * the sensor calls onSensorChanged. The shaking flag and lastShake time link successive sensor
 * events into one shake.
 */
package com.welvaren.plugin.assistant.sdk.assistant.ctrl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Accelerometer shake detection: a shake is a jolt above the threshold; onShakeFinished follows
 * once the device has been still for a moment.
 */
public class ShakeDetector implements SensorEventListener {
	private static final float THRESHOLD = 2.5f; // in g
	/**
	 * Time without a jolt after which a shake counts as finished.
	 */
	private static final long QUIET_MS = 600;
	private static ShakeDetector instance = null;

	public interface ShakeListener {
		void onShake();

		void onShakeFinished();
	}

	private SensorManager sensorManager = null;
	private ShakeListener listener = null;
	private boolean shaking = false;
	private long lastShake = 0;

	public static synchronized ShakeDetector getInstance() {
		if (instance == null) {
			instance = new ShakeDetector();
		}
		return instance;
	}

	public void init(Context context) {
		// Unregistering first means a repeated init never leaves this listener registered twice.
		stop();
		sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			// Without an accelerometer nothing is registered and no shake is ever reported.
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
		// Clearing the flag means no onShakeFinished is sent for a shake that stop cut short.
		shaking = false;
	}

	public void setListener(ShakeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0] / SensorManager.GRAVITY_EARTH;
		float y = event.values[1] / SensorManager.GRAVITY_EARTH;
		float z = event.values[2] / SensorManager.GRAVITY_EARTH;
		// Acceleration magnitude in g. At rest, (0, 0, 9.81) gives 1.0. A jolt of (20, 15, 9.81)
		// gives about sqrt(2.04² + 1.53² + 1²) ≈ 2.74, which is above the 2.5 threshold.
		double g = Math.sqrt(x * x + y * y + z * z);
		long now = System.currentTimeMillis();
		if (g > THRESHOLD) {
			// Each further jolt pushes the end of the shake back, while onShake fires only on the
			// first one.
			lastShake = now;
			if (!shaking) {
				shaking = true;
				if (listener != null) {
					listener.onShake();
				}
			}
		} else if (shaking && now - lastShake > QUIET_MS) {
			shaking = false;
			if (listener != null) {
				listener.onShakeFinished();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
