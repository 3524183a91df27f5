/*
 * Checks what the analytics code writes to the log under the Analytics tag: start and stop events
 * from MainActivity's lifecycle, and an exception hit built from an error report. reported
 * collects those log messages in the order they were logged. The tracker singleton must reject a
 * second initialize and keep its first instance.
 */
package com.rentezo.vps;

import static org.junit.Assert.*;

import com.rentezo.AppTest;
import com.rentezo.activities.MainActivity;
import com.rentezo.vps.util.ErrorLogger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsTest extends AppTest {

    private static List<String> reported() {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void screenReportsWhenItIsShownAndHidden() {
        // Pause then stop ends the screen's visible period, giving one start entry and one stop
        // entry, each naming the activity class.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        assertEquals("[start com.rentezo.activities.MainActivity, stop com.rentezo.activities.MainActivity]",
                reported().toString());
    }

    @Test
    public void reportedErrorIsSentAsExceptionHit() {
        ErrorLogger.reportException(new IllegalStateException("card removed"));
        List<String> hits = reported();
        assertEquals(1, hits.size());
        // The hit is also passed as the assertion message, so a failure shows the whole text; its
        // description joins the current thread's name and the exception message.
        assertTrue(hits.get(0), hits.get(0).contains("&t=exception"));
        assertTrue(hits.get(0), hits.get(0).contains("&exd=Thread name - "
                + Thread.currentThread().getName() + "; description - card removed"));
    }

    @Test
    public void trackersAreInitializedOncePerProcess() {
        // getInstance returns here, so the trackers were already initialized for the test process
        // before this test ran.
        AnalyticsTrackers first = AnalyticsTrackers.getInstance();
        try {
            AnalyticsTrackers.initialize(RuntimeEnvironment.getApplication());
            fail("a second initialize must throw");
        } catch (IllegalStateException expected) {
            assertSame(first, AnalyticsTrackers.getInstance());
        }
    }
}
