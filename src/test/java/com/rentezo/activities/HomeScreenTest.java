/*
 * Tests the home screen's buttons through Robolectric. home builds MainActivity after granting or
 * withholding the storage and camera permissions and setting the storage state. click presses a
 * button, lets posted work run and returns the latest dialog, and started checks the next started
 * screen and its type extra. The tests cover text dialogs and links, the permission request flow
 * of the camera picker, and the alert shown instead of a picker when no card is mounted.
 */
package com.rentezo.activities;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.app.photo.editor.R;
import com.rentezo.AppTest;
import com.rentezo.vps.activities.ImageSource;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class HomeScreenTest extends AppTest {

    private static MainActivity home(boolean granted, String storage) {
        // Without a grant the shadow app holds neither permission, which makes the pickers request
        // them first.
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, CAMERA);
        }
        ShadowEnvironment.setExternalStorageState(storage);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Presses the button and gives the latest dialog. */
    private static AlertDialog click(MainActivity home, int button) {
        home.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void started(MainActivity home, Class<?> screen, ImageSource type) {
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The type extra is an ImageSource, or null when the screen was started without one, as
        // for the full-version screen.
        assertEquals(type, started.getSerializableExtra("type"));
    }

    @Test
    public void homeButtonsShowTextsAndOpenScreens() {
        MainActivity home = home(true, Environment.MEDIA_MOUNTED);
        AlertDialog disclaimer = click(home, R.id.menu_dislaimer);
        assertEquals(home.getString(R.string.DisclaimerText), shadowOf(disclaimer).getMessage().toString());
        // The disclaimer's Done is its negative button, and pressing it closes the dialog.
        assertEquals("Done", disclaimer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        disclaimer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(disclaimer.isShowing());
        assertEquals(home.getString(R.string.CompanyText), shadowOf(click(home, R.id.menu_company)).getMessage().toString());

        click(home, R.id.menu_url);
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals("https://example.com/about", about.getDataString());
        // Started intents are taken in order, so the about link has to be read before the gallery
        // and full-version starts are checked.
        click(home, R.id.gallery_picker);
        started(home, CropImageActivity.class, ImageSource.GALLERY);
        click(home, R.id.full_version);
        started(home, PropagandaActivity.class, null);
    }

    @Test
    public void pickersAskForMissingPermissionsAndFollowTheAnswer() {
        // Storage is granted in every round and only the camera answer varies, so one round grants
        // both and the other denies the camera.
        for (int camera : new int[] {PERMISSION_GRANTED, PERMISSION_DENIED}) {
            MainActivity home = home(false, Environment.MEDIA_MOUNTED);
            click(home, R.id.camera_picker);
            PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
            assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE, CAMERA}, asked.requestedPermissions);
            // The host's permission dialog comes up, not the crop screen.
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(home).getNextStartedActivity().getAction());

            // The answer is fed back by hand as the host would send it, reusing the request code
            // and permissions from the recorded request.
            home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[] {PERMISSION_GRANTED, camera});
            if (camera == PERMISSION_GRANTED) {
                started(home, CropImageActivity.class, ImageSource.CAMERA);
            } else {
                // A denied camera finishes the home screen without starting anything.
                assertTrue(home.isFinishing());
                assertNull(shadowOf(home).getNextStartedActivity());
            }
        }
    }

    @Test
    public void withoutSdCardPickersOnlyAlert() {
        MainActivity home = home(true, Environment.MEDIA_REMOVED);
        AlertDialog alert = click(home, R.id.gallery_picker);
        assertEquals("Alert", shadowOf(alert).getTitle().toString());
        assertEquals("No SD card is available.", shadowOf(alert).getMessage().toString());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
