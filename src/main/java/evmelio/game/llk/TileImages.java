/*
 * Renders each tile drawable into a bitmap at the current Config tile size and keeps it in a
 * static array indexed by tile number. Numbers run from 1 to tileCount, so slot 0 stays null. The
 * bitmaps are fixed-size copies, so loadTiles must run after the tile size is set.
 */
package evmelio.game.llk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.brabetix.game.linklink.R;

import java.util.Random;

public class TileImages {

    private static BoardTheme theme = BoardTheme.qq;
    private static final Random random = new Random();

    public enum BoardTheme {
        qq(Color.BLACK),
        nba(Color.WHITE);
        
        private int color;
        BoardTheme(int c) { color = c; }
    }
    
    /**
     * The length is fixed from Config.tileCount when the class loads: 35 + 1 = 36 slots.
     */
    public static final Bitmap[] tileBitmaps = new Bitmap[Config.tileCount+1];
        
    public static Bitmap getTileBitmap(final int tile) {
        return tileBitmaps[tile];
    }

    public static void loadTiles(Context context) {
        for (int i = 0; i < Config.tileCount; i++) {
            // the tile drawables have consecutive resource ids
            loadTile(BoardTheme.qq, i + 1, R.drawable.tile_01 + i, context);
        }
    }


    private static void loadTile(BoardTheme theme, final int index, final int id, Context context) {
        Drawable d = context.getResources().getDrawable(id);
        
        Bitmap b=Bitmap.createBitmap(Config.tileWidth, Config.tileHeight, Bitmap.Config.ARGB_8888);
        Canvas c=new Canvas(b);
        d.setBounds(0, 0, Config.tileWidth, Config.tileHeight);
        d.draw(c);

        // Only the qq theme stores its bitmap, and loadTiles always passes qq.
        if (theme == BoardTheme.qq)
            tileBitmaps[index] = b;
    }
}
