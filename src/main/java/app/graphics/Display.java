package app.graphics;

/**
 * The J2ME Display of the port. On Android the activity's content view is what is displayed, so
 * this only stands for it where the game keeps a Display (GameUtil.display).
 */
public final class Display {
}
