/*
 * Tests auto-answer while a call rings: once the first 550 ms have passed, a proximity reading of
 * 0 is expected to silence and answer through the telephony interface, count the answer and show a
 * toast. Other cases cover a delayed answer that lowers the ring volume and restores it when the
 * delay is cancelled, the call is answered or the caller hangs up; the holds for a face-down phone
 * or a silenced ringer; a touch overlay that answers only when touched and is removed once
 * off-hook; and media-button broadcasts when no telephony service is set.
 */
package com.garlevio.speakerphoneex_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.garlevio.speakerphoneex_pro.overlay.TouchOverlayView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Under Robolectric no ring tone plays, which the app reads as a ringer silenced by the user: the
 * answer tests switch set_stopifsilenced off, as a user may.
 */
public class RingingCallTest extends CallTestBase {

    /**
     * Runs before each test, so every case starts with auto-answer on and the silenced-ringer stop
     * off.
     */
    @Before
    public void autoAnswer() {
        set("set_autoanswer", true);
        set("set_stopifsilenced", false);
    }

    private void ringAndWaitOutIgnoreWindow() {
        callState(TelephonyManager.CALL_STATE_RINGING);
        sleep(550); // readings in the first 500 ms of the ring are ignored
    }

    @Test
    public void ringingCallIsAnsweredAtOnceAtTheEar() {
        ringAndWaitOutIgnoreWindow();
        // Ringing is expected to put the service in the foreground and register a listener on the
        // proximity sensor.
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());
        assertTrue(shadowOf(sensorManager()).hasListener(shadowOf(sensorManager()).getListeners().get(0), proximity));

        proximity(0f);
        assertEquals(1, phone.silenced);
        assertEquals(1, phone.answered);
        assertEquals(1, Settings2.getAutoAnswerCount());
        assertEquals("Answering call", lastToast());
        assertTrue(CallAnswerer.isAnswered());
        assertTrue(executor.hasQueuedTasks()); // the answer beep
    }

    /** A delayed answer with the ringtone lowered, the phone at the ear: returns the full volume. */
    private int ringAtTheEarWithADelayedAnswer() {
        set("set_delay_answer", "1");
        set("set_lowerringtoneifdelayautoanswer", true);
        // Starting at the maximum makes the lowered and the restored volume easy to tell apart.
        int max = audio().getStreamMaxVolume(AudioManager.STREAM_RING);
        audio().setStreamVolume(AudioManager.STREAM_RING, max, 0);
        ringAndWaitOutIgnoreWindow();
        proximity(0f);
        return max;
    }

    @Test
    public void delayedAnswerLowersTheRingtoneAndAwayFromTheEarCancelsIt() {
        int max = ringAtTheEarWithADelayedAnswer();
        assertEquals(0, phone.answered);
        // Lowered to half the maximum minus one, by integer division: a maximum of 7 would give 7
        // / 2 - 1 = 2.
        assertEquals(max / 2 - 1, audio().getStreamVolume(AudioManager.STREAM_RING));

        proximity(5f); // away from the ear before the delay ran out
        idleFor(700);
        assertEquals(0, phone.answered);
        assertEquals(max, audio().getStreamVolume(AudioManager.STREAM_RING));

        // A new reading of 0 restarts the delay: nothing is answered at 599 ms, and the call is
        // answered by 619 ms.
        proximity(0f);
        idleFor(599);
        assertEquals(0, phone.answered);
        idleFor(20);
        assertEquals(1, phone.answered);
        assertEquals(max, audio().getStreamVolume(AudioManager.STREAM_RING)); // restored once answered
    }

    @Test
    public void aCallerWhoHangsUpDuringTheDelayLeavesTheRingtoneRestored() {
        int max = ringAtTheEarWithADelayedAnswer();
        // Hanging up during the delay must cancel the answer and put the ring volume back.
        callState(TelephonyManager.CALL_STATE_IDLE);
        idleFor(1000);
        assertEquals(0, phone.answered);
        assertEquals(max, audio().getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void faceDownOrSilencedRingerHoldsTheAnswerBack() {
        set("set_donotanswerfacedown", true);
        ringAndWaitOutIgnoreWindow();
        // A gravity reading of -9.8 holds the answer back while set_donotanswerfacedown is on.
        gravity(-9.8f);
        proximity(0f);
        assertEquals(0, phone.answered);

        gravity(0f);
        set("set_stopifsilenced", true);
        // With stopifsilenced on, a new 5-then-0 cycle still does not answer.
        proximity(5f);
        proximity(0f);
        assertEquals(0, phone.answered);
    }

    @Test
    public void touchOverlayAnswersOnlyWhenTouched() {
        set("set_use_touchview", true);
        ringAndWaitOutIgnoreWindow();
        WindowManager wm = (WindowManager) context().getSystemService(android.content.Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadows.shadowOf(wm)).getViews();
        // The overlay is taken as the last view added to the window manager.
        TouchOverlayView overlay = (TouchOverlayView) views.get(views.size() - 1);

        proximity(0f);
        assertEquals(0, phone.answered);

        // Proximity alone did not answer; a touch at (10, 10) answers within 10 ms.
        overlay.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idleFor(10);
        assertEquals(1, phone.answered);

        // Going off-hook must remove the overlay within 200 ms.
        callState(TelephonyManager.CALL_STATE_OFFHOOK);
        idleFor(200);
        assertTrue(((ShadowWindowManagerImpl) Shadows.shadowOf(wm)).getViews().isEmpty());
    }

    @Test
    public void withoutTheTelephonyServiceTheAnswerGoesByMediaButtons() {
        // Setting null leaves no telephony service, so the answer has to go by media-button
        // broadcasts.
        TelephonyManager.setupITelephonyForTest(null);
        ringAndWaitOutIgnoreWindow();
        proximity(0f);
        List<Intent> sent = shadowOf(context()).getBroadcastIntents();
        long buttons = sent.stream().filter(i -> Intent.ACTION_MEDIA_BUTTON.equals(i.getAction())).count();
        // Exactly two ACTION_MEDIA_BUTTON broadcasts are expected among all those sent.
        assertEquals(2, buttons);
        assertTrue(CallAnswerer.isAnswered());
    }
}
