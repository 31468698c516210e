/*
 * Hangs up the current call through the ITelephony interface obtained by reflection and records
 * that a hang-up was attempted. The flag makes the policy check skip all further decisions for
 * this call until finishCall calls clearEnded.
 */
package com.garlevio.speakerphoneex_pro;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

public final class CallEnder {

    private static boolean ended = false;

    /**
     * The beep and the hang-up counter follow only when endCall reports success, but the ended
     * flag is set even when reflection throws.
     */
    public static void endCall() {
        if (Settings2.isNotifyActions()) {
            AppInfo.showToast(CMainApplication.getResString(R.string.notify_endingcall));
        }
        try {
            //get method using reflection
            Class<?> telephonyClass = Class.forName(SystemServices.getTelephonyManager().getClass().getName());
            Method getITelephony = telephonyClass.getDeclaredMethod("getITelephony");
            getITelephony.setAccessible(true);
            ITelephony iTelephony = (ITelephony) getITelephony.invoke(SystemServices.getTelephonyManager());
            if (iTelephony.endCall()) {
                //beep once
                if (Settings2.isBeepAnswerHangup() || Settings2.isBeepAlwaysHangup()) {
                    Beeper.playLongBeep();
                }
                Settings2.incrementAutoHangupCount();
            }
        } catch (final Exception e) {
            // failures are ignored
        }
        ended = true;
        DebugLog.logIfEnabled("[12]", "[46]");
    }

    /**
     * Called when the call finishes, so the next call starts with the flag cleared.
     */
    public static void clearEnded() {
        ended = false;
    }

    public static boolean isEnded() {
        return ended;
    }

}
