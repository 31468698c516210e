/*
 * Runnable that forwards to SpeakerphoneController.handleOffHookDelayed, so that work can be
 * queued.
 */
package com.garlevio.speakerphoneex_pro;

final class OffHookTask implements Runnable {

	@Override
	public final void run() {
		SpeakerphoneController.handleOffHookDelayed();
	}

}
