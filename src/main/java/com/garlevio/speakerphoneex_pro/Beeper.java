/*
 * Plays short and long confirmation beeps through ToneTask and counts how many of each were
 * started during the current call. playTone does the actual playback on the alarm stream: it
 * raises the alarm volume, plays a tone for the given time, then puts the old volume back. The
 * long beep count lets call teardown skip a second beep after a hang-up beep.
 */
package com.garlevio.speakerphoneex_pro;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.garlevio.speakerphoneex_pro.service.ToneTask;

public final class Beeper {

    private static int shortBeeps = 0;
    private static int longBeeps = 0;

    public static final void playLongBeep() {
        // Counted before starting, so finishCall can read the count and see that a hang-up beep
        // was already played.
        longBeeps++;
        ToneTask.start(Settings2.getBeepVolume(), /*BEEP_LONG*/2, 600);
    }

    public static final void playShortBeep() {
        shortBeeps++;
        ToneTask.start(Settings2.getBeepVolume(), /*BEEP_SHORT*/1, 400);
    }

    /**
     * Synchronized, so two tones never overlap and never restore each other's saved alarm volume.
     * Nothing plays unless the ringer mode is normal.
     */
    public static final synchronized void playTone(final int toneType, final int volume, final int duration) {

        final AudioManager audioManager = SystemServices.getAudioManager();
        final int oldStreamVol = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            final int maxAlarmVol = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM);
            // Scales a volume on a 0..7 scale to the device range by integer division: a maximum
            // of 15 gives a factor of 2, so volume 5 becomes 10.
            final int bVolShifted = maxAlarmVol == 7 ? volume : volume * (maxAlarmVol / 7);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, bVolShifted, 0);
            final ToneGenerator toneGenerator = new ToneGenerator(
                    AudioManager.STREAM_ALARM,
                    ToneGenerator.MAX_VOLUME);
            toneGenerator.startTone(toneType);
            try {
                // Blocks the calling thread for the tone length plus 5 ms before the generator is
                // released; an interrupt only ends the wait early.
                Thread.sleep(duration + 5);
            } catch (final InterruptedException e) {
            }
            toneGenerator.release();
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, oldStreamVol, 0);
        }

    }

    public static int getLongBeepCount() {
        return longBeeps;
    }

    /**
     * Called at the end of each call, so the counts always describe one call.
     */
    public static void resetBeepCounts() {
        shortBeeps = 0;
        longBeeps = 0;
    }

}
