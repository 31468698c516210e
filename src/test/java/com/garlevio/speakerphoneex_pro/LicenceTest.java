/*
 * Checks the licence check. DeviceIdTask reads the device id and passes it to LicenseManager. A
 * refusal or a failure shows a notification and a matching toast and queues ExitTask. Settings2
 * holds the active switch, the supports_proximity value that the tests read as the check's
 * outcome, and the CouldNotVerifyDate, whose 24-hour window decides when an unverified app is
 * switched off.
 */
package com.garlevio.speakerphoneex_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.hardware.Sensor;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.util.Date;

import org.junit.Test;

/** The licence check (job 14). ExitTask stays queued: running it would end the JVM. */
public class LicenceTest extends AppTestBase {

    private static String notificationText() {
        return notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void refusedLicenceSwitchesTheAppOffForGood() {
        // With this device id set, the check below refuses the licence, and licenseUser ends with
        // the id.
        shadowOf(telephony()).setDeviceId("35000");
        Settings2.setActive(true);
        executor.runNext(); // DeviceIdTask
        idleFor(0);

        assertTrue(LicenseManager.licenseUser.endsWith("35000"));
        // The checker is dropped once the licence is refused.
        assertNull(LicenseManager.licenseChecker);
        assertFalse(Settings2.isActive());
        assertEquals(1, notifications().size());
        assertEquals(notificationText(), lastToast());
        assertTrue(executor.hasQueuedTasks()); // ExitTask

        addSensor(Sensor.TYPE_PROXIMITY);
        set("active", true); // switched on again by hand: calls are still ignored
        callState(TelephonyManager.CALL_STATE_RINGING);
        // No sensor listener is registered for the ringing call, so the refusal outlasts the
        // active switch being turned back on.
        assertTrue(shadowOf(sensorManager()).getListeners().isEmpty());
    }

    @Test
    public void deviceIdFailureTakesItsOwnPath() {
        // Without permission to read phone state, the device id can't be read; the app still
        // notifies and queues ExitTask but, unlike a refusal, stays active.
        shadowOf(telephony()).setReadPhoneStatePermission(false);
        Settings2.setActive(true);
        executor.runNext();
        idleFor(0);
        assertEquals(1, notifications().size());
        assertEquals(notificationText(), lastToast());
        assertTrue(Settings2.isActive());
        assertTrue(executor.hasQueuedTasks()); // ExitTask
    }

    @Test
    public void couldNotVerifyWindowIsTwentyFourHours() {
        // Only the differences from this start time matter: the first call is not due, 86399000 ms
        // later (one second under 24 hours) is still not due, and 86400000 ms later is due.
        Date start = new Date(1700000000000L);
        assertFalse(Settings2.isVerificationDue(start));
        assertFalse(Settings2.isVerificationDue(new Date(start.getTime() + 86399000L)));
        assertTrue(Settings2.isVerificationDue(new Date(start.getTime() + 86400000L)));
        // After the date is cleared, a call two days later is not due, just as the first call with
        // start was not.
        Settings2.clearCouldNotVerifyDate();
        assertFalse(Settings2.isVerificationDue(new Date(start.getTime() + 2 * 86400000L)));
        set("CouldNotVerifyDate", "");
        // An empty stored date is due at once.
        assertTrue(Settings2.isVerificationDue(start));
    }

    @Test
    public void afterFiveChecksTheAppStopsCheckingAndSwitchesOffOnceDue() {
        Settings2.setActive(true);
        LicenseManager.resetChecks();
        // The first four checks are refused, which sets supports_proximity to true; removing it
        // and switching active on again each time lets every check start the same way.
        for (int i = 0; i < 4; i++) {
            LicenseManager.checkLicense("user");
            assertTrue(Settings2.supportsProximity()); // refused
            PreferenceManager.getDefaultSharedPreferences(context()).edit().remove("supports_proximity").commit();
            Settings2.setActive(true);
        }
        LicenseManager.checkLicense("user"); // no check, first could-not-verify: keeps running
        idleFor(0);
        assertFalse(Settings2.supportsProximity());
        assertTrue(Settings2.isActive());
        int shown = notifications().size();

        set("CouldNotVerifyDate", new Date(System.currentTimeMillis() - 25 * 3600 * 1000L).toGMTString());
        // A stored date 25 hours old is past the 24-hour window, so this check switches the app
        // off.
        LicenseManager.checkLicense("user");
        idleFor(0);
        assertFalse(Settings2.supportsProximity());
        assertFalse(Settings2.isActive());
        assertEquals(shown, notifications().size()); // the same notification id, replaced
        // The toast repeats the notification's text after its first 23 characters.
        assertEquals(notificationText(),
                lastToast().substring(23));
    }
}
