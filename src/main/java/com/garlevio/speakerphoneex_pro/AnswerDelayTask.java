/*
 * Runs the delayed auto answer posted by CallAnswerer, but only while that answer is still marked
 * pending.
 */
package com.garlevio.speakerphoneex_pro;

final class AnswerDelayTask implements Runnable {
    @Override
    public final void run() {
        if (CallAnswerer.pendingAnswer != null) {
            DebugLog.logIfEnabled("[11]", "[35]");
            // Cleared before answering so that adjustRingVolume sees no pending answer and
            // restores the lowered ringer volume.
            CallAnswerer.pendingAnswer = null;
            CallAnswerer.answerCall();
            CallAnswerer.adjustRingVolume();
        }
    }
};
