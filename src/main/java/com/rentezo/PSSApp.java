/*
 * Creates one AdManager when the application starts and hands it to activities through a static
 * getter.
 */
package com.rentezo;

import com.rentezo.vps.PSSLibApp;

public class PSSApp extends PSSLibApp {

    private static AdManager adManager;

    public static AdManager getAdManager() {
        return adManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        adManager = new AdManager(this);
    }

}
