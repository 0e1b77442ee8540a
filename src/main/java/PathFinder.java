/**
 * Breadth-first search over the free tiles (0) of an area of the tile map.
 */
public final class PathFinder {
    private static final int[] stepX = { -1, 1, 0, 0 };
    private static final int[] stepY = { 0, 0, -1, 1 };

    /**
     * A shortest path inside the area, clipped to the map, as the directions of its steps (0 left,
     * 1 right, 2 up, 3 down); null when no path of at least one step exists.
     */
    public static final byte[] findPath(final byte[][] tiles, final int left, final int top, final int width, final int height, final int fromX, final int fromY, final int toX, final int toY) {
        final int x0 = Math.max(left, 0);
        final int y0 = Math.max(top, 0);
        final int x1 = Math.min(left + width, tiles[0].length);
        final int y1 = Math.min(top + height, tiles.length);
        if (fromX < x0 || fromX >= x1 || fromY < y0 || fromY >= y1 || toX < x0 || toX >= x1 || toY < y0 || toY >= y1 || (fromX == toX && fromY == toY)) {
            return null;
        }
        final int columns = x1 - x0;
        // came[cell] is 1 + the direction that reached it, 0 while unreached
        final byte[] came = new byte[columns * (y1 - y0)];
        final int[] queue = new int[came.length];
        final int start = (fromY - y0) * columns + fromX - x0;
        final int goal = (toY - y0) * columns + toX - x0;
        came[start] = 5;
        int head = 0;
        int tail = 0;
        queue[tail++] = start;
        while (head < tail && came[goal] == 0) {
            final int cell = queue[head++];
            for (int direction = 0; direction < 4; ++direction) {
                final int x = cell % columns + PathFinder.stepX[direction];
                final int y = cell / columns + PathFinder.stepY[direction];
                if (x >= 0 && x < columns && y >= 0 && y < y1 - y0 && came[y * columns + x] == 0 && tiles[y + y0][x + x0] == 0) {
                    came[y * columns + x] = (byte)(direction + 1);
                    queue[tail++] = y * columns + x;
                }
            }
        }
        if (came[goal] == 0) {
            return null;
        }
        int length = 0;
        for (int cell = goal; cell != start; ++length) {
            final int direction = came[cell] - 1;
            cell -= PathFinder.stepY[direction] * columns + PathFinder.stepX[direction];
        }
        final byte[] path = new byte[length];
        for (int cell = goal; cell != start; ) {
            final int direction = came[cell] - 1;
            path[--length] = (byte)direction;
            cell -= PathFinder.stepY[direction] * columns + PathFinder.stepX[direction];
        }
        return path;
    }
}
