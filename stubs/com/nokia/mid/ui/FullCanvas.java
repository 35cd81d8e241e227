/*
 * Stand-in for Nokia's UI API class, which no registry serves: a MIDP 2.0 Canvas that takes the
 * whole screen. It holds only what this app uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
