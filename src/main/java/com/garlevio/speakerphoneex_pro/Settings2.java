/*
 * Static access to the default SharedPreferences and to a StatsClass counter object. init must run
 * first, because prefs, editor and stats start as null and every accessor uses them directly. Most
 * getters read one key with a fixed default, and two of them turn list choices stored as strings
 * into milliseconds. Writers share one editor and commit at once. Counter increments stay in
 * memory until saveStats. isVerificationDue and clearCouldNotVerifyDate together manage a stored
 * first-failure date.
 */
package com.garlevio.speakerphoneex_pro;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.garlevio.speakerphoneex_pro.service.DeviceIdTask;
import com.garlevio.speakerphoneex_pro.stats.StatsClass;

import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class Settings2 {

	private static SharedPreferences prefs = null;
	private static SharedPreferences.Editor editor = null;
	private static boolean initialized = false;

	private static StatsClass stats = null;

	public static final boolean isActive()
	{
		return prefs.getBoolean("active", false);
	}

	public static final boolean isAnyHangupEnabled() {
		// True when any of these five options is on; the do-not-answer and horizontal-only options
		// count here as well.
		return isHangupFaceUpAndFlick() || isHangupFaceDown() || isHangupFaceUpAndCover() || isDoNotAnswerFaceDown() || isSpeakerphoneOnlyHorizontal();
	}

	public static final boolean isAutoAnswer() 
	{
		return prefs.getBoolean("set_autoanswer", false);
	}

	public static final boolean isDoNotAnswerFaceDown() 
	{
		return prefs.getBoolean("set_donotanswerfacedown", false);
	}

	public static final boolean isSpeakerphoneOn() 
	{
		// Defaults to true when the key was never written, unlike most flags here, which default
		// to false.
		return prefs.getBoolean("set_speakerphone_on", true);
	}

	public static final boolean isSpeakerphoneAlwaysOn() 
	{
		return prefs.getBoolean("set_speakerphone_always_on", false);
	}

	public static final int getBeepVolume() 
	{
		return prefs.getInt("set_beep_volume", 1);
	}

	public static final int getDelayAnswerMillis() 
	{
		// get the numeric preference from the string selected by the user
		int useval = Integer.parseInt(prefs.getString("set_delay_answer", "0"));

		// convert the selected option to milliseconds for internal use
		int ret;
		// Choices 1 to 3 map to 600, 1200 and 1800 ms. Any other value, for example 0, gives 450
		// ms when face-down do-not-answer is on, and 0 otherwise.
		if (useval == 1) 			ret = 600; 	// 0.6 seconds
		else if (useval == 2) 		ret = 1200; // 1.2 seconds
		else if (useval == 3) 		ret = 1800; // 1.8 seconds
		else if (isDoNotAnswerFaceDown()) ret = 450; // 0.45 seconds
		else 						ret = 0;

		return ret;
	}


	public static final boolean isSpeakerphoneOnlyHorizontal() 
	{
		return prefs.getBoolean("set_speakerphone_on_only_horizontal", false); 
	}

	public static final int getSpeakerphoneOnDelayMillis() 
	{
		// Horizontal-only mode ignores the chosen delay and always returns 0.
		if (Settings2.isSpeakerphoneOnlyHorizontal()) return 0;

		// get the numeric preference from the string selected by the user
		int useval = Integer.parseInt(prefs.getString("set_delay_speakerphoneon_answer", "0"));

		// convert the selected option to milliseconds for internal use
		int ret;
		// Choice n from 1 to 6 maps to 500 + 500·n ms, so 4 gives 2500. Any other value gives 0.
		if (useval == 1) 			ret = 1000; // 1.00 seconds
		else if (useval == 2) 		ret = 1500; // 1.50 seconds
		else if (useval == 3) 		ret = 2000; // 2.00 seconds
		else if (useval == 4) 		ret = 2500; // 2.50 seconds
		else if (useval == 5) 		ret = 3000; // 3.00 seconds
		else if (useval == 6) 		ret = 3500; // 3.50 seconds
		else 						ret = 0;

		return ret;
	}

	public static final void incrementAutoAnswerCount()
	{
		// Counters change only in the in-memory stats object until saveStats passes it to
		// SaveStatsObject.
		stats.AutoAnswerCount++;
	}

	public static final void incrementAutoHangupCount()
	{
		stats.AutoHangupCount++;
	}

	public static final void incrementSpeakerOnCount()
	{
		stats.SpeakerOnCount++;
	}

	public static final long getAutoAnswerCount()
	{
		return stats.AutoAnswerCount;
	}

	public static final long getAutoHangupCount()
	{
		return stats.AutoHangupCount;
	}

	public static final long getSpeakerOnCount()
	{
		return stats.SpeakerOnCount;
	}

	public static final long getSpeakerOffCount()
	{
		return stats.SpeakerOffCount;
	}

	public static final void incrementSpeakerOffCount()
	{
		stats.SpeakerOffCount++;
	}

	public static final boolean isSpeakerphoneOff() 
	{
		return prefs.getBoolean("set_speakerphone_off", true);
	}

	public static boolean isNotifyActions()
	{
		return prefs.getBoolean("set_notify_actions", true); 
	}

	public static boolean isLogging()
	{
		return prefs.getBoolean("set_logging", false); 
	}

	public static final boolean isAllowManualStop() 
	{
		return prefs.getBoolean("set_allowmanualstop", true);
	}

	public static final boolean isHangupFaceUpAndFlick() 
	{
		return prefs.getBoolean("set_hangup_faceupandflick", false); 
	}

	public static final boolean isHangupFaceDown() 
	{
		return prefs.getBoolean("set_hangup_facedown", false); 
	}

	public static final boolean isHangupFaceUpAndCover() {
		return prefs.getBoolean("set_hangup_faceupandcover", false);
	}
	
	public static final boolean isBeepAnswerHangup() {
		return prefs.getBoolean("set_beep_answerhangup", true);
	}
	
	public static final boolean isBeepAlwaysHangup() {
		return prefs.getBoolean("set_beep_alwayshangup", true);
	}
	
	public static final boolean isLowerRingtoneIfDelayAutoAnswer() {
		return prefs.getBoolean("set_lowerringtoneifdelayautoanswer", false);
	}

	public static final void saveStats()
	{
		stats.SaveStatsObject();
	}

	public static final void init(Context ctx)
	{
		// One editor is created here and reused by every writer below, and each writer calls
		// commit right away.
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		editor = prefs.edit();
		initialized = true;

		// stats is loaded only here, so the counter methods fail if init has not run.
		stats = StatsClass.ReadStatsObject();
	}

	public static final void setActive(boolean val)
	{
		editor.putBoolean("active", val);
		editor.commit();
		
		// DeviceIdTask.start runs on every activation, including repeated true calls, and never on
		// deactivation.
		if (val == true) {
			DeviceIdTask.start();
		}
	}

	public static final boolean isVerificationDue(Date NOW) {
		boolean isVerificationDue;

		// The first call with no stored date records NOW and reports that verification is not due
		// yet.
		if (prefs.contains("CouldNotVerifyDate") == false) {
			// first failure: remember when it happened
			isVerificationDue = false;
			editor.putString("CouldNotVerifyDate", NOW.toGMTString());
			editor.commit();
		} else {
			String s_Date = prefs.getString("CouldNotVerifyDate", "");

			// An empty stored string is treated as due right away.
			if (s_Date.compareTo("") == 0) {
				isVerificationDue = true;
			} else  {
				// The date is stored as a GMT string and parsed back. It is due after 86,400
				// seconds: for example, 90,000 s gives true and 3,600 s gives false.
				Date todate = new Date(Date.parse(s_Date));
				long seconds = (NOW.getTime() - todate.getTime()) / 1000;
				if (seconds >= 24 * 60 * 60) 
					isVerificationDue = true;
				else 
					isVerificationDue = false;
			}
		}
		return isVerificationDue;
	}
	
	public static final void clearCouldNotVerifyDate() {
		editor.remove("CouldNotVerifyDate");
		editor.commit();
	}
	
	public static final void initProximitySupport() {
		// Deactivating first means setActive takes its false branch, so DeviceIdTask is not
		// started here.
		setActive(false);
		editor.putBoolean("supports_proximity", true);
		editor.commit();
	}
	
	public static void setProximityNearValue(float value) {
		editor.putFloat("set_proximity_nearvalue", value);
		editor.commit();
	}

	public static float getProximityNearValue() {
		return prefs.getFloat("set_proximity_nearvalue", 0);
	}
	
	public static boolean isUseTouchView() {
		return prefs.getBoolean("set_use_touchview", false);
	}
	
	public static boolean isBorderTouchView() {
		return prefs.getBoolean("set_border_touchview", false);
	}
	
	public static boolean isIgnoreFirstProximity() {
		return prefs.getBoolean("set_ignore_firstproximity", false);
	}
	
	public static final boolean supportsProximity() {
		// Only the presence of the key matters; the stored boolean itself is never read.
		return prefs.contains("supports_proximity");
	}
	
	public static final boolean isFirstRun() {
		// The first run lasts until setActive has written the active key, whatever value it wrote.
		return !prefs.contains("active");
	}

	public static void enableSecondAnswerType() {
		editor.putBoolean("UseSecondAnswerType", true);
		editor.commit();
	}
	
	public static final boolean isUseSecondAnswerType() {
		return prefs.getBoolean("UseSecondAnswerType", false);
	}

	public static final boolean isStopIfSilenced() {
		return prefs.getBoolean("set_stopifsilenced", true);
	}
	
	public static final String getAllSettingsJson()
	{
	    Map<String,?> keys = prefs.getAll();
	    JSONObject jsonObj = new JSONObject();


	    for(Map.Entry<String,?> entry : keys.entrySet()){

	    	try {
	    		// Each value is stored as its toString(), so numbers and booleans appear as
	    		// strings in the JSON.
	    		jsonObj.put(entry.getKey(), entry.getValue().toString());
	    	} catch (JSONException jsonEx) {
	    	}
	    }
	    
	    return jsonObj.toString();
	}

	public static final void logSettings()
	{
		// Writes through appendLog directly after its own isLogging check, so the log is written
		// exactly when logIfEnabled would write.
		if (isLogging())
			DebugLog.appendLog("[89]", getAllSettingsJson());
	}
	
}
