/*
 * Plays short effects from one static SoundPool and starts or stops the background music service.
 * Each play call first reloads the pool if release has cleared it, and plays only when
 * Config.soundEnabled is true. Music is started through an action intent limited to this app's
 * package; startMusic replaces that intent each time and stopMusic stops the last one built.
 */
package evmelio.game.llk;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;

import com.brabetix.game.linklink.R;

import brabetix.game.TheApp;

public class SoundPlayer {
    private static SoundPool pool;
    private static int clickSoundId;
    private static int matchSoundId;
    private static int toolSoundId;
    private static int winSoundId;
    private static int timeoutSoundId;
    private static Intent musicIntent;
    
    public static void loadSounds(Context context){
        // At most four effects play at once, on the music stream.
        pool=new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        clickSoundId=pool.load(context, R.raw.click, 0);
        matchSoundId=pool.load(context, R.raw.match, 0);
        toolSoundId=pool.load(context, R.raw.tool, 0);
        winSoundId=pool.load(context, R.raw.win, 0);
        timeoutSoundId=pool.load(context, R.raw.timeout, 0);
    }
    
    public static void playClick(Context context){
        if(pool==null)
            loadSounds(context);
        // Unboxing Config.soundEnabled throws while it is still null, so GameSettings must have
        // applied the preferences before any play call; startMusic has the same need for
        // musicEnabled.
        if(Config.soundEnabled)
            pool.play(clickSoundId, 1, 1, 0, 0, 1);
    }
    
    public static void playTool(Context context){
        if(pool==null)
            loadSounds(context);
        if(Config.soundEnabled)
            pool.play(toolSoundId, 1, 1, 0, 0, 1);
    }
    
    public static void playWin(Context context){
        if(pool==null)
            loadSounds(context);
        if(Config.soundEnabled)
            pool.play(winSoundId, 1, 1, 0, 0, 1);
    }
    
    public static void playMatch(Context context){
        if(pool==null)
            loadSounds(context);
        if(Config.soundEnabled)
            pool.play(matchSoundId, 1, 1, 0, 0, 1);
    }

    public static void playTimeout(Context context) {
        if(pool==null)
            loadSounds(context);
        if(Config.soundEnabled)
            pool.play(timeoutSoundId, 1, 1, 0, 0, 1);
    }

    /**
     * Frees the sound pool; the next play loads it again.
     */
    public static void release(Context context) {
        if(pool!=null){
            pool.release();
            pool=null;
        }
    }

    public static void startMusic(Context c){
        if(Config.musicEnabled){
            // Stopping first leaves at most one start request in force for the latest intent.
            stopMusic(c);
            musicIntent=new Intent("evmelio.game.music.llk");
            musicIntent.setPackage(TheApp.getInstance().getPackageName());
            c.startService(musicIntent);
            
        }
    }
    
    public static void stopMusic(Context c){
        // Nothing is stopped if startMusic has never built an intent.
        if(musicIntent!=null)
            c.stopService(musicIntent);
    }

}
