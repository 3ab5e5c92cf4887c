/*
 * Backs the ad facade with AdMob. init starts the SDK and requests a first interstitial. The
 * banner is created and requested lazily on first use, then reused. Every show attempt, whether it
 * succeeds or not, triggers a fresh interstitial request. Both ads sit in static fields, so init
 * must precede showInterstitial.
 */
package brabetix.game.ads;

import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import brabetix.game.TheApp;
import brabetix.game.log.Logger;

/*
    Ad provider using AdMob
 */
public class AdMobProvider implements AdProvider {

    private static InterstitialAd interstitialAd;
    private static AdView bannerAd;

    @Override
    public void init() {
        MobileAds.initialize(TheApp.getInstance(), "YOUR_ADMOB_APP_ID");

        interstitialAd = new InterstitialAd(TheApp.getInstance());

        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        // Request an ad for the user
        loadInterstitial();
    }

    @Override
    public View getBannerView() {
        // Built once, so later calls return the same view. That is why AdManager detaches it
        // before reattaching it.
        if (bannerAd == null) {
            bannerAd = new AdView(TheApp.getInstance());
            bannerAd.setAdSize(AdSize.SMART_BANNER);
            bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");

            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
        }
        return bannerAd;
    }

    /**
     * Relies on the interstitial created in init, otherwise this dereferences null.
     */
    private static void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void showInterstitial() {
        // When not loaded, this logs and asks again, in case the last request failed.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();

            // Re-load ad for next time
            loadInterstitial();
        } else {
            Logger.log("The interstitial wasn't loaded yet.");
            loadInterstitial();
        }
    }

}
