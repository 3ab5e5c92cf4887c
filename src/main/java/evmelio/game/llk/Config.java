/*
 * Shared static game settings. LinkLink overwrites the column count, level cap and tile size from
 * the screen at startup.
 */
package evmelio.game.llk;

public class Config {
    public static int tileCount=35;
    public static int tileWidth=31;
    public static int tileHeight=35;
    public static int columns=10;
    public static int level=0;
    public static int maxLevel=10;
    public static Boolean musicEnabled,soundEnabled;
    public static int margin = 5;
}
