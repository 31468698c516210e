/*
 * Learns the proximity near value from the first two distinct readings after a reset and stores
 * the smaller one in Settings2 and in calibrated.
 */
package com.garlevio.speakerphoneex_pro.sensors;

import com.garlevio.speakerphoneex_pro.AppInfo;
import com.garlevio.speakerphoneex_pro.CMainApplication;
import com.garlevio.speakerphoneex_pro.R;
import com.garlevio.speakerphoneex_pro.Settings2;

public final class DynamicCalibration {
	
	/**
	 * A slot value of -1 means empty, and -2 in samples[0] means done. resetCalibration must run
	 * first to set these markers.
	 */
	static float[] samples = new float[2];
	public static float calibrated = 0f;
	
	public static void resetCalibration() {
		samples[0] = -1f; samples[1] = -1f;
		calibrated = Settings2.getProximityNearValue();
	}

	public static void calibrate(float sample) {
		if (samples[0] == -2f) return; //Calibration already complete, do nothing
		
		// A repeat of the first reading is ignored, so readings 5, 5, 0 give samples {5, 0} and
		// calibrate to 0.
		if (samples[0] == -1f) samples[0] = sample;
			else if (samples[1] == -1f && samples[0] != sample) samples[1] = sample;
		
		if (samples[0] != -1f && samples[1] != -1f) { //We've collected both samples

			float calibratedValue = samples[1] < samples[0] ? samples[1] : samples[0]; //Pick shortest sensor reading
			
			// Settings are written and a toast shown only when the learned value differs from the
			// current one.
			if (calibratedValue != calibrated) {
				Settings2.setProximityNearValue(calibratedValue); 
				calibrated = calibratedValue;
				AppInfo.showToast(CMainApplication.getAppContext().getString(R.string.dynamic_calibration));
			}
			samples[0] = -2f; //Calibration complete
		}
	}
}
