/*
 * Checks the three hang-up gestures against the recording Phone from CallTestBase: face down, face
 * up with a flick, and face up with the sensor covered. Gesture timing is measured on the wall
 * clock, so the tests sleep for real before they idle the looper.
 */
package com.garlevio.speakerphoneex_pro;

import static org.junit.Assert.assertEquals;

import android.telephony.TelephonyManager;

import org.junit.Test;

public class HangupGestureTest extends CallTestBase {

    @Test
    public void faceDownEndsTheCall() {
        set("set_hangup_facedown", true);
        offHook();
        proximity(0f);
        gravity(-9.8f);
        assertEquals(0, phone.ended);
        sleep(1210); // face down for 1.2 s, by the wall clock
        idleFor(1300);
        assertEquals(1, phone.ended);
        assertEquals(1, Beeper.getLongBeepCount());
        assertEquals(1, Settings2.getAutoHangupCount());
        assertEquals("Ending call", lastToast());
    }

    @Test
    public void faceUpAndFlickEndsTheCallOnlyWithinTwoSecondsAndWithItsSetting() {
        set("set_hangup_facedown", true);
        offHook();
        gravity(9.8f);
        proximity(0f);
        proximity(5f);
        assertEquals(0, phone.ended);

        set("set_hangup_faceupandflick", true);
        proximity(0f);
        // 2.1 s between near and far is past the two-second window, so this flick does not count;
        // the quick one after it does.
        sleep(2100);
        proximity(5f);
        assertEquals(0, phone.ended);
        proximity(0f);
        proximity(5f);
        assertEquals(1, phone.ended);
    }

    @Test
    public void faceUpAndCoverEndsTheCall() {
        set("set_hangup_faceupandcover", true);
        phone.endResult = false; // the service could not end it: no beep, no count
        offHook();
        gravity(9.8f);
        proximity(5f);
        proximity(0f);
        assertEquals(0, phone.ended);
        // The sensor stays covered for 2.5 s by the wall clock, and then the looper is idled long
        // enough for the check to run.
        sleep(2500);
        idleFor(2100);
        assertEquals(1, phone.ended);
        assertEquals(0, Beeper.getLongBeepCount());
        assertEquals(0, Settings2.getAutoHangupCount());
    }
}
