/*
 * Writes the main screen's active switch straight into Settings2. Every state change, including
 * one caused by setChecked in MainActivity.onResume, updates the stored value.
 */
package com.garlevio.speakerphoneex_pro.activities;

import android.widget.CompoundButton;

import com.garlevio.speakerphoneex_pro.Settings2;

final class MainCheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
    final MainActivity activity;

    MainCheckedChangeListener(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        Settings2.setActive(isChecked);
    }
}
