/*
 * Plain holder for one listed app's display label and icon, filled by ConflictScanner and shown by
 * AppListAdapter.
 */
package com.garlevio.speakerphoneex_pro.conflict;

import android.graphics.drawable.Drawable;

public final class AppInfo
{
    public String label;
    public Drawable icon;
}
