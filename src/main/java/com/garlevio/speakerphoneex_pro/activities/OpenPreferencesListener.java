/*
 * Click handler for the main screen's preferences button. It opens PreferencesActivity, the same
 * screen the action_preferences menu entry starts.
 */
package com.garlevio.speakerphoneex_pro.activities;

import android.content.Intent;
import android.view.View;

final class OpenPreferencesListener implements android.view.View.OnClickListener
{
    final MainActivity activity;

    OpenPreferencesListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        Intent intent = new Intent(activity.getBaseContext(), PreferencesActivity.class);
        activity.startActivity(intent);
    }
}
