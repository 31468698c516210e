/*
 * Forwards a click on the performance screen's test button to PerformanceActivity.startTest, so
 * every click starts a new scan.
 */
package com.garlevio.speakerphoneex_pro.activities;

import android.view.View;

final class PerformanceTestClickListener
    implements android.view.View.OnClickListener
{
    final PerformanceActivity activity;

    PerformanceTestClickListener(PerformanceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.startTest();
    }
}
