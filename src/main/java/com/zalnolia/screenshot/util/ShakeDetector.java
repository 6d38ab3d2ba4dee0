package com.zalnolia.screenshot.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.zalnolia.screenshot.domain.Preferences;

/**
 * 摇一摇检测, 灵敏度取自设置.
 */
public class ShakeDetector implements SensorEventListener {
	private static final int INTERVAL = 100;
	private static ShakeDetector instance;
	private Context context;
	private SensorManager sensorManager;
	private ShakeListener listener;
	private long lastTime;
	private float lastX, lastY, lastZ;
	private int count;

	public interface ShakeListener {
		void onShake(int count);
	}

	private ShakeDetector(Context context) {
		this.context = context;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public static ShakeDetector getInstance(Context context) {
		if (instance == null) {
			instance = new ShakeDetector(context);
		}
		return instance;
	}

	public void setListener(ShakeListener listener) {
		this.listener = listener;
		register();
	}

	public void register() {
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			lastTime = 0;
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void unregister() {
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long now = System.currentTimeMillis();
		float x = event.values[0], y = event.values[1], z = event.values[2];
		if (lastTime != 0 && now - lastTime >= INTERVAL) {
			float speed = Math.abs(x + y + z - lastX - lastY - lastZ) / (now - lastTime) * 10000;
			if (speed > Preferences.getInstance(context).getSensitivity() && listener != null) {
				listener.onShake(++count);
			}
		}
		if (lastTime == 0 || now - lastTime >= INTERVAL) {
			lastTime = now;
			lastX = x;
			lastY = y;
			lastZ = z;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
