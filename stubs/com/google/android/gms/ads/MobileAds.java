// Stand-in for the mobile ad service's SDK entry point (no ad network is reached here).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** The stand-in has no service to connect to, so there is nothing to set up. */
    public static void initialize(Context context, String appId) {
    }
}
