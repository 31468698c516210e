package com.garlevio.speakerphoneex_pro;

import android.app.Notification;
import android.hardware.Sensor;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garlevio.speakerphoneex_pro.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric as Android would on a phone with a proximity sensor and prints
 * what it shows (README: the start command). The licence check runs as the app runs it; ExitTask,
 * which would end this JVM, stays queued.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        addSensor(Sensor.TYPE_PROXIMITY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== Main screen ==");
        System.out.println("Description: " + ((TextView) activity.findViewById(R.id.textViewDesc)).getText());
        System.out.println("Active toggle: " + (((CompoundButton) activity.findViewById(R.id.btn_active)).isChecked() ? "on" : "off"));
        System.out.println("Version line: " + ((TextView) activity.findViewById(R.id.textViewVersion)).getText());

        executor.runNext(); // DeviceIdTask: the licence check
        ShadowLooper.idleMainLooper();
        System.out.println("== Licence check ==");
        System.out.println("Active after the check: " + Settings2.isActive());
        for (Notification n : notifications()) {
            System.out.println("Notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        System.out.println("ExitTask is queued: the app exits here, ten seconds later.");
    }
}
