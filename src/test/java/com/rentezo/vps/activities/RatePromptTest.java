/*
 * Tests the rate-this-app prompt that MainActivity shows from values kept in the apprater
 * preferences: a launch count, the time of the first launch and a flag that stops the prompt for
 * good. launched writes those values as earlier launches would leave them, and each resume counts
 * one more launch. prompt checks how many dialogs have been shown so far and returns the latest,
 * titled Rate this app. The tests trace when the prompt appears and how its three buttons change
 * the stored values.
 */
package com.rentezo.vps.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.app.photo.editor.R;
import com.rentezo.AppTest;
import com.rentezo.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class RatePromptTest extends AppTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * A field initializer, so the apprater preferences are looked up again for each test instance.
     */
    private final SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);

    /** What earlier launches left: their count and how long ago the first one was. */
    private void launched(long count, long firstMillisAgo) {
        rater.edit().putLong("launch_count", count)
                .putLong("date_firstlaunch", System.currentTimeMillis() - firstMillisAgo).commit();
    }

    private static Dialog prompt(int shownSoFar) {
        assertEquals(shownSoFar, ShadowDialog.getShownDialogs().size());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Rate this app", shadowOf(prompt).getTitle().toString());
        return prompt;
    }

    @Test
    public void fifthLaunchAfterThreeDaysPromptsAndRateOpensTheStore() {
        // Four earlier launches plus this one make five, three days after the first, so the prompt
        // shows.
        launched(4, 3 * DAY);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog prompt = prompt(1);
        prompt.findViewById(R.id.rate_button).performClick();

        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.app.photo.editor", store.getDataString());
        // Rating sets dontshowagain and closes the prompt.
        assertTrue(rater.getBoolean("dontshowagain", false));
        assertFalse(prompt.isShowing());
    }

    @Test
    public void remindLaterCountsAgainAndNoThanksEndsThePrompt() {
        launched(4, 3 * DAY);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        prompt(1).findViewById(R.id.remind_later_button).performClick();
        // Remind later resets the count to 0, so the next resume counts 1 and shows nothing.
        assertEquals(0, rater.getLong("launch_count", -1));
        home.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Four stored launches again: the next resume is the fifth and brings a second prompt.
        launched(4, 3 * DAY);
        home.pause().resume();
        prompt(2).findViewById(R.id.no_thanks_button).performClick();
        assertTrue(rater.getBoolean("dontshowagain", false));
        home.pause().resume();
        // With dontshowagain set, further resumes add no dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void noPromptBeforeFiveLaunchesOrThreeDays() {
        // The first launch's time is taken at the first launch: five launches on day one ask nothing.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 4; i++) {
            home.pause().resume();
        }
        // Setup counts the first launch and each of the four resumes adds one: 5.
        assertEquals(5, rater.getLong("launch_count", 0));
        // Five stored plus this resume at one minute short of three days: the age alone holds the
        // prompt back, and at exactly three days the next resume shows it.
        launched(5, 3 * DAY - 60000);
        home.pause().resume();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        launched(5, 3 * DAY);
        home.pause().resume();
        prompt(1).dismiss();

        // Long after the first launch, the fourth launch still asks nothing; the fifth does.
        launched(3, 30 * DAY);
        // Three stored becomes 4 on this resume, still short; the next resume reaches 5 and
        // prompts.
        home.pause().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        home.pause().resume();
        prompt(2);
    }
}
