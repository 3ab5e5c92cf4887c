/*
 * Copies the music and sound switches from the stored preferences into Config, with both
 * defaulting to on. applyPreferences runs again after the settings dialog saves.
 */
package evmelio.game.llk;

import android.content.Context;

import com.brabetix.game.linklink.R;

public class GameSettings {
    public PrefStore prefs;

    public GameSettings(Context c) {
        prefs=new PrefStore(c);
        applyPreferences(c);
    }

    public void applyPreferences(Context c){
        Config.musicEnabled=prefs.prefs.getBoolean(c.getString(R.string.cfgEnableMusic), true);
        Config.soundEnabled=prefs.prefs.getBoolean(c.getString(R.string.cfgEnableSound), true);
    }
}
