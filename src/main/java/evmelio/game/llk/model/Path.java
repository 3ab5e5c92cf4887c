/*
 * Records one straight leg as its start tile plus a single Segment holding the signed cell offsets
 * to its end; (2,1) to (2,0) gives dx 0, dy -1.
 */
package evmelio.game.llk.model;

import java.util.Collections;
import java.util.List;

/**
 * One straight leg of a link, from the tile where it starts.
 */
public class Path {
    private final Tile start;
    private final List<Segment> segments;

    Path(Tile start, Tile end) {
        this.start = start;
        segments = Collections.singletonList(new Segment(end.x - start.x, end.y - start.y));
    }

    public Tile getStart() {
        return start;
    }

    public List<Segment> getSegments() {
        return segments;
    }
}
