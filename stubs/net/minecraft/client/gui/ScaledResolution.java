// Stand-in for the game's GUI scaling (the game is the host): always GUI scale 2.
package net.minecraft.client.gui;

import net.minecraft.client.settings.GameSettings;

public class ScaledResolution
{
    private static final int SCALE = 2;
    private final int width, height;

    public ScaledResolution(GameSettings settings, int displayWidth, int displayHeight)
    {
        width = displayWidth / SCALE;
        height = displayHeight / SCALE;
    }

    public int func_78326_a() { return width; }
    public int func_78328_b() { return height; }
    public double func_78327_c() { return width; }
    public double func_78324_d() { return height; }
    public int func_78325_e() { return SCALE; }
}
