/**
 * Geometry and text helpers shared by the actors.
 */
public final class Camera {
    public static final void offsetBox(final short[] box, final int x, final int y) {
        box[0] += x;
        box[1] += y;
        box[2] += x;
        box[3] += y;
    }

    public static final boolean containsPoint(final int px, final int py, final int left, final int top, final int right, final int bottom) {
        return left <= px && px <= right && top <= py && py <= bottom;
    }

    /**
     * Drops every "[...]" tag.
     */
    public static final String stripTags(final String s) {
        final StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) == '[') {
                i = s.indexOf(']', i);
                if (i < 0) {
                    break;
                }
            }
            else {
                sb.append(s.charAt(i));
            }
        }
        return sb.toString();
    }

    /**
     * The direction of (dx, dy) in 256ths of a turn: 0 along +x, 64 along +y, 128 along -x and 192
     * along -y. Within each eighth the value is linear in the tangent, so axes and diagonals are
     * exact.
     */
    public static final int angle(final int dx, final int dy) {
        final int ax = Math.abs(dx);
        final int ay = Math.abs(dy);
        if (ax == 0 && ay == 0) {
            return 0;
        }
        int angle = ax >= ay ? (ay << 5) / ax : 64 - (ax << 5) / ay;
        if (dx < 0) {
            angle = 128 - angle;
        }
        if (dy < 0) {
            angle = (256 - angle) & 0xFF;
        }
        return angle;
    }
}
