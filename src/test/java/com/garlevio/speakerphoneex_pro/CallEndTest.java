/*
 * Checks what the return to idle undoes after an off-hook call: the wake lock, the sensor
 * listeners, the foreground state and the speaker flag. It also checks the stats save and the
 * hang-up beep, which wait on the paused executor. The second test ends the call by the
 * face-up-and-flick gesture, and checks that idle handling adds no short beep after that gesture's
 * long one.
 */
package com.garlevio.speakerphoneex_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.ToneGenerator;
import android.telephony.TelephonyManager;

import com.garlevio.speakerphoneex_pro.stats.StatsClass;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToneGenerator;

public class CallEndTest extends CallTestBase {

    @Test
    public void idleReleasesEverythingSavesStatsAndBeeps() {
        offHook();
        proximity(5f);
        // A far reading while the call is off hook takes the wake lock, so its release can be seen
        // below.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        callState(TelephonyManager.CALL_STATE_IDLE);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        // Idle handling leaves speakerOn at -1.
        assertEquals(-1, SpeakerphoneController.speakerOn);

        executor.runAll(); // the stats save, then the short hang-up beep
        assertEquals(1, StatsClass.ReadStatsObject().SpeakerOnCount);
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(ToneGenerator.TONE_PROP_ACK, ShadowToneGenerator.getPlayedTones().get(0).type());

        // The next call starts clean: the speaker goes on again away from the ear.
        offHook();
        // Near and then far makes the far reading a change away from the ear, which turns the
        // speaker on.
        proximity(0f);
        proximity(5f);
        assertTrue(audio().isSpeakerphoneOn());
    }

    @Test
    public void noShortBeepAfterTheLongHangupBeep() {
        set("set_hangup_faceupandflick", true);
        offHook();
        gravity(9.8f);
        // Face up, then near and then far, is the flick that ends this call before idle arrives.
        proximity(0f);
        proximity(5f);
        callState(TelephonyManager.CALL_STATE_IDLE);
        executor.runAll(); // the long beep plays two tones, a short one would add a third
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
        for (ShadowToneGenerator.Tone tone : ShadowToneGenerator.getPlayedTones()) {
            assertEquals(ToneGenerator.TONE_PROP_ACK, tone.type());
        }
    }
}
