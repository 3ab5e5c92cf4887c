/*
 * Searches a board by brute force for any linkable pair of equal types, using Board.findRoute;
 * noMovesLeft is true exactly when findHint returns null.
 */
package evmelio.game.llk.model;

public class Solver {
    private final Board board;

    public Solver(Board board) {
        this.board = board;
    }

    public static boolean noMovesLeft(Board board) {
        return new Solver(board).findHint() == null;
    }

    /**
     * Two tiles of one type that link, or null when no pair does.
     */
    public Tile[] findHint() {
        for (int i = 0; i < board.columns * board.rows; i++) {
            // Cells are numbered row by row, so with 11 columns i = 13 is (2, 1). Only later cells
            // are paired with a non-empty a, so each pair is tried once and no tile is paired with
            // itself.
            Tile a = board.getTile(i % board.columns, i / board.columns);
            for (int j = i + 1; j < board.columns * board.rows && !a.isEmpty(); j++) {
                Tile b = board.getTile(j % board.columns, j / board.columns);
                if (b.getType() == a.getType() && board.findRoute(a, b).found()) {
                    return new Tile[] { a, b };
                }
            }
        }
        return null;
    }
}
