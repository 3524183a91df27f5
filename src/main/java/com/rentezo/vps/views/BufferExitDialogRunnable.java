/*
 * Runnable posted to the UI thread when loading the image runs out of memory; it shows the
 * activity's out-of-memory message dialog, whose button triggers a back press through
 * BufferExitClickListener.
 */
package com.rentezo.vps.views;

import com.rentezo.vps.StringResources;
import com.rentezo.vps.activities.DefaultActivity;

final class BufferExitDialogRunnable implements Runnable {
    final BufferRenderer renderer;
    final DefaultActivity activity;

    BufferExitDialogRunnable(BufferRenderer renderer, DefaultActivity activity) {
        this.renderer = renderer;
        this.activity = activity;
    }

    public final void run() {
        activity.showMessageDialog(activity.getString(StringResources.outOfMemoryTitle),activity.getString(StringResources.outOfMemoryMessage),new BufferExitClickListener(this));
    }
}
