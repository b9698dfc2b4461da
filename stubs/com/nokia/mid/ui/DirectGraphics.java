/*
 * Wraps a MIDP Graphics. The colour is handed to setColor, and the polygon is drawn as an image of
 * its bounding box, so the result depends on how the host blends images.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for DirectGraphics of the Nokia UI API, which MicroEmulator does not bring and no
 * registry here serves: the two members that the game calls, an ARGB colour for the following
 * drawing and a polygon blended by its alpha over what is already drawn.
 */
public final class DirectGraphics {

    private final Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    /** Sets the colour that the following drawing uses; MIDP keeps its RGB part. */
    public void setARGBColor(int argbColor) {
        // The alpha byte is dropped here, so later drawing is opaque. In the Nokia API, the alpha
        // of the colour applies to the drawing that follows.
        graphics.setColor(argbColor);
    }

    /**
     * Fills the polygon of nPoints corners, read from xPoints at xOffset and yPoints at yOffset,
     * with the colour blended by its alpha over what is drawn: an image of its bounding box, the
     * pixels outside the polygon fully transparent, drawn over it. (MicroEmulator's drawRGB copies
     * the pixels in place of what is drawn; drawImage blends them.)
     */
    public void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor) {
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (int i = 0; i < nPoints; i++) {
            left = Math.min(left, xPoints[xOffset + i]);
            right = Math.max(right, xPoints[xOffset + i]);
            top = Math.min(top, yPoints[yOffset + i]);
            bottom = Math.max(bottom, yPoints[yOffset + i]);
        }
        int width = right - left;
        int height = bottom - top;
        if (width <= 0 || height <= 0) {
            return;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Even-odd rule at the pixel's centre, in half pixels so that it stays whole.
                int px = 2 * (left + x) + 1;
                int py = 2 * (top + y) + 1;
                boolean inside = false;
                for (int i = 0, j = nPoints - 1; i < nPoints; j = i++) {
                    int xi = 2 * xPoints[xOffset + i];
                    int yi = 2 * yPoints[yOffset + i];
                    int xj = 2 * xPoints[xOffset + j];
                    int yj = 2 * yPoints[yOffset + j];
                    if ((yi > py) != (yj > py)) {
                        int cross = (px - xi) * (yj - yi) - (xj - xi) * (py - yi);
                        if (yj > yi ? cross < 0 : cross > 0) {
                            inside = !inside;
                        }
                    }
                }
                if (inside) {
                    pixels[y * width + x] = argbColor;
                }
            }
        }
        graphics.drawImage(Image.createRGBImage(pixels, width, height, true), left, top,
                Graphics.TOP | Graphics.LEFT);
    }
}
