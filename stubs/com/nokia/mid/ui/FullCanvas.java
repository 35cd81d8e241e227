/*
 * Stand-in for Nokia's UI API class, which no registry serves: a MIDP 2.0 Canvas that takes the
 * whole screen. It holds only what this app uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class FullCanvas extends Canvas {

    public static final int TOP = Graphics.TOP;
    public static final int LEFT = Graphics.LEFT;
    public static final int HCENTER = Graphics.HCENTER;

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
