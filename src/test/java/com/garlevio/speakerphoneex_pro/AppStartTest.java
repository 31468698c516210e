/*
 * Starts the main activity on a device with a proximity sensor, and checks that the app runs as
 * CMainApplication and shows its main layout with the active toggle on.
 */
package com.garlevio.speakerphoneex_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.hardware.Sensor;
import android.widget.CompoundButton;

import com.garlevio.speakerphoneex_pro.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends AppTestBase {

    @Test
    public void appStartsAndShowsTheMainLayout() {
        assertEquals(CMainApplication.class, context().getClass());
        // Without this sensor the activity shows a layout that has no textViewDesc, as
        // MainScreenTest checks.
        addSensor(Sensor.TYPE_PROXIMITY);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.textViewDesc));
        assertNotNull(activity.findViewById(R.id.prefButton));
        assertEquals(true, ((CompoundButton) activity.findViewById(R.id.btn_active)).isChecked());
    }
}
