/*
 * Builds the type chart for a new board. Random types are drawn in pairs, shuffled with the shared
 * Random, and laid into the inner cells row by row, leaving the default 0 on the ring.
 */
package evmelio.game.llk.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class ChartFactory {
    private static final Random random = new Random();

    /**
     * Types indexed [x][y]. The outer ring stays empty (0); every inner cell gets a type from 1 to
     * kinds, each type placed in pairs so that the board can be cleared.
     */
    public static int[][] generate(int columns, int rows, int kinds) {
        List<Integer> types = new ArrayList<Integer>();
        // Example: 11 columns by 4 rows give 9*2 = 18 inner cells and 9 pairs; each inner cell
        // takes one list entry, so the inner count must be even.
        int cells = (columns - 2) * (rows - 2);
        for (int i = 0; i < cells / 2; i++) {
            int type = random.nextInt(kinds) + 1;
            types.add(type);
            types.add(type);
        }
        Collections.shuffle(types, random);

        int[][] chart = new int[columns][rows];
        int next = 0;
        for (int y = 1; y < rows - 1; y++) {
            for (int x = 1; x < columns - 1; x++) {
                chart[x][y] = types.get(next++);
            }
        }
        return chart;
    }
}
