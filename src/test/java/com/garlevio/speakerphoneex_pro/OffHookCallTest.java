/*
 * Checks, through the call helpers of CallTestBase, how the app drives the speakerphone during an
 * off-hook call: a reading of 5 turns it on and a reading of 0 turns it off, with a toast and a
 * Settings2 counter for each switch. Further cases cover waiting for MODE_IN_CALL or the chosen
 * delay, waiting until the phone lies flat, switching on as soon as the call starts, and keeping a
 * user's own switch-off unless set_allowmanualstop is false.
 */
package com.garlevio.speakerphoneex_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;
import android.telephony.TelephonyManager;

import org.junit.Test;

public class OffHookCallTest extends CallTestBase {

    @Test
    public void speakerGoesOnAwayFromTheEarAndOffAtTheEar() {
        offHook();
        // The speaker starts off when the call goes off-hook, so each later switch is caused by a
        // proximity reading.
        assertFalse(audio().isSpeakerphoneOn());
        proximity(5f);
        assertTrue(audio().isSpeakerphoneOn());
        assertEquals("Speakerphone on", lastToast());
        proximity(0f);
        assertFalse(audio().isSpeakerphoneOn());
        assertEquals("Speakerphone off", lastToast());
        assertEquals(1, Settings2.getSpeakerOnCount());
        assertEquals(1, Settings2.getSpeakerOffCount());
    }

    @Test
    public void speakerWaitsForTheInCallModeOrTheChosenDelay() {
        // Starting outside MODE_IN_CALL holds the switch back: it is still off after 750 ms and on
        // within 250 ms of the mode changing.
        audio().setMode(AudioManager.MODE_NORMAL);
        offHook();
        proximity(5f);
        idleFor(750);
        assertFalse(audio().isSpeakerphoneOn());
        audio().setMode(AudioManager.MODE_IN_CALL);
        idleFor(250);
        assertTrue(audio().isSpeakerphoneOn());

        set("set_delay_speakerphoneon_answer", "2");
        // With a delay of "2" the wait starts again on the next reading of 5: the speaker is still
        // off at 1400 ms and on by 1600 ms.
        proximity(0f);
        proximity(5f);
        idleFor(1400);
        assertFalse(audio().isSpeakerphoneOn());
        idleFor(200);
        assertTrue(audio().isSpeakerphoneOn());
    }

    @Test
    public void onlyHorizontalWaitsUntilThePhoneLiesFlat() {
        set("set_speakerphone_on_only_horizontal", true);
        offHook();
        proximity(5f);
        assertFalse(audio().isSpeakerphoneOn());
        // The speaker stays off until a gravity reading of 9.8 arrives.
        gravity(9.8f);
        assertTrue(audio().isSpeakerphoneOn());
    }

    @Test
    public void alwaysOnTurnsTheSpeakerOnWhenTheCallStarts() {
        set("set_speakerphone_always_on", true);
        offHook();
        assertTrue(audio().isSpeakerphoneOn());
    }

    @Test
    public void manualChangeIsLeftAloneWhenAllowed() {
        offHook();
        proximity(5f);
        audio().setSpeakerphoneOn(false); // the user switches it off
        // While manual stop is allowed, a new 0-then-5 cycle keeps the user's off state.
        proximity(0f);
        proximity(5f);
        assertFalse(audio().isSpeakerphoneOn());

        set("set_allowmanualstop", false);
        // With manual stop turned off, the same cycle turns the speaker back on.
        proximity(0f);
        proximity(5f);
        assertTrue(audio().isSpeakerphoneOn());
    }
}
