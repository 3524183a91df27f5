/*
 * Runnable posted by EditableImageView that hides the before and after button while the view is in
 * dual view mode and shows it otherwise.
 */
package com.rentezo.vps.views;

import android.view.View;

final class VisibilityUpdater implements Runnable {
    final  View button;
    final EditableImageView imageView;

    VisibilityUpdater(EditableImageView imageView, View button)
    {
        this.imageView = imageView;
        this.button = button;
    }

    public final void run() {
        if(imageView.isDualViewMode())
        {
            button.setVisibility(View.GONE);
        }
        else
        {
            button.setVisibility(View.VISIBLE);
        }
    }
}
