/*
 * Wraps the varargs array of points that Board.findRoute passes. toLink turns each pair of
 * neighbouring points into a Path, so n points give n-1 legs.
 */
package evmelio.game.llk.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The turning points of a route from one tile to another, ends included; none when no route was
 * found. The route serves as its own result.
 */
public class Route {
    private final Tile[] points;

    Route(Tile... points) {
        this.points = points;
    }

    public boolean found() {
        return points.length > 0;
    }

    public Route getResult() {
        return this;
    }

    /**
     * Needs a found route: with no points, points[0] throws.
     */
    public PathLink toLink() {
        List<Path> paths = new ArrayList<Path>();
        for (int i = 1; i < points.length; i++) {
            paths.add(new Path(points[i - 1], points[i]));
        }
        return new PathLink(points[0], points[points.length - 1], paths);
    }
}
