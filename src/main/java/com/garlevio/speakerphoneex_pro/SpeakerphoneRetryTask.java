/*
 * Posted step of the speakerphone retry loop; it re-checks the audio mode only if the retry was
 * not cancelled or reset in the meantime.
 */
package com.garlevio.speakerphoneex_pro;

final class SpeakerphoneRetryTask implements Runnable {
    @Override
    public final void run() {
        if (SpeakerphoneController.pendingRetry != null) {
            DebugLog.logIfEnabled("[13]", "[47]");
            SpeakerphoneController.retryCheck();
        }
    }
};
