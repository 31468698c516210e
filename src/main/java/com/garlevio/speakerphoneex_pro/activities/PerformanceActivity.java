/*
 * Screen that checks installed apps for possible conflicts. The test button calls startTest, which
 * shows a progress dialog and hands it to ConflictScanner. The scanner dismisses the dialog when
 * it finishes, then calls showResults with the apps it found. showResults fills the list view and
 * picks the result message.
 */
package com.garlevio.speakerphoneex_pro.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garlevio.speakerphoneex_pro.R;
import com.garlevio.speakerphoneex_pro.conflict.AppListAdapter;
import com.garlevio.speakerphoneex_pro.conflict.ConflictScanner;

import java.util.List;

public final class PerformanceActivity extends Activity
{
    public final void startTest()
    {
        ProgressDialog dialog = new ProgressDialog(this);
        // Not cancellable, so the dialog stays up until ConflictScanner dismisses it in its
        // finally block.
        dialog.setCancelable(false);
        CharSequence message = getText(R.string.text_analyzing);
        dialog.setMessage(message);
        dialog.show();
        ConflictScanner.start(this, dialog);
    }

    /**
     * Called from ConflictScanner.onPostExecute on the UI thread, with AppInfo items from the
     * conflict package. An empty list selects the no-conflict text; any entry selects the conflict
     * text.
     */
    public final void showResults(List list)
    {
        AppListAdapter adapter = new AppListAdapter(this, list);
        ListView appsListView = (ListView)findViewById(R.id.appsListView);
        appsListView.setAdapter(adapter);
        TextView resultView = (TextView)findViewById(R.id.textViewResult);
        if(list.isEmpty())
        {
            CharSequence noConflictText = getText(R.string.text_onconflict);
            resultView.setText(noConflictText);
        } else
        {
            CharSequence conflictText = getText(R.string.text_conflict);
            resultView.setText(conflictText);
        }
    }

    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.performance);
        Button testButton = (Button)findViewById(R.id.testButton);
        testButton.setOnClickListener(new PerformanceTestClickListener(this));
    }

}
