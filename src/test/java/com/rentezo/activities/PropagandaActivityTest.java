/*
 * Checks the full-version screen. Install opens the store page for the full app through an
 * ACTION_VIEW intent and leaves the screen open, Back finishes it, and when no activity can handle
 * the intent an alert is shown instead.
 */
package com.rentezo.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import com.olr.uf.iandpd.R;
import com.rentezo.AppTest;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class PropagandaActivityTest extends AppTest {

    private static PropagandaActivity open() {
        return Robolectric.buildActivity(PropagandaActivity.class).setup().get();
    }

    @Test
    public void installOpensTheStorePageAndBackCloses() {
        PropagandaActivity screen = open();
        screen.findViewById(R.id.install_full_version).performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.fullapp"), store.getData());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.go_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutAStoreInstallAlerts() {
        PropagandaActivity screen = open();
        // With checkActivities on, startActivity fails when no activity resolves the intent, as on
        // a device without a store app.
        shadowOf(screen.getApplication()).checkActivities(true);
        screen.findViewById(R.id.install_full_version).performClick();
        assertEquals("Cannot open the store page.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(screen.isFinishing());
    }
}
