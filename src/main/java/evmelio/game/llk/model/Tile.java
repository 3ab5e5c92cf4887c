/*
 * One mutable cell whose position is fixed. Its type changes through clear and through
 * Board.shuffle, which writes the package-private field directly.
 */
package evmelio.game.llk.model;

/**
 * One cell of the board. Type 0 is an empty cell; 1 and up are the tile images.
 */
public class Tile {
    public final int x, y;
    int type;

    Tile(int x, int y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isEmpty() {
        return type == 0;
    }

    public void clear() {
        type = 0;
    }
}
