/*
 * Contract AdManager forwards to; its init chooses the implementation.
 */
package brabetix.game.ads;

import android.view.View;

public interface AdProvider {

    void init();

    void showInterstitial();

    View getBannerView();

}
