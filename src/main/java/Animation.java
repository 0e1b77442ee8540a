import javax.microedition.lcdui.Graphics;

/**
 * Actions of frames; each frame is { duration in ticks, event value, box left, top, right,
 * bottom }, the box relative to the anchor. There is no art: a frame is drawn as its box filled
 * in the animation's colour. The shared playback (action, frame) follows the last update.
 */
public final class Animation {
    private final short[][][] frames;
    private final int color;
    private int action;
    private int frame;

    /**
     * Every action gets frameCount frames of the same duration and a box of 12 by 12 pixels
     * around the anchor; the last frame of an action carries event value 1.
     */
    public Animation(final int color, final int actionCount, final int frameCount, final int duration) {
        this.color = color;
        this.frames = new short[actionCount][frameCount][];
        for (int a = 0; a < actionCount; ++a) {
            for (int f = 0; f < frameCount; ++f) {
                this.frames[a][f] = new short[] { (short)duration, (short)(f == frameCount - 1 ? 1 : 0), -6, -6, 6, 6 };
            }
        }
    }

    public final void draw(final Graphics graphics, final int action, final int frame, final int x, final int y, final int style) {
        final short[] data = this.frames[action][frame];
        graphics.setColor(this.color);
        graphics.fillRect(x + data[2], y + data[3], data[4] - data[2], data[5] - data[3]);
    }

    /**
     * animOffset[0] is the frame and animOffset[1] the ticks spent on it; after the frame's
     * duration the next frame starts, looping.
     */
    public final void update(final int action, final short[] animOffset) {
        final short[][] actionFrames = this.frames[action];
        if (++animOffset[1] >= actionFrames[animOffset[0]][0]) {
            animOffset[1] = 0;
            animOffset[0] = (short)((animOffset[0] + 1) % actionFrames.length);
        }
        this.action = action;
        this.frame = animOffset[0];
    }

    public final void setAction(final int action) {
        this.action = action;
        this.frame = 0;
    }

    public final int getFrame() {
        return this.frame;
    }

    public final void advance(final int count) {
        this.frame = (this.frame + count) % this.frames[this.action].length;
    }

    public final boolean isFinished() {
        return this.frame == this.frames[this.action].length - 1;
    }

    public final int getFrameEvent(final int action, final int frame) {
        return this.frames[action][frame][1];
    }

    /**
     * A fresh copy of the frame's box: left, top, right, bottom relative to the anchor. Every
     * kind of box is the frame's one box.
     */
    public final short[] getBox(final byte kind, final int action, final int frame) {
        final short[] data = this.frames[action][frame];
        return new short[] { data[2], data[3], data[4], data[5] };
    }
}
