// Stand-in for LWJGL's GL11 (it needs native libraries and a live OpenGL display): does nothing.
package org.lwjgl.opengl;

/**
 * Every method body is empty here, unlike LWJGL, which changes the current OpenGL state, matrices
 * and scissor box.
 */
public class GL11
{
    public static final int GL_SCISSOR_TEST = 0x0C11;
    public static final int GL_DEPTH_TEST = 0x0B71;
    public static final int GL_ALL_ATTRIB_BITS = 0x000FFFFF;
    public static final int GL_PROJECTION = 0x1701;
    public static final int GL_MODELVIEW = 0x1700;

    public static void glEnable(int cap) {}
    public static void glDisable(int cap) {}
    public static void glScissor(int x, int y, int width, int height) {}
    public static void glColor4f(float r, float g, float b, float a) {}
    public static void glPushAttrib(int mask) {}
    public static void glPopAttrib() {}
    public static void glMatrixMode(int mode) {}
    public static void glPushMatrix() {}
    public static void glPopMatrix() {}
    public static void glLoadIdentity() {}
    public static void glOrtho(double l, double r, double b, double t, double n, double f) {}
    public static void glTranslatef(float x, float y, float z) {}
}
