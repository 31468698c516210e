/*
 * Collects static helpers for in-call behaviour. updateAudioRouting samples the ringer mode and
 * starts the proximity monitor, plus the orientation monitor and touch overlay when settings ask
 * for them; resetAudioRoute stops all three. shouldSpeakerRing reads the ringerNormal value that
 * updateAudioRouting stores, so that call must come first. A single screen-off proximity wake lock
 * is kept in a static field between acquireWakeLock and releaseWakeLock.
 */
package com.garlevio.speakerphoneex_pro;

import android.content.Intent;
import android.media.AudioManager;
import android.os.PowerManager;

import com.garlevio.speakerphoneex_pro.monitor.OrientationMonitor;
import com.garlevio.speakerphoneex_pro.monitor.ProximityMonitor;
import com.garlevio.speakerphoneex_pro.overlay.TouchOverlayView;
import com.garlevio.speakerphoneex_pro.services.CInCallService;

public final class AudioHelper {

	// Kept so the acquired wake lock can be released again.
	private static PowerManager.WakeLock wakeLock = null;

	/**
	 * Null until updateAudioRouting runs; shouldSpeakerRing unboxes it, so calling that method
	 * first throws a NullPointerException.
	 */
	private static Boolean ringerNormal;

	public static void startInCallService() {
		Intent i = new Intent(CMainApplication.getAppContext(), CInCallService.class);
		CMainApplication.getAppContext().startService(i);
	}

	public static void updateAudioRouting(Boolean ringing) {
		ringerNormal = (SystemServices.getAudioManager().getRingerMode() == AudioManager.RINGER_MODE_NORMAL);
		ProximityMonitor.start();

		// Comparing with Boolean.TRUE by reference treats a null setting as disabled.
		if (Boolean.TRUE == Settings2.isAnyHangupEnabled()) {
			OrientationMonitor.start();
		}
		if (Boolean.TRUE == Settings2.isUseTouchView() && ringing)
			TouchOverlayView.attach();
	}

	public static boolean shouldSpeakerRing() {
		// True only when the ringer was in normal mode at the last routing update and
		// ReflectiveCaller reports itself unavailable.
		return ringerNormal && !ReflectiveCaller.isAvailable();
	}

	public static void resetAudioRoute() {
		// Stops and detaches unconditionally, even if the orientation monitor or overlay was never
		// started.
		ProximityMonitor.stop();
		OrientationMonitor.stop();
		TouchOverlayView.detach();
	}

	public static Boolean isHeadsetConnected() {
		if (SystemServices.getAudioManager().isBluetoothA2dpOn()
				|| SystemServices.getAudioManager().isBluetoothScoOn()
				|| SystemServices.getAudioManager().isWiredHeadsetOn())
			return true;
		else
			return false;
	}

	public static void acquireWakeLock() {
		if (wakeLock == null) {
			DebugLog.logIfEnabled("[100]", "[23]");
			wakeLock = SystemServices
					.getPowerManager().newWakeLock(
					PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
							CMainApplication.packageName);
			// Not reference counted, so the one release in releaseWakeLock frees it fully.
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
		}
	}

	public static void releaseWakeLock() {
		if (wakeLock != null) {
			DebugLog.logIfEnabled("[100]", "[26]");
			wakeLock.release();
			wakeLock = null;
		}
	}

}
