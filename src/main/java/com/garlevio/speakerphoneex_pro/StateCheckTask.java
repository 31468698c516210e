package com.garlevio.speakerphoneex_pro;

/**
 * Queued on the main handler by postStateCheck, or via DelayedTask.schedule.
 */
final class StateCheckTask implements Runnable {

	@Override
	public final void run() {
		SpeakerphoneController.applySpeakerPolicy();
	}

}
