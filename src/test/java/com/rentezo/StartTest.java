/*
 * Starts the app under Robolectric the way a launcher would: it resolves the launch intent from
 * the package manager, loads the named activity class by reflection and runs it through setup. It
 * then walks the window's view tree, lists the texts of visible buttons in layout order and
 * compares them with the expected home screen. It also checks that starting wrote the preload
 * timestamp.
 */
package com.rentezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program as its host does: the application first, then the launcher activity. Prints
 * what the home screen shows.
 */
public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheHomeScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof PSSApp);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        List<String> buttons = new ArrayList<String>();
        collectButtons(home.getWindow().getDecorView(), buttons);
        System.out.println("Home screen of " + launcher.getSimpleName() + ": " + buttons);
        assertEquals("[Camera, Gallery, Full version, Company, Disclaimer, About]", buttons.toString());

        // The first start of the process asks for an ad: the stand-in loads it at once.
        assertTrue(app.getSharedPreferences("pss_prefs.xml", 0)
                .contains(AdTimestampPrefs.PRELOAD_ADS_DATE_PREFS));
    }

    private static void collectButtons(View view, List<String> out) {
        // Visibility is checked only on buttons, so a visible button inside a hidden group still
        // counts; children are visited depth first, which fixes the order of the list.
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            out.add(((Button) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectButtons(group.getChildAt(i), out);
            }
        }
    }
}
