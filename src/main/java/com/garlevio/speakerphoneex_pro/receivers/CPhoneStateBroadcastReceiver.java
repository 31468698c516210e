/*
 * Reacts to phone-state broadcasts by reading the current call state and passing it to
 * SpeakerphoneController. It does this only when Settings2 reports the feature active and
 * proximity support absent; each skipped case is just logged.
 */
package com.garlevio.speakerphoneex_pro.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.garlevio.speakerphoneex_pro.DebugLog;
import com.garlevio.speakerphoneex_pro.Settings2;
import com.garlevio.speakerphoneex_pro.SpeakerphoneController;
import com.garlevio.speakerphoneex_pro.SystemServices;

public final class CPhoneStateBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		DebugLog.logIfEnabled("[9]", "[101]");
		
		if (!Settings2.isActive()) {
			DebugLog.logIfEnabled("[9]", "[30]");
		} else if (Settings2.supportsProximity()) {
			DebugLog.logIfEnabled("[9]", "[31]");
		} else if (intent != null && intent.getAction() != null) {
            try {
            	// The state is read from TelephonyManager when the broadcast arrives, not from the
            	// intent extras. Idle ends any active call handling, off-hook starts it, and
            	// ringing signals an incoming call. Any failure is logged, so onReceive never
            	// throws.
            	int callState = SystemServices.getTelephonyManager().getCallState();
	            if(callState == TelephonyManager.CALL_STATE_IDLE) {
	            	SpeakerphoneController.endCallIfActive();
	            } else if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
	            	SpeakerphoneController.onCallStarted();
	            } else if(callState == TelephonyManager.CALL_STATE_RINGING) {
					SpeakerphoneController.onRinging();
	            }
            } catch (Exception e) { DebugLog.logException("[90]", e); }
		} else {
			DebugLog.logIfEnabled("[9]", "[32]");
		}
	}
}
