/*
 * Ties the lower-ringtone checkbox to the auto-answer delay list. A delay value of "0" unchecks
 * and disables the checkbox, and any other value enables it.
 */
package com.garlevio.speakerphoneex_pro.activities;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

final class LowerRingtoneListener
    implements android.preference.Preference.OnPreferenceChangeListener
{
    final PreferencesActivity activity;
    private final CheckBoxPreference lowerRingtonePreference;

    LowerRingtoneListener(PreferencesActivity activity, CheckBoxPreference lowerRingtonePreference)
    {
        this.activity = activity;
        this.lowerRingtonePreference = lowerRingtonePreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        // A ListPreference sends its new value as a String, so the test is against the text "0".
        // PreferencesActivity applies the same rule when the screen opens.
        if(((String)newValue).equals("0"))
        {
            lowerRingtonePreference.setChecked(false);
            lowerRingtonePreference.setEnabled(false);
        } else
        {
            lowerRingtonePreference.setEnabled(true);
        }
        return true;
    }
}
