/*
 * Enables the speakerphone delay list when only-horizontal is unchecked. When only-horizontal is
 * checked, it resets the delay to its first entry and disables it, matching the rule
 * PreferencesActivity applies when the screen opens.
 */
package com.garlevio.speakerphoneex_pro.activities;

import android.preference.ListPreference;
import android.preference.Preference;

final class SpeakerphoneHorizontalListener
    implements android.preference.Preference.OnPreferenceChangeListener
{
    final PreferencesActivity activity;
    private final ListPreference delayPreference;

    SpeakerphoneHorizontalListener(PreferencesActivity activity, ListPreference delayPreference)
    {
        this.activity = activity;
        this.delayPreference = delayPreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        if(!((Boolean)newValue).booleanValue())
        {
            delayPreference.setEnabled(true);
        } else
        {
            delayPreference.setValueIndex(0);
            delayPreference.setEnabled(false);
        }
        return true;
    }
}
