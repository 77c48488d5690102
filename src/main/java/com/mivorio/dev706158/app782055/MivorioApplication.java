/*
 * Records the Application in a static field during onCreate; getInstance returns null until then.
 */
package com.mivorio.dev706158.app782055;

import android.app.Application;

/**
 * Keeps the running application reachable for callers that have no Context of their own.
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate; it is process-wide and never cleared.
        instance = this;
    }
}
