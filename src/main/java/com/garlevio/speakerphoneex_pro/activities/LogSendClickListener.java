/*
 * When the send-log preference is clicked, opens a mail app chooser with the recipient, subject
 * and body filled in and the debug log file from external storage attached.
 */
package com.garlevio.speakerphoneex_pro.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.Preference;

import com.garlevio.speakerphoneex_pro.CMainApplication;

final class LogSendClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{
    final PreferencesActivity activity;

    LogSendClickListener(PreferencesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        Context context = preference.getContext();
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("message/rfc822");
        String recipients[] = new String[1];
        recipients[0] = "support@examplesoft.example";
        // This is the same path PreferencesActivity checks when it shows the log size. The intent
        // is sent even if no file exists there.
        String logPath = Environment.getExternalStorageDirectory()+"/"+
                CMainApplication.packageName+"/debuglog.txt";
        intent.putExtra("android.intent.extra.EMAIL", recipients);
        intent.putExtra("android.intent.extra.SUBJECT", "Sending logfile");
        intent.putExtra("android.intent.extra.TEXT", "Logfile attached.");
        intent.putExtra("android.intent.extra.STREAM", Uri.parse((new StringBuilder("file://")).append(logPath).toString()));
        String chooserTitle = "Send mail to ExampleSoft";
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        context.startActivity(chooser);
        // Returning false does not mark the click as handled, so the preference's default click
        // handling also runs.
        return false;
    }
}
