/*
 * Static facade over a single AdProvider. init picks the AdMob provider and initializes it, and
 * the other calls forward to it. init must run first, since every call dereferences the shared
 * field.
 */
package brabetix.game.ads;

import android.view.View;
import android.view.ViewGroup;

// Transparently handles ads
public class AdManager {

    static AdProvider adProvider;

    // Must be called from the application instance
    public static void init() {
        // Select provider
        adProvider = new AdMobProvider();

        // Initialize provider
        adProvider.init();
    }

    public static void showInterstitial() {
        adProvider.showInterstitial();
    }

    public static View getBannerView() {
        return adProvider.getBannerView();
    }

    public static void attachBanner(ViewGroup bannerContainer) {
        View bannerView = getBannerView();
        if (bannerView != null) {
            // A view has one parent at most, so the reused banner is detached from its previous
            // container before being added.
            if (bannerView.getParent() != null) {
                ViewGroup parent = (ViewGroup)bannerView.getParent();
                parent.removeView(bannerView);
            }
            bannerContainer.addView(bannerView);
        }
    }

}
