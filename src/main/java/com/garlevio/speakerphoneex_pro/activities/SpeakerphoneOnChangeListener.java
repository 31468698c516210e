/*
 * Reacts to the speakerphone-on checkbox. Turning it on enables both the only-horizontal checkbox
 * and the delay list. Turning it off unchecks and disables only-horizontal, then resets the delay
 * to its first entry and disables it.
 */
package com.garlevio.speakerphoneex_pro.activities;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;

final class SpeakerphoneOnChangeListener
    implements android.preference.Preference.OnPreferenceChangeListener
{
    final PreferencesActivity activity;
    private final ListPreference delayPreference;
    private final CheckBoxPreference horizontalPreference;

    SpeakerphoneOnChangeListener(PreferencesActivity activity, ListPreference delayPreference, CheckBoxPreference horizontalPreference)
    {
        this.activity = activity;
        this.delayPreference = delayPreference;
        this.horizontalPreference = horizontalPreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        if(((Boolean)newValue).booleanValue())
        {
            // Switching off always unchecks only-horizontal, so it is still unchecked when this
            // branch runs. Enabling the delay here therefore matches the startup rule.
            delayPreference.setEnabled(true);
            horizontalPreference.setEnabled(true);
        } else
        {
            // A programmatic setChecked does not call the preference's change listener, so
            // SpeakerphoneHorizontalListener does not run. That is why the delay is reset directly
            // below.
            horizontalPreference.setChecked(false);
            horizontalPreference.setEnabled(false);
            delayPreference.setValueIndex(0);
            delayPreference.setEnabled(false);
        }
        return true;
    }
}
