/**
 * The scene's tile map, tiles[row][column], 0 for a free tile. Sizes are in pixels.
 */
public final class Grid {
    public static final int tileWidth = 16;
    public static final int tileHeight = 16;
    public static int width;
    public static int height;
    private static byte[][] tiles;

    public static final void load(final byte[][] map) {
        Grid.tiles = map;
        Grid.width = map[0].length * Grid.tileWidth;
        Grid.height = map.length * Grid.tileHeight;
    }

    public static final byte[][] getTiles() {
        return Grid.tiles;
    }

    /**
     * True on a solid tile or off the map.
     */
    public static final boolean isBlocked(final int x, final int y, final int direction, final Actor actor) {
        return x < 0 || y < 0 || x >= Grid.width || y >= Grid.height || Grid.tiles[y / Grid.tileHeight][x / Grid.tileWidth] != 0;
    }

    /**
     * True when the actor's hit box, moved one step (moveParams[23]) in the direction, overlaps
     * another live actor's hit box. Directions are numbered as in Actor.tryMove.
     */
    public static final boolean hitsActor(final int direction, final Actor actor) {
        final short[] box = actor.getHitBox();
        final short step = actor.moveParams[23];
        switch (direction) {
            case 0:
            case 21:
                Camera.offsetBox(box, -step, 0);
                break;
            case 1:
            case 22:
                Camera.offsetBox(box, step, 0);
                break;
            case 2:
            case 23:
                Camera.offsetBox(box, 0, -step);
                break;
            case 3:
            case 24:
                Camera.offsetBox(box, 0, step);
                break;
        }
        for (int n = 0; n < GameEngine.activeCount; ++n) {
            final Actor other = GameEngine.entities[GameEngine.activeIndices[n]];
            if (other != actor && !other.dead) {
                final short[] hit = other.getHitBox();
                if (box[0] < hit[2] && hit[0] < box[2] && box[1] < hit[3] && hit[1] < box[3]) {
                    return true;
                }
            }
        }
        return false;
    }
}
