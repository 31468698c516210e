/*
 * Exercises the preferences screen under Robolectric: defaults checked against Settings2, the
 * enable and reset rules between dependent settings, the sample tone for a beep volume change, and
 * the log file's send, write and delete paths. Values are changed as the screen would change them:
 * change asks the preference's change listener first and stores the value only when it agrees, so
 * check and choose also trigger the listener's effects on other preferences. open must run before
 * pref, since pref reads the activity field that open sets.
 */
package com.garlevio.speakerphoneex_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.ToneGenerator;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SeekBarPreference;

import com.garlevio.speakerphoneex_pro.activities.PreferencesActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToneGenerator;

public class PreferencesScreenTest extends AppTestBase {

    /**
     * Set by open and null before it, so every test calls open before using pref.
     */
    private PreferencesActivity activity;

    /**
     * setup takes the activity through create, start and resume; the controller is returned so a
     * test can pause and stop it later.
     */
    private ActivityController<PreferencesActivity> open() {
        ActivityController<PreferencesActivity> controller = Robolectric.buildActivity(PreferencesActivity.class).setup();
        activity = controller.get();
        return controller;
    }

    /**
     * The cast is unchecked: a wrong target type fails with ClassCastException where the result is
     * used, and an unknown key gives null.
     */
    @SuppressWarnings("unchecked")
    private <T extends Preference> T pref(String key) {
        return (T) activity.findPreference(key);
    }

    /** What the screen does when the user picks a value: asks the listener, then stores it. */
    private static boolean change(Preference p, Object value) {
        Preference.OnPreferenceChangeListener listener = p.getOnPreferenceChangeListener();
        // A missing listener counts as acceptance; a listener that returns false leaves the stored
        // value as it was.
        return listener == null || listener.onPreferenceChange(p, value);
    }

    private void check(String key, boolean value) {
        CheckBoxPreference p = pref(key);
        if (change(p, value)) p.setChecked(value);
    }

    private void choose(String key, String value) {
        ListPreference p = pref(key);
        if (change(p, value)) p.setValue(value);
    }

    @Test
    public void everySettingIsListedWithSettings2sDefault() {
        // LinkedHashMap keeps insertion order, so the checks run in a fixed order and the first
        // failure is the same on every run.
        Map<String, Object> defaults = new LinkedHashMap<>();
        defaults.put("set_autoanswer", Settings2.isAutoAnswer());
        defaults.put("set_lowerringtoneifdelayautoanswer", Settings2.isLowerRingtoneIfDelayAutoAnswer());
        defaults.put("set_donotanswerfacedown", Settings2.isDoNotAnswerFaceDown());
        defaults.put("set_stopifsilenced", Settings2.isStopIfSilenced());
        defaults.put("set_use_touchview", Settings2.isUseTouchView());
        defaults.put("set_border_touchview", Settings2.isBorderTouchView());
        defaults.put("set_speakerphone_on", Settings2.isSpeakerphoneOn());
        defaults.put("set_speakerphone_on_only_horizontal", Settings2.isSpeakerphoneOnlyHorizontal());
        defaults.put("set_speakerphone_always_on", Settings2.isSpeakerphoneAlwaysOn());
        defaults.put("set_speakerphone_off", Settings2.isSpeakerphoneOff());
        defaults.put("set_allowmanualstop", Settings2.isAllowManualStop());
        defaults.put("set_ignore_firstproximity", Settings2.isIgnoreFirstProximity());
        defaults.put("set_hangup_facedown", Settings2.isHangupFaceDown());
        defaults.put("set_hangup_faceupandcover", Settings2.isHangupFaceUpAndCover());
        defaults.put("set_hangup_faceupandflick", Settings2.isHangupFaceUpAndFlick());
        defaults.put("set_notify_actions", Settings2.isNotifyActions());
        defaults.put("set_beep_answerhangup", Settings2.isBeepAnswerHangup());
        defaults.put("set_beep_alwayshangup", Settings2.isBeepAlwaysHangup());
        defaults.put("set_logging", Settings2.isLogging());
        // Read before open so the last check can show that opening the screen left the stored beep
        // volume unchanged.
        int beepVolume = Settings2.getBeepVolume();
        open();
        for (Map.Entry<String, Object> d : defaults.entrySet()) {
            assertEquals(d.getKey(), d.getValue(), ((CheckBoxPreference) pref(d.getKey())).isChecked());
        }
        // Both delay lists default to "0".
        assertEquals("0", ((ListPreference) pref("set_delay_answer")).getValue());
        assertEquals("0", ((ListPreference) pref("set_delay_speakerphoneon_answer")).getValue());
        assertEquals(beepVolume, ((SeekBarPreference) pref("set_beep_volume")).getProgress());
        assertEquals(beepVolume, Settings2.getBeepVolume());
    }

