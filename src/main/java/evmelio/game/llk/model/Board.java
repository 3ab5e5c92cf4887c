/*
 * Holds the grid of Tile objects indexed [x][y] and decides whether two tiles link. findRoute
 * tries ever longer routes through lineClear and twoCorners and returns a Route whose points are
 * the ends and the corners. Solver and the view build on that result. shuffle and each tile's
 * clear change types in place, so every Tile object keeps its position for the life of the board.
 */
package evmelio.game.llk.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The grid of tiles, the empty outer ring included, and the linking rule: two tiles link when a
 * route of at most three straight legs (two turns) through empty cells joins them.
 */
public class Board {
    public final int columns, rows;
    private final Tile[][] tiles;

    /**
     * The chart's first index is x and must hold at least one column; rows is taken from column 0,
     * so all columns are expected to be that long.
     */
    public Board(int[][] chart) {
        columns = chart.length;
        rows = chart[0].length;
        tiles = new Tile[columns][rows];
        for (int x = 0; x < columns; x++) {
            for (int y = 0; y < rows; y++) {
                tiles[x][y] = new Tile(x, y, chart[x][y]);
            }
        }
    }

    public Tile getTile(int x, int y) {
        return tiles[x][y];
    }

    /**
     * The remaining tiles change places; empty cells stay empty.
     */
    public void shuffle() {
        // Tiles are gathered column by column with their types, and only the types are shuffled
        // and written back. The count of each type stays the same, and nothing here checks that a
        // move is left afterwards.
        List<Tile> filled = new ArrayList<Tile>();
        List<Integer> types = new ArrayList<Integer>();
        for (Tile[] column : tiles) {
            for (Tile t : column) {
                if (!t.isEmpty()) {
                    filled.add(t);
                    types.add(t.type);
                }
            }
        }
        Collections.shuffle(types);
        for (int i = 0; i < filled.size(); i++) {
            filled.get(i).type = types.get(i);
        }
    }

    public boolean isCleared() {
        for (Tile[] column : tiles) {
            for (Tile t : column) {
                if (!t.isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Tries a straight line, then one corner, then two corners on any row or column, the outer
     * ring included.
     */
    public Route findRoute(Tile a, Tile b) {
        // Types are not compared and the ends are never tested for emptiness; only cells between
        // turning points must be empty. Example: for a=(2,1) and b=(4,1), with (3,1) filled and
        // row 0 empty, the line and corner tests fail, and the row scan at y=0 returns a, (2,0),
        // (4,0), b.
        if (lineClear(a, b)) {
            return new Route(a, b);
        }
        // Each one-turn corner shares a row with one end and a column with the other. When the
        // ends already share a row or column, a corner is an end itself, which is not empty, so it
        // is skipped.
        for (Tile corner : new Tile[] { tiles[a.x][b.y], tiles[b.x][a.y] }) {
            if (corner.isEmpty() && lineClear(a, corner) && lineClear(corner, b)) {
                return new Route(a, corner, b);
            }
        }
        // In the column scan the middle leg runs vertically along column x, and in the row scan
        // below it runs along row y. The first hit wins, so column routes come first.
        for (int x = 0; x < columns; x++) {
            Route route = twoCorners(a, tiles[x][a.y], tiles[x][b.y], b);
            if (route.found()) {
                return route;
            }
        }
        for (int y = 0; y < rows; y++) {
            Route route = twoCorners(a, tiles[a.x][y], tiles[b.x][y], b);
            if (route.found()) {
                return route;
            }
        }
        // An empty Route means no link; callers test found() before calling toLink.
        return new Route();
    }

    private Route twoCorners(Tile a, Tile c1, Tile c2, Tile b) {
        if (c1.isEmpty() && c2.isEmpty() && lineClear(a, c1) && lineClear(c1, c2) && lineClear(c2, b)) {
            return new Route(a, c1, c2, b);
        }
        return new Route();
    }

    /**
     * True when both ends share a row or column and every cell strictly between them is empty.
     */
    private boolean lineClear(Tile from, Tile to) {
        // Ends on a diagonal can never be joined by a single leg.
        if (from.x != to.x && from.y != to.y) {
            return false;
        }
        int dx = Integer.signum(to.x - from.x);
        int dy = Integer.signum(to.y - from.y);
        // Steps one cell at a time from the cell after from up to, but not including, to. For
        // example, (1,2) to (4,2) checks (2,2) and (3,2); adjacent or identical ends check nothing
        // and pass.
        for (int x = from.x + dx, y = from.y + dy; x != to.x || y != to.y; x += dx, y += dy) {
            if (!tiles[x][y].isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
