/*
 * Settings screen loaded from the preferences XML. onCreate looks up preferences by key and sets
 * each dependent option's enabled state from the current values. It then attaches the listener
 * classes that keep those states in step as values change; a group is skipped when its main key is
 * not found. onStart snapshots all settings as JSON, and onStop compares that snapshot with the
 * current JSON, logging the settings only when something changed.
 */
package com.garlevio.speakerphoneex_pro.activities;

import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.garlevio.speakerphoneex_pro.CMainApplication;
import com.garlevio.speakerphoneex_pro.R;
import com.garlevio.speakerphoneex_pro.Settings2;

import java.io.File;

public final class PreferencesActivity extends PreferenceActivity
{
    /**
     * JSON snapshot of all settings, taken in onStart and compared in onStop.
     */
    private String savedValue;

    @Override
    protected final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.preferences);
        CheckBoxPreference autoAnswerPreference = (CheckBoxPreference)findPreference("set_autoanswer");
        ListPreference delayAnswerPreference = (ListPreference)findPreference("set_delay_answer");
        CheckBoxPreference lowerRingtonePreference = (CheckBoxPreference)findPreference("set_lowerringtoneifdelayautoanswer");
        CheckBoxPreference loggingPreference = (CheckBoxPreference)findPreference("set_logging");
        Preference sendLogPreference = findPreference("set_logging_send");
        Preference beepVolumePreference = findPreference("set_beep_volume");
        CheckBoxPreference useTouchviewPreference = (CheckBoxPreference)findPreference("set_use_touchview");
        CheckBoxPreference borderTouchviewPreference = (CheckBoxPreference)findPreference("set_border_touchview");
        if(beepVolumePreference != null)
            beepVolumePreference.setOnPreferenceChangeListener(new BeepVolumeChangeListener(this));
        if(useTouchviewPreference != null && borderTouchviewPreference != null)
        {
            // The starting state has to be set here, because TouchviewBorderListener only runs on
            // later changes.
            borderTouchviewPreference.setEnabled(useTouchviewPreference.isChecked());
            useTouchviewPreference.setOnPreferenceChangeListener(new TouchviewBorderListener(this, borderTouchviewPreference));
        }
        if(autoAnswerPreference != null)
        {
            // This block expects set_delay_answer and set_lowerringtoneifdelayautoanswer to exist
            // whenever set_autoanswer does.
            delayAnswerPreference.setEnabled(autoAnswerPreference.isChecked());
            String delayValue = delayAnswerPreference.getValue();
            // Same rule as LowerRingtoneListener: a stored delay of "0" disables the
            // lower-ringtone option.
            lowerRingtonePreference.setEnabled(!delayValue.equals("0"));
            autoAnswerPreference.setOnPreferenceChangeListener(new AutoAnswerDelayListener(this, delayAnswerPreference));
            delayAnswerPreference.setOnPreferenceChangeListener(new LowerRingtoneListener(this, lowerRingtonePreference));
        }
        if(loggingPreference != null)
            loggingPreference.setOnPreferenceChangeListener(new LoggingChangeListener(this));
        if(sendLogPreference != null)
        {
            try
            {
                // The base summary comes from the XML. If no summary is set, this throws, and the
                // catch skips the size suffix.
                String summary = sendLogPreference.getSummary().toString();
                File file = new File((new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/").append(CMainApplication.packageName).append("/debuglog.txt").toString());
                if(file.exists())
                {
                    // Integer division truncates, so a 2500-byte log gives 2. A log under 1024
                    // bytes gives 0, and no suffix is added. With 2 the summary becomes the
                    // original text plus " (2 kb)".
                    long sizeKb = file.length() / 1024L;
                    if(sizeKb != 0L)
                    {
                        String newSummary = (new StringBuilder(String.valueOf(summary))).append(" (").append(sizeKb).append(" kb)").toString();
                        sendLogPreference.setSummary(newSummary);
                    }
                }
            }
            catch(Exception e) { }
            // Attached outside the try, so the click handler is set even if the size check failed.
            sendLogPreference.setOnPreferenceClickListener(new LogSendClickListener(this));
        }
        CheckBoxPreference speakerphoneOnPreference = (CheckBoxPreference)findPreference("set_speakerphone_on");
        CheckBoxPreference onlyHorizontalPreference = (CheckBoxPreference)findPreference("set_speakerphone_on_only_horizontal");
        ListPreference speakerphoneDelayPreference = (ListPreference)findPreference("set_delay_speakerphoneon_answer");
        if(speakerphoneOnPreference != null)
        {
            // The delay is enabled only when speakerphone-on is checked and only-horizontal is
            // not. For example, on plus horizontal leaves the delay disabled, and off disables it
            // whatever horizontal holds.
            boolean speakerphoneOn = speakerphoneOnPreference.isChecked();
            onlyHorizontalPreference.setEnabled(speakerphoneOn);
            boolean enableDelay;
            if(!speakerphoneOnPreference.isChecked() || onlyHorizontalPreference.isChecked())
                enableDelay = false;
            else
                enableDelay = true;
            speakerphoneDelayPreference.setEnabled(enableDelay);
            // This block expects the only-horizontal and delay preferences to exist whenever
            // set_speakerphone_on does.
            SpeakerphoneOnChangeListener speakerphoneOnListener = new SpeakerphoneOnChangeListener(this, speakerphoneDelayPreference, onlyHorizontalPreference);
            speakerphoneOnPreference.setOnPreferenceChangeListener(speakerphoneOnListener);
        }
        if(onlyHorizontalPreference != null)
        {
            SpeakerphoneHorizontalListener horizontalListener = new SpeakerphoneHorizontalListener(this, speakerphoneDelayPreference);
            onlyHorizontalPreference.setOnPreferenceChangeListener(horizontalListener);
        }
    }

    @Override
    protected final void onStart()
    {
        super.onStart();
        // Taken in onStart rather than onCreate, so each return to the screen starts from a fresh
        // baseline.
        savedValue = Settings2.getAllSettingsJson();
    }

    @Override
    protected final void onStop()
    {
        super.onStop();
        // Any difference in the JSON text counts as a change. The settings are logged once per
        // stop, however many values changed.
        if(savedValue.compareTo(Settings2.getAllSettingsJson()) != 0)
            Settings2.logSettings();
    }
}
