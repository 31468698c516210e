/*
 * When logging is switched off, clears the debug log file through DebugLog; switching it on does
 * nothing extra. Returning true always accepts the new checkbox value.
 */
package com.garlevio.speakerphoneex_pro.activities;

import android.preference.Preference;

import com.garlevio.speakerphoneex_pro.DebugLog;

final class LoggingChangeListener
    implements android.preference.Preference.OnPreferenceChangeListener
{
    final PreferencesActivity activity;

    LoggingChangeListener(PreferencesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
        if(!((Boolean)newValue).booleanValue())
            DebugLog.clearLogFile();
        return true;
    }
}
