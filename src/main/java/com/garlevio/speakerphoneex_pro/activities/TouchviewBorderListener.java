/*
 * Enables the touch-view border option only while the touch-view checkbox is checked.
 * PreferencesActivity sets the same state when the screen opens, because this listener only runs
 * on changes; the border's own checked value is left untouched.
 */
package com.garlevio.speakerphoneex_pro.activities;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class TouchviewBorderListener
    implements android.preference.Preference.OnPreferenceChangeListener
{
    final PreferencesActivity activity;
    private final CheckBoxPreference touchviewBorderPreference;

    TouchviewBorderListener(PreferencesActivity activity, CheckBoxPreference borderPreference)
    {
        this.activity = activity;
        touchviewBorderPreference = borderPreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        this.touchviewBorderPreference.setEnabled(((Boolean)newValue).booleanValue());
        return true;
    }
}
