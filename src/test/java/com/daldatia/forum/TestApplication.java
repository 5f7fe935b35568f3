package com.daldatia.forum;

import com.facebook.soloader.SoLoader;

/** The app under Robolectric: SoLoader, which Fresco starts, is put in test mode first. */
public class TestApplication extends MyApplication {

    @Override
    public void onCreate() {
        // This must come before super.onCreate, so SoLoader is already in test mode when Fresco
        // starts it.
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
