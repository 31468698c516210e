package com.garlevio.speakerphoneex_pro;

import android.media.AudioManager;

public final class SpeakerphoneController {

    private static int retryCount;

    private static final Runnable retryTask = new SpeakerphoneRetryTask();

    static Runnable pendingRetry = null;

    public static int speakerOn = -1; // 0=off, 1=on, -1=unknown

    /**
     * A delay of 0 turns the speaker on with retries. Otherwise any pending run is replaced.
     * retryCount 1 means the delayed check applies the speaker at once, without retrying.
     */
    public static void scheduleSpeakerphone(final int delay) {
        if (delay == 0) {
            setSpeakerphone(true);
        } else {
            cancelPending();
            retryCount = 1;
            DebugLog.logIfEnabled("[13]", "[48]" + delay);
            pendingRetry = retryTask;
            if (!CMainApplication.mainHandler.postDelayed(pendingRetry, delay)) {
                pendingRetry = null;
            }
        }
    }

    public static void setSpeakerphone(final boolean enabled) {
        cancelPending();
        // The first check plus four retries 250 ms apart: at most about 1 s waiting for
        // MODE_IN_CALL.
        retryCount = 5;
        if (!enabled) {
            applySpeakerphone(false);
        } else {
            retryCheck();
        }
    }

    public static void cancelPending() {
        if (pendingRetry != null) {
            DebugLog.logIfEnabled("[13]", "[39]");
            final Runnable r = pendingRetry;
            pendingRetry = null;
            CMainApplication.mainHandler.removeCallbacks(r);
        }
    }

    /**
     * Does nothing while a headset is connected, leaving speakerOn unchanged.
     */
    private static void applySpeakerphone(final boolean enabled) {
        if (!AudioHelper.isHeadsetConnected()) {
            speakerOn = enabled ? 1 : 0;
            SystemServices.getAudioManager().setSpeakerphoneOn(enabled);
            if (Settings2.isNotifyActions()) {
                if (enabled) {
                    AppInfo.showToast(CMainApplication.getResString(R.string.notify_speakerphoneon));
                } else {
                    AppInfo.showToast(CMainApplication.getResString(R.string.notify_speakerphoneoff));
                }
            }
            DebugLog.logIfEnabled("[13]", "[51]" + enabled);
            if (enabled) {
                Settings2.incrementSpeakerOnCount();
            } else {
                Settings2.incrementSpeakerOffCount();
            }
        }
    }

    /**
     * Once the retries run out, the speaker is turned on even if the call mode never appeared.
     */
    static void retryCheck() {
        pendingRetry = null;
        if (SystemServices.getAudioManager().getMode() != AudioManager.MODE_IN_CALL) {
            if (--retryCount > 0) {
                DebugLog.logIfEnabled("[13]", "[49]" + SystemServices.getAudioManager().getMode());
                pendingRetry = retryTask;
                if (!CMainApplication.mainHandler.postDelayed(pendingRetry, 250L)) {
                    pendingRetry = null;
                }
                return;
            } else {
                DebugLog.logIfEnabled("[13]", "[50]" + SystemServices.getAudioManager().getMode());
            }
        }
        applySpeakerphone(true);
    }

    /**
     * A pending run is cancelled first, so it cannot fire early after a later schedule.
     */
    public static void reset() {
        cancelPending();
        pendingRetry = null;
        speakerOn = -1;
    }

}
