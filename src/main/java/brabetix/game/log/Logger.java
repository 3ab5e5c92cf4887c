package brabetix.game.log;

public final class Logger {
  
    /**
     * Static helper; the message is not used in the body.
     */
    public static void log(String message) {
    }
  
}
