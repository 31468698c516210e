/*
 * Dialog button listener that only dismisses its dialog; the satisfaction dialog uses it.
 */
package com.garlevio.speakerphoneex_pro;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();
    }
};
