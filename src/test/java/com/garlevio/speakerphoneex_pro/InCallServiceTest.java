/*
 * Checks the in-call service's own duties: showing and hiding its foreground notification,
 * dropping the SystemServices caches on low memory, and on destroy releasing the wake lock, ending
 * the worker thread and clearing the foreground flag.
 */
package com.garlevio.speakerphoneex_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.garlevio.speakerphoneex_pro.monitor.WorkerThread;
import com.garlevio.speakerphoneex_pro.services.CInCallService;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

public class InCallServiceTest extends CallTestBase {

    /**
     * Reads a private static cache of SystemServices by reflection, so the test can see that it
     * was set to null.
     */
    private static Object cached(String field) throws Exception {
        java.lang.reflect.Field f = SystemServices.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void serviceShowsHidesReleasesAndDropsCaches() throws Exception {
        CInCallService.showForeground();
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        assertTrue(CInCallService.inCallForeground);
        CInCallService.hideForeground();
        assertTrue(shadowOf(service.get()).isForegroundStopped());

        // Fills the audio manager cache first, so that onLowMemory has something to drop.
        SystemServices.getAudioManager();
        service.get().onLowMemory();
        assertNull(cached("audioManager"));

        // The worker's looper is taken before destroy, so that its thread can still be checked
        // afterwards.
        android.os.Looper worker = WorkerThread.getHandler().getLooper();
        AudioHelper.acquireWakeLock();
        service.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(worker.getThread().isAlive());
        assertFalse(CInCallService.inCallForeground);
    }
}
