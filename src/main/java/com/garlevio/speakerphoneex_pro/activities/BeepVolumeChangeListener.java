/*
 * Plays a sample acknowledgement tone at the newly chosen beep volume, so the user hears the level
 * while changing it.
 */
package com.garlevio.speakerphoneex_pro.activities;

import android.media.ToneGenerator;
import android.preference.Preference;

import com.garlevio.speakerphoneex_pro.Beeper;

final class BeepVolumeChangeListener
    implements android.preference.Preference.OnPreferenceChangeListener
{
    final PreferencesActivity activity;

    BeepVolumeChangeListener(PreferencesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // The new value arrives as an Integer and goes straight to Beeper as the volume, with 400
        // as the length argument; returning true keeps it.
        int value = ((Integer)newValue).intValue();
        Beeper.playTone(ToneGenerator.TONE_PROP_ACK, value, 400);
        return true;
    }
}
