/*
 * Stores a leg's signed cell offsets; getOffset scales one axis to pixels, so dx -2 at 32 px gives
 * -64.
 */
package evmelio.game.llk.model;

/**
 * A leg's length in cells along each axis.
 */
public class Segment {
    private final int dx, dy;

    Segment(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public int getOffset(boolean horizontal, int cellSize) {
        return (horizontal ? dx : dy) * cellSize;
    }
}
