/*
 * Application subclass that publishes itself statically, then starts the ad layer.
 */
package brabetix.game;

import android.app.Application;

import brabetix.game.ads.AdManager;

public class TheApp extends Application {

    private static TheApp instance;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before AdManager.init, because the ad provider takes its context from getInstance.
        instance = this;

        // Initialize ads transparently
        AdManager.init();
    }

    public static TheApp getInstance() {
        return instance;
    }
}
