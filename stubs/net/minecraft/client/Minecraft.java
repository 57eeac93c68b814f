// Stand-in for the game's client (the game is the host and cannot be had here): holds the open screen,
// settings, font, player and connection. The host stand-in creates one per game.
package net.minecraft.client;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.NetClientHandler;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.entity.player.EntityPlayer;

public class Minecraft
{
    private static Minecraft running;
    private final NetClientHandler connection = new NetClientHandler();

    public GuiScreen field_71462_r;
    public GameSettings field_71474_y = new GameSettings();
    public int field_71443_c = 1000;
    public int field_71440_d = 700;
    public FontRenderer field_71466_p = new FontRenderer();
    public TextureManager field_71446_o = new TextureManager();
    public EntityPlayer field_71439_g = new EntityPlayer();

    public Minecraft()
    {
        running = this;
    }

    public static Minecraft func_71410_x()
    {
        return running;
    }

    public NetClientHandler func_71391_r()
    {
        return connection;
    }

    /** Shows a screen (null closes it): gives it the game, font and GUI size, then runs its init. */
    public void func_71373_a(GuiScreen screen)
    {
        field_71462_r = screen;
        if (screen == null) return;
        ScaledResolution res = new ScaledResolution(field_71474_y, field_71443_c, field_71440_d);
        screen.field_73882_e = this;
        screen.field_73886_k = field_71466_p;
        screen.field_73880_f = res.func_78326_a();
        screen.field_73881_g = res.func_78328_b();
        screen.func_73866_w_();
    }
}
