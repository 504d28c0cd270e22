// Stand-in for the AdMob AdError (the SDK is not served).
package com.google.android.gms.ads;

public class AdError {
    public String getMessage() { return "No ad: ads are not served in this build"; }
}
