import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Colour effects on a Graphics: an ARGB colour for the following drawing, and a polygon blended by
 * its alpha over what is already drawn.
 */
public final class Effects {

    private final Graphics graphics;

    private Effects(Graphics graphics) {
        this.graphics = graphics;
    }

    /** Wraps the given graphics. */
    public static Effects of(Graphics graphics) {
        return new Effects(graphics);
    }

    /** Sets the colour that the following drawing uses; MIDP keeps its RGB part. */
    public void apply(int argb) {
        graphics.setColor(argb);
    }

    /**
     * Fills the polygon of nPoints corners, read from xPoints at xOffset and yPoints at yOffset,
     * with the colour blended by its alpha over what is drawn: an image of its bounding box, the
     * pixels outside the polygon fully transparent, drawn over it. (MicroEmulator's drawRGB copies
     * the pixels in place of what is drawn; drawImage blends them.)
     */
    public void apply(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argb) {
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
                    pixels[y * width + x] = argb;
                }
            }
        }
        graphics.drawImage(Image.createRGBImage(pixels, width, height, true), left, top,
                Graphics.TOP | Graphics.LEFT);
    }
}
