/*
 * Checks the main activity: its layout with and without a proximity sensor, the first-run dialog,
 * the active toggle and the preferences button, the log view shown while logging is on, and the
 * intents its menu items start. Started activities are read from the activity's shadow, so each
 * click is checked against the next intent in turn.
 */
package com.garlevio.speakerphoneex_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garlevio.speakerphoneex_pro.activities.MainActivity;
import com.garlevio.speakerphoneex_pro.activities.PerformanceActivity;
import com.garlevio.speakerphoneex_pro.activities.PreferencesActivity;
import com.garlevio.speakerphoneex_pro.stats.StatsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainScreenTest extends AppTestBase {

    /**
     * Takes the next started activity from the shadow's queue, so each call returns the following
     * one in the order they were started.
     */
    private static String startedActivity(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstRunWithSensorShowsTheMainScreen() {
        addSensor(Sensor.TYPE_PROXIMITY);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        TextView desc = activity.findViewById(R.id.textViewDesc);
        // The description holds exactly one link and is set up so that tapping it follows the
        // link.
        assertEquals(1, ((Spanned) desc.getText()).getSpans(0, desc.length(), URLSpan.class).length);
        assertTrue(desc.getMovementMethod() instanceof LinkMovementMethod);
        // The version line ends with the version name, " 1.0" here.
        assertTrue(((TextView) activity.findViewById(R.id.textViewVersion)).getText().toString().endsWith(" 1.0"));

        // With a sensor present, the first start leaves the app active and shows a dialog, which
        // its positive button closes.
        assertTrue(Settings2.isActive());
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertFalse(dialog.isShowing());

        CompoundButton active = activity.findViewById(R.id.btn_active);
        assertTrue(active.isChecked());
        // Clicking the toggle writes the new state straight to Settings2.
        active.performClick();
        assertFalse(Settings2.isActive());

        activity.findViewById(R.id.prefButton).performClick();
        assertEquals(PreferencesActivity.class.getName(), startedActivity(activity));

        View log = activity.findViewById(R.id.textViewLog);
        // The log view stays invisible while logging is off.
        assertEquals(View.INVISIBLE, log.getVisibility());
        set("set_logging", true);
        set("active", true);
        // Settings stored while the activity was showing are read again on resume: the log view
        // appears and the toggle reads active again.
        controller.pause().resume();
        assertEquals(View.VISIBLE, log.getVisibility());
        assertTrue(active.isChecked());
    }

    @Test
    public void withoutSensorTheAppSwitchesOff() {
        // With no sensor added, the activity uses the layout without the description, switches the
        // app off, and its version line reads "Version 1.0".
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(activity.findViewById(R.id.textViewDesc));
        assertFalse(Settings2.isActive());
        assertFalse(((CompoundButton) activity.findViewById(R.id.btn_active)).isChecked());
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.textViewVersion)).getText().toString());
    }

    @Test
    public void menuItemsStartTheirIntents() {
        addSensor(Sensor.TYPE_PROXIMITY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.action_preferences);
        assertEquals(PreferencesActivity.class.getName(), startedActivity(activity));
        shadowOf(activity).clickMenuItem(R.id.action_statistics);
        assertEquals(StatsActivity.class.getName(), startedActivity(activity));
        shadowOf(activity).clickMenuItem(R.id.action_performance);
        assertEquals(PerformanceActivity.class.getName(), startedActivity(activity));

        shadowOf(activity).clickMenuItem(R.id.action_rateme);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens the store page for the app's own package through a market URI.
        assertEquals(Uri.parse("market://details?id=com.garlevio.speakerphoneex_pro"), rate.getData());

        shadowOf(activity).clickMenuItem(R.id.action_shareme);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String name = activity.getString(R.string.app_name);
        // The share text is recommend_string filled in with the app name and the package name.
        assertEquals(activity.getString(R.string.recommend_string, name, "com.garlevio.speakerphoneex_pro"),
                share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.action_contactus);
        // filterEquals compares the action, data, type, component and categories of the two
        // intents, but not their extras.
        assertTrue(WebIntentFactory.createWebIntent().filterEquals(shadowOf(activity).getNextStartedActivity()));
    }
}
