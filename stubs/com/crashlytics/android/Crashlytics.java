// Stand-in for Crashlytics' Crashlytics kit, which no registry here serves: a Fabric kit that does
// nothing, as crash reporting is not part of this build.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    @Override
    public String getIdentifier() {
        return "com.crashlytics.android";
    }

    @Override
    public String getVersion() {
        // A fixed text here, where the real kit reports its release version.
        return "stand-in";
    }
}
