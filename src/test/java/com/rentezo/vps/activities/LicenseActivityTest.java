/*
 * Tests the licence check screen. On setup it shows a progress dialog while the check runs, then a
 * Not licensed dialog whose positive button says Buy or Retry and whose negative button says Quit.
 * showing checks the dialog currently on screen. One test follows a refusal through the store and
 * back; the other reads the activity's private callback by reflection to feed it answers directly.
 */
package com.rentezo.vps.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.a.a.m;
import com.rentezo.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class LicenseActivityTest extends AppTest {
    private static final String UNLICENSED = "This copy is not licensed. Please buy it from the store.";
    private static final String RETRY = "The licence could not be checked. Please try again.";

    /** The dialog on screen, checked as the user reads it: title, message, buttons. */
    private static AlertDialog showing(String message, String positive) {
        // The latest dialog is the most recently created one, so it must also be showing to be the
        // one the user sees.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Not licensed", shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        assertEquals(positive, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Quit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        return dialog;
    }

    @Test
    public void refusedLicenceOffersToBuyOrQuit() {
        ActivityController<LicenseActivity> controller = Robolectric.buildActivity(LicenseActivity.class).setup();
        LicenseActivity screen = controller.get();
        // The progress dialog is the first dialog shown and is already hidden once setup's check
        // has answered.
        assertSame(screen.progressDialog, ShadowDialog.getShownDialogs().get(0));
        assertEquals("Checking the licence…", shadowOf(screen.progressDialog).getMessage().toString());
        assertFalse(screen.progressDialog.isShowing());

        showing(UNLICENSED, "Buy").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Buy opens this app's own store page.
        assertEquals("market://details?id=com.app.photo.editor", store.getDataString());

        // Back from the store, the check runs again.
        controller.pause().resume();
        // Resume restarts the check, so progress shows again until idling lets the answer arrive.
        assertTrue(screen.progressDialog.isShowing());
        ShadowLooper.idleMainLooper();
        showing(UNLICENSED, "Buy").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void checkerAnswersBringRetryOrAnErrorToast() throws Exception {
        LicenseActivity screen = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        // The callback field is private, so the test reaches it by reflection.
        Field field = LicenseActivity.class.getDeclaredField("licenseCallback");
        field.setAccessible(true);
        m callback = (m) field.get(screen);

        callback.a(291);
        ShadowLooper.idleMainLooper();
        showing(RETRY, "Retry").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // One task is enough to restart the check and show progress; idling then lets the check
        // finish with a refusal.
        ShadowLooper.runMainLooperOneTask();
        assertTrue(screen.progressDialog.isShowing());
        ShadowLooper.idleMainLooper();
        assertFalse(screen.progressDialog.isShowing());
        showing(UNLICENSED, "Buy");

        callback.b(42);
        ShadowLooper.idleMainLooper();
        // The toast carries the number passed in, and the retry dialog comes back.
        assertEquals("Application error: 42", ShadowToast.getTextOfLatestToast());
        showing(RETRY, "Retry");
    }
}
