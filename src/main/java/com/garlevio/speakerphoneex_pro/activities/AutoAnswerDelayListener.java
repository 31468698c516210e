/*
 * Keeps the auto-answer delay list in step with the auto-answer checkbox. Turning auto-answer off
 * resets the delay to its first entry and greys the list out; turning it on enables the list
 * again. Returning true lets the checkbox store its new value, and the cast expects the Boolean a
 * checkbox sends.
 */
package com.garlevio.speakerphoneex_pro.activities;

import android.preference.ListPreference;
import android.preference.Preference;

final class AutoAnswerDelayListener
    implements android.preference.Preference.OnPreferenceChangeListener
{
    final PreferencesActivity activity;
    private final ListPreference delayPreference;

    AutoAnswerDelayListener(PreferencesActivity activity, ListPreference delayPreference)
    {
        this.activity = activity;
        this.delayPreference = delayPreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        if(!((Boolean)newValue).booleanValue())
        {
            delayPreference.setValueIndex(0);
            delayPreference.setEnabled(false);
        } else
        {
            delayPreference.setEnabled(true);
        }
        return true;
    }
}
