/*
 * Dialog click handler that answers any button of the out-of-memory dialog with a back press on
 * the activity held by ExitDialogRunnable.
 */
package com.rentezo.vps.views;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
    final ExitDialogRunnable dialogRunnable;

    ExitClickListener(ExitDialogRunnable diagRunnable)
    {
        this.dialogRunnable = diagRunnable;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialogRunnable.activity.onBackPressed();
    }
}
