import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {

    public int width;
    public int height;
    public int offsetX;
    public int offsetY;
    public int anchorX;
    public int anchorY;
    public static Image[] frames;
    private int frame;
    private int pivotX;
    private int pivotY;
    private int repeatCount = -1;
    public int baseX;
    public int baseY;

    /**
     * Create a new sprite
     *
     * @param w The width of the frames in this sprite (measured in pixels)
     * @param h The height of the frames in this sprite (measured in pixels)
     * @param x The x pivot point of the frames in this sprite
     * @param y The y pivot point of the frames in this sprite
     * @param ax The x anchor point of the frames in this sprite
     * @param ay The y anchor point of the frames in this sprite
     * @param f The index of the frame this sprite should display on creation
     */
    public Sprite(int w, int h, int x, int y, int ax, int ay, int f) {
        // Frame images are shared by all sprites and loaded once, by the first call of this
        // constructor.
        if (frames == null) {
            frames = new Image[70];
            for (int z = 0; z < frames.length; ++z) {
                // Names are padded to two digits: 7 gives "i07", 42 gives "i42". A missing image
                // leaves a null entry.
                frames[z] = loadImage("i" + (z < 10 ? "0" + (z % 10) : String.valueOf(z)));
            }
        }
        width = w;
        height = h;
        anchorX = ax;
        anchorY = ay;
        frame = f;
        pivotX = x;
        pivotY = y;
        baseX = x;
        baseY = y;
    }

    public Sprite(int w, int h, int x, int y, boolean flag, int count, String frameName) {
        width = w;
        height = h;
        // The name needs at least three characters: "i07" reads frame 7 from one digit, "i42"
        // reads 42 from two.
        if (frameName.charAt(1) == '0') {
            frame = Integer.parseInt(frameName.substring(2, 3));
        } else {
            frame = Integer.parseInt(frameName.substring(1, 3));
        }
        pivotX = x;
        pivotY = y;
        baseX = x;
        baseY = y;
        repeatCount = count;
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        drawTo(g, x, y, anchor, 0);
    }

    public void paint(Graphics g, int x, int y, int anchor) {
        paintFrame(g, 0, x, y, anchor);
    }

    public void paintFrame(Graphics g, int f, int x, int y, int anchor) {
        try {
            // HCENTER centres and RIGHT right-aligns horizontally, so width 16 with HCENTER moves
            // x left by 8.
            if ((anchor & Graphics.HCENTER) != 0) {
                x -= width >> 1;
            } else if ((anchor & Graphics.RIGHT) != 0) {
                x -= width;
            }

            // VCENTER centres and BOTTOM bottom-aligns vertically.
            if ((anchor & Graphics.VCENTER) != 0) {
                y -= height >> 1;
            } else if ((anchor & Graphics.BOTTOM) != 0) {
                y -= height;
            }

            // f picks the f-th equal-width frame to the right of baseX: with f 2, width 16 and
            // baseX 0, it reads from x 32.
            Sprite.drawClipped(Sprite.frames[frame], baseX + f * width, baseY, width, height, g, x, y);
        } catch (Exception ex) {
            // As drawClipped does after drawing, later drawing is not held to this region.
            g.setClip(0, 0, 128, 127);
        }

    }

    /**
     * Draws the width by height region at srcX, srcY of the image at x, y, limited to a 128 by 127
     * area.
     */
    public static void drawClipped(Image i, int srcX, int srcY, int width, int height, Graphics g, int x, int y) {
        final int ox = x;
        final int oy = y;
        if (ox + width < 0) {
            return; // drawn off screen.
        }
        if (oy + height < 0) {
            return;
        }
        if (x > 128) {
            return;
        }
        if (y > 127) {
            return;
        }

        // Trims to the area's right and bottom edges: ox 120 with width 16 gives width 8.
        if ((ox + width) > 128) {
            width = 128 - ox;
        }
        if ((oy + height) > 127) {
            height = 127 - oy;
        }

        // The clip is reset before clipRect, which intersects with the current clip, and reset
        // again so later drawing is not held to this region.
        g.setClip(0, 0, 128, 127);
        g.clipRect(ox, oy, width, height);
        g.drawImage(i, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 128, 127);
    }

    public void drawTo(Graphics g, int x, int y, int anchor, int f) {
        paintTiled(g, x, y, anchor, f, false);
    }

    public void paintTiled(Graphics g, int x, int y, int anchor, int f, boolean noClip) {
        int originalClipX = g.getClipX();
        int originalClipY = g.getClipY();
        int originalClipWidth = g.getClipWidth();
        int originalClipHeight = g.getClipHeight();
        try {
            if ((anchor & Graphics.HCENTER) != 0) {
                x -= width >> 1;
            } else if ((anchor & Graphics.RIGHT) != 0) {
                x -= width;
            }

            if ((anchor & Graphics.VCENTER) != 0) {
                y -= height >> 1;
            } else if ((anchor & Graphics.BOTTOM) != 0) {
                y -= height;
            }
            offsetX = -anchorX;
            offsetY = -anchorY;
            // With repeatCount above 1 the frame is drawn that many times side by side, each one
            // width pixels further right.
            if (repeatCount > 1) {
                for (int i = 0; i < repeatCount; ++i) {
                    g.setClip(x + offsetX + i * width, y + offsetY, width, height);
                    g.drawImage(frames[frame], x + offsetX - pivotX + i * width, y + offsetY - pivotY, Graphics.TOP | Graphics.LEFT);
                }
            } else {
                if (!noClip) {
                    // The clip starts at the later of the sprite position and the clip origin,
                    // minus the overhang: position -4, clip at 0 and width 16 give clip x 0, width
                    // 12.
                    g.setClip(x + offsetX < originalClipX ? originalClipX : x + offsetX, y + offsetY < originalClipY ? originalClipY : y + offsetY, width - (x + offsetX < originalClipX ? originalClipX - (x + offsetX) : 0), height - (y + offsetY < originalClipY ? originalClipY - (y + offsetY) : 0));
                }
                g.drawImage(frames[frame], x + offsetX - pivotX, y + offsetY - pivotY, Graphics.TOP | Graphics.LEFT);
            }
        } catch (Exception ex) {
        } finally {
            // Restores the caller's clip.
            g.setClip(originalClipX, originalClipY, originalClipWidth, originalClipHeight);
        }

    }

    /**
     * Returns an image loaded from resources
     *
     * @param imageName the name of the image file to load
     * @return The image corresponding to the image file - if it is found,
     * otherwise null
     */
    public static Image loadImage(String imageName) {
        try {
            return Image.createImage("/" + imageName);
        } catch (Exception ex) {
        }
        return null;
    }
}
