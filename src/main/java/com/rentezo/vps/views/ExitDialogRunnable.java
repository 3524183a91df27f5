/*
 * Runnable that ViewRenderer posts to the UI thread when loading the image runs out of memory; it
 * shows the activity's out-of-memory dialog with an ExitClickListener for its button.
 */
package com.rentezo.vps.views;

import com.rentezo.vps.StringResources;
import com.rentezo.vps.activities.DefaultActivity;

final class ExitDialogRunnable implements Runnable {
    final ViewRenderer renderer;
    final DefaultActivity activity;

    ExitDialogRunnable(ViewRenderer renderer, DefaultActivity activity) {
        this.renderer = renderer;
        this.activity = activity;
    }

    public final void run() {
        activity.showMessageDialog(activity.getString(StringResources.outOfMemoryTitle),activity.getString(StringResources.outOfMemoryMessage),new ExitClickListener(this));
    }
}
