/*
 * Checks the board model: findRoute links two cells in at most three straight legs through empty
 * cells or the empty outer ring, shuffle keeps types and holes, ChartFactory fills the inside with
 * pairs, and Solver gives a linkable pair or null. board() adds the ring, so input cell (c, r)
 * sits at board position (c+1, r+1).
 */
package evmelio.game.llk.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;

/** The linking rule and the board rules that the jobs rest on. */
public class ModelTest {

    /** A board from rows of types, read top to bottom, the empty ring added. */
    public static Board board(int[]... rows) {
        // Indexed [x][y], column first, with one extra cell on each side; every row must be as
        // long as the first.
        int[][] types = new int[rows[0].length + 2][rows.length + 2];
        for (int y = 0; y < rows.length; y++)
            for (int x = 0; x < rows[0].length; x++)
                types[x + 1][y + 1] = rows[y][x];
        return new Board(types);
    }

    private static Route route(Board b, int x1, int y1, int x2, int y2) {
        return b.findRoute(b.getTile(x1, y1), b.getTile(x2, y2));
    }

    /** How many cells hold each type, 0 (empty) included. */
    public static int[] counts(Board b) {
        // One slot per type 0 to 9, so a higher type would throw; ring cells count as type 0.
        int[] n = new int[10];
        for (int x = 0; x < b.columns; x++)
            for (int y = 0; y < b.rows; y++)
                n[b.getTile(x, y).getType()]++;
        return n;
    }

    private static List<Path> legs(Board b, int x1, int y1, int x2, int y2) {
        return route(b, x1, y1, x2, y2).getResult().toLink().getPaths();
    }

    @Test
    public void linksInUpToThreeLegs() {
        assertEquals(1, legs(board(new int[] { 1, 0, 1 }), 1, 1, 3, 1).size());

        // Cells (1,1) and (2,2) meet through the empty corner (2,1), where the second leg starts.
        Board oneTurn = board(new int[] { 1, 0 }, new int[] { 2, 1 });
        List<Path> turn = legs(oneTurn, 1, 1, 2, 2);
        assertEquals(2, turn.size());
        assertSame(oneTurn.getTile(2, 1), turn.get(1).getStart());

        // Right along row 1 to (3,1), down the empty column to (3,3), then right to (4,3): two
        // turns.
        Board twoTurns = board(new int[] { 1, 0, 0, 2 }, new int[] { 3, 4, 0, 5 }, new int[] { 6, 7, 0, 1 });
        List<Path> inside = legs(twoTurns, 1, 1, 4, 3);
        assertEquals(3, inside.size());
        assertSame(twoTurns.getTile(3, 1), inside.get(1).getStart());
        assertSame(twoTurns.getTile(3, 3), inside.get(2).getStart());

        // The 2 blocks the straight line, so the route goes up into the ring at row 0, runs along
        // it and comes down from (3,0).
        Board ring = board(new int[] { 1, 2, 1 });
        PathLink link = route(ring, 1, 1, 3, 1).getResult().toLink();
        assertSame(ring.getTile(1, 1), link.first);
        assertSame(ring.getTile(3, 1), link.second);
        List<Path> round = link.getPaths();
        assertEquals(3, round.size());
        Segment up = round.get(0).getSegments().get(0);
        // These pin what getOffset gives for the first and middle legs of this ring route.
        assertEquals(0, up.getOffset(true, 30));
        assertEquals(-35, up.getOffset(false, 35));
        assertEquals(60, round.get(1).getSegments().get(0).getOffset(true, 30));
        assertSame(ring.getTile(3, 0), round.get(2).getStart());
    }

    @Test
    public void refusesBlockedRoutesAndThreeTurns() {
        // Each 1 touches only 3s and 2s, so neither an empty cell nor the ring can be reached.
        Board walled = board(
                new int[] { 2, 2, 2, 2 },
                new int[] { 2, 1, 3, 2 },
                new int[] { 2, 3, 1, 2 },
                new int[] { 2, 2, 2, 2 });
        assertFalse(route(walled, 2, 2, 3, 3).found());
        // The empty inner cell (2,2) is shut in, so any route must go round the ring (up, right,
        // down, left), which takes three turns.
        Board threeTurns = board(new int[] { 1, 2, 0 }, new int[] { 2, 0, 2 }, new int[] { 0, 2, 1 });
        assertFalse(route(threeTurns, 1, 1, 3, 3).found());
    }

    @Test
    public void shuffleKeepsTypesAndEmptyCells() {
        // The empty cells are (2,1) and (3,2); only filled cells may move.
        Board b = board(new int[] { 1, 0, 2, 1 }, new int[] { 3, 2, 0, 3 });
        int[] before = counts(b);
        b.shuffle();
        assertArrayEquals(before, counts(b));
        assertTrue(b.getTile(2, 1).isEmpty() && b.getTile(3, 2).isEmpty());
        assertFalse(b.isCleared());
    }

    @Test
    public void generatedBoardHasAnEmptyRingAndPairs() {
        Board b = new Board(ChartFactory.generate(11, 6, 9));
        int[] n = counts(b);
        // Width 11 and height 6 include the ring: 22 top and bottom cells plus 8 side cells make
        // 30, so every inner cell holds a tile.
        assertEquals(2 * 11 + 2 * 4, n[0]);
        for (int type = 1; type <= 9; type++) assertEquals(0, n[type] % 2);
        for (int x = 0; x < 11; x++) assertTrue(b.getTile(x, 0).isEmpty() && b.getTile(x, 5).isEmpty());
        for (int y = 0; y < 6; y++) assertTrue(b.getTile(0, y).isEmpty() && b.getTile(10, y).isEmpty());
    }

    @Test
    public void hintIsALinkablePairOrNull() {
        // Each pair sits diagonally with the other type in both corners, so every route needs
        // three turns round the ring.
        Board stuck = board(new int[] { 1, 2 }, new int[] { 2, 1 });
        assertNull(new Solver(stuck).findHint());
        assertTrue(Solver.noMovesLeft(stuck));
        Board b = board(new int[] { 1, 2, 3 }, new int[] { 3, 4, 2 }, new int[] { 4, 1, 2 });
        Tile[] hint = new Solver(b).findHint();
        assertEquals(hint[0].getType(), hint[1].getType());
        assertTrue(b.findRoute(hint[0], hint[1]).found());
    }
}
