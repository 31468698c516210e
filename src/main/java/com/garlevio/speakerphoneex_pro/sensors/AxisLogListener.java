/*
 * Turns the third value of each sensor reading into an orientation code and hands it, with the raw
 * value, to OrientationMonitor.
 */
package com.garlevio.speakerphoneex_pro.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.garlevio.speakerphoneex_pro.monitor.OrientationMonitor;

public final class AxisLogListener implements SensorEventListener {
	
    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
		// At or above 9.60665 gives 0, at or below -8.80665 gives 1, and anything between gives
		// -1. For example, 9.7 gives 0, -9.0 gives 1 and 0.5 gives -1.
		int orientation = sensorEvent.values[2] >= 9.60665F ? 
			0 : sensorEvent.values[2] <= -8.80665F ? 
				1 : -1;
		
		OrientationMonitor.updateState(orientation, " " + sensorEvent.values[2]);
    }

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) { }
}
