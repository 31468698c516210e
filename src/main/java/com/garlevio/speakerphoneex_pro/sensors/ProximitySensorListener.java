/*
 * Turns proximity readings into a near/far code for ProximityMonitor. Each reading goes to
 * DynamicCalibration first, so the near value is learned from live data. After reset, readings
 * that arrive within a short window while the phone rings are only logged, not forwarded.
 */
package com.garlevio.speakerphoneex_pro.sensors;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.telephony.TelephonyManager;

import com.garlevio.speakerphoneex_pro.DebugLog;
import com.garlevio.speakerphoneex_pro.Settings2;
import com.garlevio.speakerphoneex_pro.SystemServices;
import com.garlevio.speakerphoneex_pro.monitor.ProximityMonitor;

import java.util.Date;

public final class ProximitySensorListener implements SensorEventListener {

	/**
	 * Static, so every instance shares the window length last set by reset.
	 */
	private static long threshold;
	
	Date lastChange;
	
	public ProximitySensorListener() {
		this.reset();
	}
	
	private static long elapsedSince(Date lastCheck) {
		if (lastCheck == null) return 1000000L; //ignore, this is our first check
		return (new Date().getTime() - lastCheck.getTime());
	}
	
	public void reset() {
		lastChange = new Date();
		// The window is 1250 ms when the first proximity reading should be ignored, otherwise 500
		// ms.
		if (Settings2.isIgnoreFirstProximity()) threshold = 1250;
		else threshold = 500;
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) { }
	
    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
		DynamicCalibration.calibrate(sensorEvent.values[0]);
		
		// 0 only when the reading exactly equals the calibrated near value; every other reading
		// gives 1.
		int proxStatus = sensorEvent.values[0] == DynamicCalibration.calibrated ? 
			0 : 1;

		//Readings shortly after reset are only logged while the phone is still ringing
		if (lastChange != null && elapsedSince(lastChange) <= threshold	&& SystemServices.getTelephonyManager().getCallState() == TelephonyManager.CALL_STATE_RINGING) {
			// Reached only inside the window while ringing. With 500 ms, a reading 300 ms after
			// reset lands here. One at 600 ms, or any reading while not ringing, is forwarded and
			// clears lastChange, so the window stays closed until the next reset.
			DebugLog.logIfEnabled("[8]", "[28]" + sensorEvent.values[0] + "[29]" + elapsedSince(lastChange));
		} else {
			lastChange = null; //Ignore window is over, not needed anymore 
			ProximityMonitor.updateState(proxStatus, " " + sensorEvent.values[0]);
		}
    }
	
}
