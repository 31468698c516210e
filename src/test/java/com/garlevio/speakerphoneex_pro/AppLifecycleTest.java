/*
 * Checks what the application does when it starts and how its debug and crash logs behave. Results
 * are read through AppTestBase's helpers: the queue of started services, the paused executor,
 * files in the app's folder on external storage, and the latest toast. The start test stores
 * settings and then runs onCreate again on the same application, because a start reads only what
 * is already stored. The crash test resets CrashLogger's static fields by reflection, so that
 * install runs again over a handler the test controls.
 */
package com.garlevio.speakerphoneex_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garlevio.speakerphoneex_pro.crash.CrashLogger;
import com.garlevio.speakerphoneex_pro.sensors.DynamicCalibration;
import com.garlevio.speakerphoneex_pro.services.CInCallService;

import java.lang.ref.Reference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** App start (job 1) and the debug and crash logs (job 13). */
public class AppLifecycleTest extends AppTestBase {

    @Test
    public void startLoadsSettingsStartsTheServiceAndChecksTheLicenceWhenActive() throws Exception {
        // onCreate has already run once before the test body starts, so the next started service
        // is the one that start asked for.
        assertEquals(CInCallService.class.getName(),
                shadowOf(context()).getNextStartedService().getComponent().getClassName());
        assertFalse(executor.hasQueuedTasks()); // inactive: no licence check

        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context()).edit();
        // commit writes the values at once, so the second onCreate below reads them.
        e.putBoolean("active", true).putBoolean("set_logging", true).putFloat("set_proximity_nearvalue", 3f).commit();
        ((CMainApplication) context()).onCreate(); // the next start, with these settings stored

        // The stored near value of 3 is loaded into DynamicCalibration.calibrated during the
        // start.
        assertEquals(3f, DynamicCalibration.calibrated, 0f);
        assertTrue(Settings2.isActive());
        // With logging on, the start writes a line tagged [1] and a line that records the SDK
        // level, which the test expects to be 35.
        assertTrue(read(appFile("debuglog.txt")).contains("[1]||"));
        assertTrue(read(appFile("debuglog.txt")).contains("\"sdk\":35"));
        assertTrue(executor.hasQueuedTasks()); // DeviceIdTask
    }

    @Test
    public void debugLogIsWrittenOnlyWhileLoggingIsOnAndCleared() throws Exception {
        // Logging is off by default, so nothing is written and the file is not created.
        DebugLog.logIfEnabled("[7]", "off");
        assertFalse(appFile("debuglog.txt").exists());

        set("set_logging", true);
        DebugLog.logIfEnabled("[7]", "on");
        // The expected line is the tag, a timestamp to the millisecond, a number and the message,
        // joined by || and ended by CRLF.
        assertTrue(read(appFile("debuglog.txt")).matches(
                "\\[7]\\|\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}\\|\\|\\d+\\|\\|on\r\n"));

        DebugLog.clearLogFile();
        // idleFor(0) runs whatever clearLogFile left on the main looper before the file and the
        // toast are checked.
        idleFor(0);
        assertFalse(appFile("debuglog.txt").exists());
        assertEquals("Log file deleted", lastToast());
    }

    @Test
    public void uncaughtExceptionIsWrittenToTheCrashFileAndHandedOn() throws Exception {
        // A new process: the crash logger not yet installed over the platform's handler. The app
        // start's logger is kept, as its process would keep it, while this one is installed.
        Field installed = CrashLogger.class.getDeclaredField("installed");
        installed.setAccessible(true);
        installed.set(null, false);
        Field instance = CrashLogger.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The start's logger is held in a local variable, so it stays reachable until the
        // reachabilityFence at the end.
        Object startLogger = instance.get(null);
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler platform = (t, ex) -> handedOn.add(ex);
        // The recording handler collects each throwable, so the test can check that both crashes
        // were handed on, in order.
        Thread.setDefaultUncaughtExceptionHandler(platform);
        CrashLogger.install();
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        // install puts a CrashHandler in place, and that handler captures this recording handler
        // as its previous one.
        assertEquals("CrashHandler", crashHandler.getClass().getSimpleName());

        crashInNewThread("boom");
        // A collection, as at the end of every call, leaves the crash logger installed.
        System.gc();
        System.runFinalization();
        // The same instance after the collection shows that nothing replaced or dropped the
        // handler.
        assertSame(crashHandler, Thread.getDefaultUncaughtExceptionHandler());
        crashInNewThread("again");
        // Clearing the default handler keeps the recording lambda out of later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        Reference.reachabilityFence(startLogger);

        String crash = read(appFile("crashlog.txt"));
        assertTrue(crash.contains("java.lang.IllegalStateException: boom"));
        // The trace names this class because the throwing lambda is compiled into it.
        assertTrue(crash.contains("at " + AppLifecycleTest.class.getName()));
        assertTrue(crash.contains("java.lang.IllegalStateException: again"));
        assertEquals("boom", handedOn.get(0).getMessage());
        assertEquals("again", handedOn.get(1).getMessage());
    }

    /**
     * Starts a thread that throws, then joins it, so the uncaught handler has finished before the
     * caller reads the results.
     */
    private static void crashInNewThread(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join();
    }
}