    @Test
    public void dependentSettingsFollowTheirParents() {
        open();
        // On a fresh open the auto-answer delay, lower-ringtone and border options are expected
        // disabled and both speakerphone children enabled.
        assertFalse(pref("set_delay_answer").isEnabled());
        assertFalse(pref("set_lowerringtoneifdelayautoanswer").isEnabled());
        assertFalse(pref("set_border_touchview").isEnabled());
        assertTrue(pref("set_speakerphone_on_only_horizontal").isEnabled());
        assertTrue(pref("set_delay_speakerphoneon_answer").isEnabled());

        check("set_autoanswer", true);
        assertTrue(pref("set_delay_answer").isEnabled());
        choose("set_delay_answer", "2");
        assertTrue(pref("set_lowerringtoneifdelayautoanswer").isEnabled());
        check("set_lowerringtoneifdelayautoanswer", true);
        // Putting the delay back to "0" is expected to uncheck and disable the lower-ringtone
        // option.
        choose("set_delay_answer", "0");
        assertFalse(((CheckBoxPreference) pref("set_lowerringtoneifdelayautoanswer")).isChecked());
        assertFalse(pref("set_lowerringtoneifdelayautoanswer").isEnabled());
        choose("set_delay_answer", "3");
        // Turning auto-answer off resets the delay from "3" to "0" and disables it.
        check("set_autoanswer", false);
        assertEquals("0", ((ListPreference) pref("set_delay_answer")).getValue());
        assertFalse(pref("set_delay_answer").isEnabled());

        choose("set_delay_speakerphoneon_answer", "4");
        // Checking only-horizontal resets the speakerphone delay from "4" to "0" and disables it;
        // unchecking it enables the delay again.
        check("set_speakerphone_on_only_horizontal", true);
        assertEquals("0", ((ListPreference) pref("set_delay_speakerphoneon_answer")).getValue());
        assertFalse(pref("set_delay_speakerphoneon_answer").isEnabled());
        check("set_speakerphone_on_only_horizontal", false);
        assertTrue(pref("set_delay_speakerphoneon_answer").isEnabled());
        check("set_speakerphone_on_only_horizontal", true);
        // Turning the speakerphone option off clears only-horizontal and disables both children;
        // turning it on enables both again.
        check("set_speakerphone_on", false);
        assertFalse(((CheckBoxPreference) pref("set_speakerphone_on_only_horizontal")).isChecked());
        assertFalse(pref("set_speakerphone_on_only_horizontal").isEnabled());
        assertFalse(pref("set_delay_speakerphoneon_answer").isEnabled());
        check("set_speakerphone_on", true);
        assertTrue(pref("set_speakerphone_on_only_horizontal").isEnabled());
        assertTrue(pref("set_delay_speakerphoneon_answer").isEnabled());

        check("set_use_touchview", true);
        assertTrue(pref("set_border_touchview").isEnabled());
    }

    @Test
    public void beepVolumeChangePlaysASampleTone() {
        open();
        // The listener must accept 5 and play exactly one TONE_PROP_ACK tone.
        assertTrue(change(pref("set_beep_volume"), 5));
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(ToneGenerator.TONE_PROP_ACK, ShadowToneGenerator.getPlayedTones().get(0).type());
    }

    @Test
    public void logIsSentDeletedAndWrittenOnLeaving() throws Exception {
        set("set_logging", true);
        // Appends 1100 'x' characters under the "[0]" tag, enough for the send summary to read "
        // (1 kb)".
        DebugLog.appendLog("[0]", new String(new char[1100]).replace('\0', 'x'));
        ActivityController<PreferencesActivity> controller = open();
        Preference send = pref("set_logging_send");
        assertEquals(activity.getString(R.string.pref_logging_send_summary) + " (1 kb)", send.getSummary().toString());

        send.getOnPreferenceClickListener().onPreferenceClick(send);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("file://" + appFile("debuglog.txt"), mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        check("set_hangup_facedown", true);
        // After this change, pausing and stopping the screen is expected to write a "[89]||" entry
        // to the log file.
        controller.pause().stop();
        assertTrue(read(appFile("debuglog.txt")).contains("[89]||"));

        // Turning logging off deletes the file once the looper runs and shows the deleted toast.
        check("set_logging", false);
        idleFor(0);
        assertFalse(appFile("debuglog.txt").exists());
        assertEquals(activity.getString(R.string.logfile_deleted), lastToast());
    }
}
