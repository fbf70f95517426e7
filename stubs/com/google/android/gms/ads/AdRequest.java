// Stand-in for the ad network's AdRequest (com.google.android.gms.ads), which is not available
// here. An empty request built with Builder().build().
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
