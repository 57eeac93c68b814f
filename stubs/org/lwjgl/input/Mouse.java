// Stand-in for LWJGL's Mouse (it needs native libraries and a live display): the host stand-in sets the
// position in display pixels (y up from the bottom) and the current event.
package org.lwjgl.input;

public class Mouse
{
    public static boolean grabbed;
    public static int x, y;
    public static int eventButton = -1;
    public static boolean eventButtonState;
    public static int eventDWheel;

    public static boolean isGrabbed() { return grabbed; }
    public static int getX() { return x; }
    public static int getY() { return y; }
    public static int getEventButton() { return eventButton; }
    public static boolean getEventButtonState() { return eventButtonState; }
    public static int getEventDWheel() { return eventDWheel; }
}
