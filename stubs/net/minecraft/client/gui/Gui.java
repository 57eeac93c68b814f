// Stand-in for the game's Gui base (the game's renderer is not here): rectangles draw nothing.
package net.minecraft.client.gui;

public class Gui
{
    public static void func_73734_a(int x1, int y1, int x2, int y2, int colour) {}

    protected void func_73733_a(int x1, int y1, int x2, int y2, int colourTop, int colourBottom) {}
}
