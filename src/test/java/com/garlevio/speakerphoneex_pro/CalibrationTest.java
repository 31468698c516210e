/*
 * Checks that proximity calibration during an off-hook call waits for two distinct readings and
 * sets the near value from them: here the readings 5 and then 1 give a near value of 1.
 */
package com.garlevio.speakerphoneex_pro;

import static org.junit.Assert.assertEquals;

import android.telephony.TelephonyManager;

import com.garlevio.speakerphoneex_pro.monitor.ProximityMonitor;

import org.junit.Test;

public class CalibrationTest extends CallTestBase {

    @Test
    public void firstTwoDistinctReadingsSetTheNearValue() {
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        proximity(5f);
        // A repeated 5 is not a new reading, so calibration still waits.
        proximity(5f);
        proximity(1f);
        assertEquals(1f, Settings2.getProximityNearValue(), 0f);
        assertEquals("Proximity sensor calibrated", lastToast());
        // The calibrating reading leaves the state at slot 0; the next reading, 0, moves it to
        // slot 1 and leaves the near value at 1.
        assertEquals(0, ProximityMonitor.currentState.getSlot());
        proximity(0f);
        assertEquals(1, ProximityMonitor.currentState.getSlot());
        assertEquals(1f, Settings2.getProximityNearValue(), 0f);
    }
}
