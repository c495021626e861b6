/*
 * Sprite pairs one frame record with the image loaded from the pack under its imageKey. Width and
 * height come from the frame, not the image. draw copies the frame's region untransformed at the
 * given anchor, and release drops the image, so later draws paint nothing.
 */
package unnamed;

import biz.cyridor.zoopip.Main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One frame of an image from the pack: the image under frame.imageKey, cut to the frame's region.
 */
public final class Sprite {
    private final SavedState frame;
    private Image image;

    public Sprite(SavedState frame) {
        this.frame = frame;
        this.image = Main.loadImage(frame.imageKey);
    }

    public final int width() {
        return this.frame.width;
    }

    public final int height() {
        return this.frame.height;
    }

    public final void draw(Graphics g, int x, int y, int anchor) {
        // The image is null when loadImage gave none or after release.
        if (this.image != null) {
            g.drawRegion(this.image, this.frame.offsetX, this.frame.offsetY, this.frame.width, this.frame.height, 0, x, y, anchor);
        }
    }

    public final void draw(Graphics g, int x, int y) {
        this.draw(g, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public final void release() {
        this.image = null;
    }
}
