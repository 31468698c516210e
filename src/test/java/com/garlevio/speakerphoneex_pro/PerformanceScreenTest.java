/*
 * Drives the performance screen's conflict check against packages put into Robolectric's package
 * manager. install builds a PackageInfo by hand; runTest starts the activity, clicks the test
 * button and runs the executor and the looper until the progress dialog closes; the tests then
 * read the app list and the result text. An app holding every Manifest permission is expected to
 * be listed as a conflict, while an app with none is not, and the result text changes with whether
 * the list is empty.
 */
package com.garlevio.speakerphoneex_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlevio.speakerphoneex_pro.activities.PerformanceActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PerformanceScreenTest extends AppTestBase {

    /** Installs a non-system app that holds every permission android.Manifest names, or none. */
    private static void install(String packageName, String label, boolean allPermissions) throws Exception {
        // Reads the string value of each static field of Manifest.permission by reflection;
        // f.get(null) works only for static fields, and the list stays empty when allPermissions
        // is false.
        List<String> permissions = new ArrayList<>();
        if (allPermissions) {
            for (Field f : Manifest.permission.class.getFields()) {
                if (java.lang.reflect.Modifier.isStatic(f.getModifiers())) permissions.add((String) f.get(null));
            }
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The row label is expected to end with this versionName, as in "Conflicting 2.1".
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.requestedPermissions = permissions.toArray(new String[0]);
        // The flags array must match requestedPermissions in length; filling it with
        // REQUESTED_PERMISSION_GRANTED marks each one granted, and with no permissions both arrays
        // are empty.
        info.requestedPermissionsFlags = new int[permissions.size()];
        java.util.Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
        PackageManager pm = context().getPackageManager();
        // Registers the package with the shadow package manager so the screen's scan can find it.
        shadowOf(pm).installPackage(info);
    }

    private PerformanceActivity runTest() {
        PerformanceActivity activity = Robolectric.buildActivity(PerformanceActivity.class).setup().get();
        activity.findViewById(R.id.testButton).performClick();
        // The click must show the progress dialog before any background work has run.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Runs the queued check, then idleFor(0) lets the posted UI updates apply so the dialog is
        // dismissed.
        executor.runAll();
        idleFor(0);
        assertFalse(progress.isShowing());
        return activity;
    }

    @Test
    public void testListsTheConflictingApps() throws Exception {
        install("org.example.conflicting", "Conflicting", true);
        install("org.example.harmless", "Harmless", false);
        PerformanceActivity activity = runTest();

        ListView list = activity.findViewById(R.id.appsListView);
        // Only the app holding all permissions is listed, so there is exactly one row.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Conflicting 2.1", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        // The row must also carry the app's icon.
        assertNotNull(((ImageView) row.findViewById(R.id.imageView)).getDrawable());
        assertEquals(activity.getString(R.string.text_conflict),
                ((TextView) activity.findViewById(R.id.textViewResult)).getText().toString());
    }

    @Test
    public void testWithoutConflictsSaysSo() throws Exception {
        install("org.example.harmless", "Harmless", false);
        PerformanceActivity activity = runTest();
        // With only the harmless app the list is empty and the no-conflict text is shown.
        assertEquals(0, ((ListView) activity.findViewById(R.id.appsListView)).getAdapter().getCount());
        assertEquals(activity.getString(R.string.text_onconflict),
                ((TextView) activity.findViewById(R.id.textViewResult)).getText().toString());
    }
}
