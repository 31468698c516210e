package com.garlevio.speakerphoneex_pro;

/**
 * Queued on the main handler by postStateCheck, or via postWhenElapsed.
 */
final class StateCheckTask implements Runnable {

	@Override
	public final void run() {
		SpeakerphoneController2.applySpeakerPolicy();
	}

}
