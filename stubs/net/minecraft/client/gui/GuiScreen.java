// Stand-in for the game's GuiScreen (the game is the host): the hooks a screen overrides, and the
// dispatch of the stand-in Mouse's current event.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;

import org.lwjgl.input.Mouse;

public class GuiScreen extends Gui
{
    public Minecraft field_73882_e;
    public FontRenderer field_73886_k;
    public int field_73880_f;
    public int field_73881_g;
    private int heldButton = -1;
    private long pressTime;

    public void func_73866_w_() {}

    public void func_73876_c() {}

    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {}

    protected void func_73864_a(int x, int y, int button) {}

    protected void func_85041_a(int x, int y, int button, long msSincePress) {}

    protected void func_73879_b(int x, int y, int button) {}

    protected void func_73869_a(char ch, int keyCode) {}

    public boolean func_73868_f()
    {
        return true;
    }

    /** The current Mouse event: a press, a release, a move with a button held, or a plain move (button -1). */
    public void func_73867_d()
    {
        int x = Mouse.getX() * field_73880_f / field_73882_e.field_71443_c;
        int y = field_73881_g - Mouse.getY() * field_73881_g / field_73882_e.field_71440_d - 1;
        int button = Mouse.getEventButton();
        if (Mouse.getEventButtonState()) {
            heldButton = button;
            pressTime = System.currentTimeMillis();
            func_73864_a(x, y, button);
        } else if (button != -1) {
            heldButton = -1;
            func_73879_b(x, y, button);
        } else if (heldButton != -1) {
            func_85041_a(x, y, heldButton, System.currentTimeMillis() - pressTime);
        } else {
            func_73879_b(x, y, -1);
        }
    }

    /** The host stand-in's way in for a typed key. */
    public void typeKey(char ch, int keyCode)
    {
        func_73869_a(ch, keyCode);
    }
}
