/*
 * Answers a ringing call either at once or after a delay, and lowers the ringer while a delayed
 * answer waits. scheduleAnswer posts the shared AnswerDelayTask on the main handler and records it
 * in pendingAnswer, and cancelAnswer removes it. Both then call adjustRingVolume, which lowers or
 * restores the ring stream depending on whether pendingAnswer is set. answerCall tries the
 * telephony interface through reflection and otherwise simulates a headset button press. The
 * static flags describe one call and are cleared by reset when the call ends.
 */
package com.garlevio.speakerphoneex_pro;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;

public final class CallAnswerer {

    /**
     * True while this class holds the ring volume lowered, so the volume is lowered once and
     * restored once.
     */
    private static boolean ringerLowered = false;

    /**
     * Ring volume read before lowering; -1 means nothing was saved.
     */
    private static int savedVolume = -1;

    /**
     * Set once answerCall has run, whether or not the answer worked; the policy check stops
     * scheduling answers after that.
     */
    private static boolean answered = false;

    private static final Runnable answerTask = new AnswerDelayTask();

    /**
     * Set exactly while the delayed answer is posted; AnswerDelayTask and adjustRingVolume both
     * read it.
     */
    static Runnable pendingAnswer = null;

    /**
     * A delay of 0 answers immediately. Otherwise the first schedule wins and later calls are
     * ignored until it runs or is cancelled, so the delay counts from the first request.
     */
    public static void scheduleAnswer(final int delay) {
        if (delay == 0) {
            cancelAnswer();
            answerCall();
        } else if (pendingAnswer == null) {
            DebugLog.logIfEnabled("[11]", "[36]" + delay);
            // Set before adjustRingVolume, which lowers the ringer only while an answer is
            // pending.
            pendingAnswer = answerTask;
            if (CMainApplication.mainHandler.postDelayed(answerTask, delay)) {
                adjustRingVolume();
            } else {
                // If the post was refused, nothing is pending and the ringer is left as it was.
                pendingAnswer = null;
            }
        } else {
            DebugLog.logIfEnabled("[11]", "[37]");
            // ignore, since a pending answer exists
        }
    }

