package com.rentezo;

import com.rentezo.vps.AnalyticsTrackers;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Base of the tests: each test gets a new PSSApp, but one process's statics live on across tests,
 * so what the process holds once is reset after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void resetProcessState() throws Exception {
        setStatic(AnalyticsTrackers.class, "instance", null);
        // true makes the next test's launch act as the process's first start, which StartTest's ad
        // load check relies on.
        setStatic(com.rentezo.activities.MainActivity.class, "firstStart", true);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds fields of this very class only, not of its superclasses.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
