/*
 * Shows a cancelable alert built from an HTML-formatted string resource, with one button that only
 * closes it. It needs an Activity, because the dialog is attached to that activity's window.
 */
package com.garlevio.speakerphoneex_pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;

public final class SatisfactionDialog {

    public static final void showSatisfactionDialog(final Activity context) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //noinspection deprecation
        builder.setMessage(Html.fromHtml(context.getText(R.string.text_satisfaction).toString()))
        .setCancelable(true)
        .setPositiveButton(R.string.text_done, new DismissListener());
        final AlertDialog alert = builder.create();
        alert.show();

    }

}
