/*
 * Checks that the stats screen shows counters read back from the saved stats file: the counts are
 * raised through Settings2, saved, the executor is run so the save finishes, and Settings2.init
 * reloads them before StatsActivity opens. The four rows are expected in the order auto-answer,
 * auto-hangup, speaker on, speaker off, with values 1, 2, 3 and 0.
 */
package com.garlevio.speakerphoneex_pro;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.garlevio.speakerphoneex_pro.stats.StatsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StatsScreenTest extends AppTestBase {

    @Test
    public void countersAreReadFromTheStatsFile() {
        Settings2.incrementAutoAnswerCount();
        Settings2.incrementAutoHangupCount();
        Settings2.incrementAutoHangupCount();
        Settings2.incrementSpeakerOnCount();
        Settings2.incrementSpeakerOnCount();
        Settings2.incrementSpeakerOnCount();
        Settings2.saveStats();
        // The save runs on the executor; without runAll the file would not be written before init
        // reads it.
        executor.runAll();
        Settings2.init(context()); // the next start reads the file

        StatsActivity activity = Robolectric.buildActivity(StatsActivity.class).setup().get();
        ListAdapter rows = activity.getListAdapter();
        int[] titles = {R.string.stats_countautoanswer, R.string.stats_countautohangup,
                R.string.stats_countspeakeron, R.string.stats_countspeakeroff};
        // Speaker-off is never raised, so its row reads "0".
        String[] values = {"1", "2", "3", "0"};
        // The list must hold exactly these four rows, checked title and value by position.
        assertEquals(4, rows.getCount());
        for (int i = 0; i < 4; i++) {
            View row = rows.getView(i, null, activity.getListView());
            assertEquals(activity.getString(titles[i]), ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
            assertEquals(values[i], ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        }
    }
}
