/*
 * Runnable that hides the given button while the buffer view reports dual view mode and shows it
 * otherwise; it changes a view, so it runs on the UI thread.
 */
package com.rentezo.vps.views;

import android.view.View;

final class BufferVisibilityUpdater implements Runnable {
    final  View button;
    final EditableImageBufferView bufferView;

    BufferVisibilityUpdater(EditableImageBufferView bufferView, View button)
    {
        this.bufferView = bufferView;
        this.button = button;
    }

    public final void run() {
        if(bufferView.isDualViewMode())
        {
            button.setVisibility(View.GONE);
        }
        else
        {
            button.setVisibility(View.VISIBLE);
        }
    }
}
