/*
 * Registers itself for the default accelerometer at game rate between start and stop, and turns
 * each reading into the total acceleration in units of gravity. It calls the shake callback when
 * that value exceeds the threshold for the current sensitivity, at most once per half second. The
 * sensitivity is read on every reading, so a changed setting applies without a restart.
 */
package com.simple.widget;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import com.simple.tool.Constants;

/**
 * Watches the accelerometer and reports a shake whenever the phone is moved harder than the
 * threshold of the stored shake sensitivity.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/**
	 * Force, in multiples of gravity, that counts as a shake, indexed by the ShakeSensitivity
	 * choice: low, medium, high.
	 */
	private static final float[] THRESHOLDS = { 2.7f, 2.2f, 1.7f };
	/** One movement of the hand keeps the force up for a while; it counts as one shake. */
	private static final long MIN_INTERVAL_MS = 500;

	private final Context mContext;
	private SensorManager mSensorManager;
	private OnShakeListener mOnShakeListener;
	/**
	 * Starting at minus the interval lets the very first reading count, even while elapsedRealtime
	 * is still small.
	 */
	private long mLastShake = -MIN_INTERVAL_MS;

	public ShakeListener(Context context) {
		mContext = context;
	}

	public void start() {
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mOnShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0] / SensorManager.GRAVITY_EARTH;
		float y = event.values[1] / SensorManager.GRAVITY_EARTH;
		float z = event.values[2] / SensorManager.GRAVITY_EARTH;
		// At rest the magnitude is about 1, from gravity alone. A reading of (19.6, 0, 9.8) gives
		// about 2.24, which counts at high and medium but not at low.
		float force = (float) Math.sqrt(x * x + y * y + z * z);
		int sentity = Constants.getShakeSentity(mContext);
		// getShakeSentity must return 0, 1 or 2 to index this array.
		float threshold = THRESHOLDS[sentity];
		long now = SystemClock.elapsedRealtime();
		if (force > threshold && now - mLastShake >= MIN_INTERVAL_MS) {
			mLastShake = now;
			if (mOnShakeListener != null) {
				mOnShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
