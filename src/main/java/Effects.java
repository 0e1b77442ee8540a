import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The effects drawn above actors: one Sprite a slot, on blank 16 by 16 placeholder frames.
 */
public final class Effects {
    final Sprite[] sprites;
    private Sprite selected;

    public Effects(final int[] frameCounts) {
        this.sprites = new Sprite[frameCounts.length];
        for (int slot = 0; slot < frameCounts.length; ++slot) {
            this.sprites[slot] = new Sprite(Image.createImage(16 * frameCounts[slot], 16), 16, 16);
        }
    }

    public final int getFrameCount(final int slot) {
        return this.sprites[slot].getRawFrameCount();
    }

    public final void select(final int slot) {
        this.selected = this.sprites[slot];
    }

    public final void setPosition(final int x, final int y) {
        this.selected.setPosition(x, y);
    }

    public final void setFrame(final int frame) {
        this.selected.setFrame(frame);
    }

    public final void paint(final Graphics graphics) {
        this.selected.paint(graphics);
    }
}
