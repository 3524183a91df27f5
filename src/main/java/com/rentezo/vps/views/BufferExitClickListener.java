/*
 * Dialog click handler that answers any button of the out-of-memory dialog with a back press on
 * the activity held by BufferExitDialogRunnable.
 */
package com.rentezo.vps.views;

import android.content.DialogInterface;

final class BufferExitClickListener implements DialogInterface.OnClickListener {
    final BufferExitDialogRunnable dialogRunnable;

    BufferExitClickListener(BufferExitDialogRunnable diagRunnable)
    {
        this.dialogRunnable = diagRunnable;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialogRunnable.activity.onBackPressed();
    }
}
