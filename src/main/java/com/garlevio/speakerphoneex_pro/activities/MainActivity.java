/*
 * Entry screen of the app. On creation it checks for a proximity sensor. Without one it forces the
 * active setting off and shows a fallback layout. With one it wires the preferences button, the
 * active switch and the description links, starts DeviceIdTask and, on first run, turns the
 * service on and shows the satisfaction dialog. Both paths then append the app version to the
 * version label. onResume re-syncs the switch and the log indicator with Settings2 each time the
 * screen returns, and the options menu opens the other screens or external intents.
 */
package com.garlevio.speakerphoneex_pro.activities;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garlevio.speakerphoneex_pro.AppInfo;
import com.garlevio.speakerphoneex_pro.CMainApplication;
import com.garlevio.speakerphoneex_pro.R;
import com.garlevio.speakerphoneex_pro.SatisfactionDialog;
import com.garlevio.speakerphoneex_pro.Settings2;
import com.garlevio.speakerphoneex_pro.SystemServices;
import com.garlevio.speakerphoneex_pro.WebIntentFactory;
import com.garlevio.speakerphoneex_pro.service.DeviceIdTask;
import com.garlevio.speakerphoneex_pro.stats.StatsActivity;

public final class MainActivity extends Activity
{
    @Override
    public final void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Read once, before either branch; both first-run checks below use this one value.
        boolean firstRun = Settings2.isFirstRun();
        if(SystemServices.getSensorManager().getDefaultSensor(Sensor.TYPE_PROXIMITY) == null)
        {
            // With no proximity sensor the service is switched off and only nosensor is shown.
            // Of the main-layout views only btn_active (disabled) and textViewVersion exist then.
            Settings2.setActive(false);
            setContentView(R.layout.nosensor);
        } else
        {
            if(firstRun)
                Settings2.setActive(true);
            setContentView(R.layout.main);
            ((Button)findViewById(R.id.prefButton)).setOnClickListener(new OpenPreferencesListener(this));
            TextView descView = (TextView)findViewById(R.id.textViewDesc);
            // The layout text holds HTML markup. It is parsed into styled text, and
            // LinkMovementMethod makes its links respond to taps.
            descView.setText(Html.fromHtml((String)descView.getText()));
            descView.setMovementMethod(LinkMovementMethod.getInstance());
            CompoundButton activeButton = (CompoundButton)findViewById(R.id.btn_active);
            activeButton.setOnCheckedChangeListener(new MainCheckedChangeListener(this));
            DeviceIdTask.start();
            if(firstRun)
                SatisfactionDialog.showSatisfactionDialog(this);
        }
        // Runs for both layouts, so textViewVersion must exist in each. The result is the label's
        // existing text, a space, then AppInfo.getAppVersion().
        TextView versionView = (TextView)findViewById(R.id.textViewVersion);
        String versionText = (new StringBuilder()).append(versionView.getText()).append(" ").append(AppInfo.getAppVersion()).toString();
        versionView.setText(versionText);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.mainmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // Each known id starts its screen or intent and then breaks. Any other id starts nothing,
        // and the superclass result is returned in every case.
        switch(menuItem.getItemId())
        {
        case R.id.action_preferences:
            Intent preferencesIntent = new Intent(getBaseContext(), PreferencesActivity.class);
            startActivity(preferencesIntent);
            break;

        case R.id.action_statistics:
            Intent statsIntent = new Intent(getBaseContext(), StatsActivity.class);
            startActivity(statsIntent);
            break;

        case R.id.action_performance:
            Intent performanceIntent = new Intent(getBaseContext(), PerformanceActivity.class);
            startActivity(performanceIntent);
            break;

        case R.id.action_rateme:
            Intent rateIntent = new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder("market://details?id=")).append(CMainApplication.packageName).toString()));
            startActivity(rateIntent);
            break;

        case R.id.action_shareme:
            String appName = CMainApplication.getResString(R.string.app_name);
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("text/plain");
            shareIntent.putExtra("android.intent.extra.SUBJECT", appName);
            // recommend_string is a format string taking two arguments: the app name first, then
            // the package name.
            String shareText = String.format(CMainApplication.getResString(R.string.recommend_string), new Object[] {
                appName, CMainApplication.packageName
            });
            shareIntent.putExtra("android.intent.extra.TEXT", shareText);
            startActivity(shareIntent);
            break;

        case R.id.action_contactus:
            startActivity(WebIntentFactory.createWebIntent());
            break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected final void onPause()
    {
        super.onPause();
    }

    @Override
    protected final void onResume()
    {
        super.onResume();
        // btn_active exists in both layouts, so the lookup also works without a sensor. If the
        // stored value differs from the switch, setChecked fires MainCheckedChangeListener, which
        // writes the same value back to Settings2.
        CompoundButton activeButton = (CompoundButton)findViewById(R.id.btn_active);
        boolean active = Settings2.isActive();
        activeButton.setChecked(active);
        TextView logView = (TextView)findViewById(R.id.textViewLog);
        // textViewLog may be absent from the current layout, hence the null check. It is shown
        // while logging is on and made invisible otherwise, which still keeps its space in the
        // layout.
        if(logView != null)
        {
            if(Settings2.isLogging())
                logView.setVisibility(View.VISIBLE);
            else
                logView.setVisibility(View.INVISIBLE);
        }
    }
}