    /**
     * Broadcasts a simulated wired headset plug event to registered receivers only; any failure is
     * swallowed.
     */
    private static void sendHeadsetPlug(final int state, final Context context) {
        try {
            final Intent intent = new Intent(Intent.ACTION_HEADSET_PLUG);
            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY); // only registered receivers get it
            intent.putExtra("state", state);          // 0 = Unplugged 1 = Plugged.
            intent.putExtra("name", CMainApplication.packageName);           // Headset Type
            intent.putExtra("microphone", 1);         // Set 1 or 0 depending on whether you have a microphone on the headset.
            context.sendOrderedBroadcast(intent, null);
        } catch (final Exception e) {
        }
    }

    /**
     * Simulates a headset hook key press: plug in a headset, send key down and key up as ordered
     * media button broadcasts, then unplug again.
     */
    private static void sendMediaButtons(final Context context) {
        sendHeadsetPlug(1, context);
        //MEDIA_BUTTON - Used to send media buttons to applications.
        //  Includes a KeyEvent in extra field {@link Intent#EXTRA_KEY_EVENT}.
        //CALL_PRIVILEGED - receiver should have this permission.
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        context.sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
        intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        intent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        context.sendOrderedBroadcast(intent, "android.permission.CALL_PRIVILEGED");
        sendHeadsetPlug(0, context);
    }

    public static boolean isAnswered() {
        return answered;
    }

    /**
     * pendingAnswer is cleared before adjustRingVolume runs so that the ringer volume is restored.
     */
    public static void cancelAnswer() {
        if (pendingAnswer != null) {
            final Runnable r = pendingAnswer;
            pendingAnswer = null;
            DebugLog.logIfEnabled("[11]", "[39]");
            CMainApplication.mainHandler.removeCallbacks(r);
            adjustRingVolume();
        }
    }

    /**
     * A pending answer is cancelled first, which removes its posted run and restores the ringer.
     */
    public static void reset() {
        cancelAnswer();
        ringerLowered = false;
        savedVolume = -1;
        answered = false;
        pendingAnswer = null;
    }

    /**
     * When the second answer type is configured, reflection is skipped. Otherwise the
     * getITelephony method found by reflection on the telephony manager's class silences the
     * ringer and answers.
     */
    static void answerCall() {
        if (Settings2.isUseSecondAnswerType()) {
            sendMediaButtons(CMainApplication.getAppContext());
        } else {
            try {
                Class<?> telephonyClass = Class.forName(SystemServices.getTelephonyManager().getClass().getName());
                Method getITelephony = telephonyClass.getDeclaredMethod("getITelephony");
                getITelephony.setAccessible(true);
                ITelephony iTelephony = (ITelephony) getITelephony.invoke(SystemServices.getTelephonyManager());
                iTelephony.silenceRinger();
                iTelephony.answerRingingCall();
            } catch (final Exception e) {
                // Only an exact SecurityException switches the setting for good, so later calls go
                // straight to the button route; any exception falls back to the button route this
                // time.
                if (e.getClass() == SecurityException.class) {
                    Settings2.enableSecondAnswerType();
                }
                sendMediaButtons(CMainApplication.getAppContext());
            }
        }
        if (Settings2.isNotifyActions()) {
            AppInfo.showToast(CMainApplication.getResString(R.string.notify_answeringcall));
        }
        // Marked answered and counted even when neither route worked.
        answered = true;
        DebugLog.logIfEnabled("[11]", "[38]");
        Settings2.incrementAutoAnswerCount();
        if (Settings2.isBeepAnswerHangup()) {
            Beeper.playShortBeep();
        }
    }

    /**
     * Only acts when the setting is on and the ringer mode is normal. It lowers the ring volume
     * while an answer is pending and restores it once none is.
     */
    static void adjustRingVolume() {
        if (Settings2.isLowerRingtoneIfDelayAutoAnswer() && SystemServices.getAudioManager().getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            if ((pendingAnswer != null) && !ringerLowered) {
                ringerLowered = true;
                DebugLog.logIfEnabled("[11]", "[43]");
                savedVolume = SystemServices.getAudioManager().getStreamVolume(AudioManager.STREAM_RING);
                // The target is half the maximum minus one, but at least 1: a maximum of 7 gives 3
                // then 2, a maximum of 2 gives 1 and stays 1, a maximum of 1 gives 0 and is raised
                // to 1.
                int lowerVolume = SystemServices.getAudioManager().getStreamMaxVolume(AudioManager.STREAM_RING) / 2;
                if ((lowerVolume > 0) && ((lowerVolume - 1) > 0)) {
                    lowerVolume--;
                }
                // never lower the volume to 0
                if (lowerVolume == 0) {
                    lowerVolume = 1;
                }
                if (savedVolume > lowerVolume) { // only lower if necessary
                    DebugLog.logIfEnabled("[11]", "[44]" + savedVolume + "[45]" + lowerVolume);
                    SystemServices.getAudioManager().setStreamVolume(AudioManager.STREAM_RING, lowerVolume, 0);
                }
            } else if ((pendingAnswer == null) && ringerLowered) { // return ringer volume to normal
                ringerLowered = false;
                DebugLog.logIfEnabled("[11]", "[41]");
                // -1 means no volume was read, so there is nothing to restore.
                if (savedVolume != -1) {
                    // restore only if the current volume differs from the saved one
                    if (savedVolume != SystemServices.getAudioManager().getStreamVolume(AudioManager.STREAM_RING)) {
                        DebugLog.logIfEnabled("[11]", "[42]" + SystemServices.getAudioManager().getStreamVolume(AudioManager.STREAM_RING) + "[45]" + savedVolume);
                        SystemServices.getAudioManager().setStreamVolume(AudioManager.STREAM_RING, savedVolume, 0);
                    }
                }
            }
        } else {
            DebugLog.logIfEnabled("[11]", "[40]");
        }
    }

}
