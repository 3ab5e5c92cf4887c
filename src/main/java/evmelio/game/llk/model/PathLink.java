/*
 * Bundles the two ends of a found link with the legs that Route.toLink built; the list is kept as
 * passed, not copied.
 */
package evmelio.game.llk.model;

import java.util.List;

/**
 * Two linked tiles and the straight legs between them.
 */
public class PathLink {
    public final Tile first, second;
    private final List<Path> paths;

    PathLink(Tile first, Tile second, List<Path> paths) {
        this.first = first;
        this.second = second;
        this.paths = paths;
    }

    public List<Path> getPaths() {
        return paths;
    }
}
