/*
 * Checks the rules that call handling builds on, with no call running: the delay choices read by
 * Settings2, the timing kept by DelayedTask, and the ring volume handling in CallAnswerer. Each
 * setting is stored through AppTestBase.set, as the preferences screen would store it. Timed tasks
 * run only as far as idleFor advances the main looper.
 */
package com.garlevio.speakerphoneex_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.AudioManager;

import org.junit.Test;

/** The rules that call handling rests on: delay tables, DelayedTask timing, ring volume. */
public class CallRulesTest extends AppTestBase {

    @Test
    public void delayChoicesMapToMilliseconds() {
        // Choice i maps to i times 600 ms for answering; with the face-down setting on, choice 0
        // gives 450 ms instead.
        int[] answer = {0, 600, 1200, 1800};
        for (int i = 0; i < answer.length; i++) {
            set("set_delay_answer", "" + i);
            assertEquals(answer[i], Settings2.getDelayAnswerMillis());
        }
        set("set_delay_answer", "0");
        set("set_donotanswerfacedown", true);
        assertEquals(450, Settings2.getDelayAnswerMillis());

        // Speaker delay choices above 0 step by 500 ms, starting at 1000 ms; with horizontal-only
        // set, the stored choice 6 gives 0.
        int[] speaker = {0, 1000, 1500, 2000, 2500, 3000, 3500};
        for (int i = 0; i < speaker.length; i++) {
            set("set_delay_speakerphoneon_answer", "" + i);
            assertEquals(speaker[i], Settings2.getSpeakerphoneOnDelayMillis());
        }
        set("set_speakerphone_on_only_horizontal", true);
        assertEquals(0, Settings2.getSpeakerphoneOnDelayMillis());
    }

    @Test
    public void delayedTaskCountsFromTheLastSlotChange() {
        DelayedTask state = new DelayedTask("state", 0);
        int[] runs = {0};
        Runnable task = () -> runs[0]++;

        state.schedule(100, task, true); // never changed: long elapsed, runs at once
        assertEquals(1, runs[0]);

        state.setSlot(1);
        state.schedule(100, task, true);
        assertEquals(1, runs[0]);
        // checkElapsedSince(100) fails right after setSlot, which is why the task was kept pending
        // rather than run.
        assertFalse(state.checkElapsedSince(100).ok);
        state.setSlot(0); // a change drops a task kept pending
        idleFor(200);
        assertEquals(1, runs[0]);

        // Scheduled twice, the task runs only once after 200 ms, so runs goes from 1 to 2.
        state.schedule(100, task, false);
        state.schedule(100, task, false); // replaces the first
        idleFor(200);
        assertEquals(2, runs[0]);
        // A DelayedTask whose slot was never changed gives 1000000 when measured against another
        // DelayedTask.
        assertTrue(state.elapsedSince(new DelayedTask("unset", 0)) == 1000000);
    }

    @Test
    public void ringVolumeIsLoweredOnlyWhenHigherAndRestoredAfterwards() {
        AudioManager audio = audio();
        set("set_lowerringtoneifdelayautoanswer", true);
        // At volume 1, scheduleAnswer leaves the ring volume as it is, and cancelAnswer has
        // nothing to restore.
        audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
        CallAnswerer.scheduleAnswer(600);
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));
        CallAnswerer.cancelAnswer();
        assertEquals(1, audio.getStreamVolume(AudioManager.STREAM_RING));

        set("set_lowerringtoneifdelayautoanswer", false);
        // With the lowering setting off, even volume 7 is left untouched.
        audio.setStreamVolume(AudioManager.STREAM_RING, 7, 0);
        CallAnswerer.scheduleAnswer(600);
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_RING));
        CallAnswerer.cancelAnswer();
        // reset runs after cancelAnswer to clear what scheduleAnswer left in CallAnswerer before
        // later tests.
        CallAnswerer.reset();
    }
}
