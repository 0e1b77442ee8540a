/**
 * Text metrics in pixels, for labels and the dialog window.
 */
public final class Config {
    public static final int lineHeight = 16;
    public static final int charWidth = 12;
}
