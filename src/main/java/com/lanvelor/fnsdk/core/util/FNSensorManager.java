/*
 * Singleton sensor listener that keeps only the latest accelerometer x, y and z, and formats them
 * as a comma-separated string on request.
 */
package com.lanvelor.fnsdk.core.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Last accelerometer reading, read by the captcha data helper through reflection. start(context)
 * registers the listener; before that (or without a sensor) the reading is "0,0,0".
 */
public class FNSensorManager implements SensorEventListener {
    private static FNSensorManager sInstance;
    /**
     * Each event replaces the whole array, and the field is volatile, so a reader always sees one
     * consistent triple without locking.
     */
    private volatile float[] mValues = new float[]{0f, 0f, 0f};

    public static synchronized FNSensorManager getInstance() {
        if (sInstance == null) {
            sInstance = new FNSensorManager();
        }
        return sInstance;
    }

    public void start(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Devices without a sensor service or an accelerometer are left unregistered, and the
        // reading then stays at its initial zeros.
        Sensor sensor = sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public String getSensorXYZValue() {
        float[] v = mValues;
        // Reads the field once into a local so all three numbers come from the same array.
        // Example: a reading of 0.1, 9.8, 0.3 gives "0.1,9.8,0.3".
        return v[0] + "," + v[1] + "," + v[2];
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The framework may reuse event.values, so the first three values are copied rather than
        // keeping the array.
        mValues = new float[]{event.values[0], event.values[1], event.values[2]};
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
