/*
 * A new DirectGraphics wraps each Graphics passed in.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for DirectUtils of the Nokia UI API, which MicroEmulator does not bring and no registry
 * here serves: the one member that the game calls.
 */
public final class DirectUtils {

    private DirectUtils() {
    }

    /** Returns the DirectGraphics that draws on the given graphics. */
    public static DirectGraphics getDirectGraphics(Graphics graphics) {
        return new DirectGraphics(graphics);
    }
}
