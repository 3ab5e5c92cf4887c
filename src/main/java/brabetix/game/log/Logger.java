package brabetix.game.log;

import android.util.Log;

public final class Logger {
  
    /**
     * Static helper; writes the message to Android's log.
     */
    public static void log(String message) {
        Log.i("LinkLink", message);
    }
  
}
