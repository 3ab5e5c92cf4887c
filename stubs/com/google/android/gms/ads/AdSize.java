// Stand-in for the mobile ad service's banner sizes (no ad network is reached here).
package com.google.android.gms.ads;

public class AdSize {
    /** Full width, banner height. */
    public static final AdSize SMART_BANNER = new AdSize(50);

    /**
     * Fixed here; real smart banners change height with screen size.
     */
    final int heightDp;

    AdSize(int heightDp) {
        this.heightDp = heightDp;
    }
}
