package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for Nokia's UI extension class, which no registry serves: a Canvas that fills the whole
 * screen through MIDP 2.0 full-screen mode. The game reads raw key codes, so nothing else is here.
 */
public abstract class FullCanvas extends Canvas
{
    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
