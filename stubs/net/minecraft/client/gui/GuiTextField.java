// Stand-in for the game's text field (the game is the host): text, focus and typing; drawing records
// the text through the font.
package net.minecraft.client.gui;

/**
 * Keeps capped text and, while focused, appends typed keys or trims on backspace; unlike the
 * game's field it has no cursor, blink, background box or shortcut keys.
 */
public class GuiTextField
{
    private final FontRenderer font;
    private final int x, y, width, height;
    private int maxLength = 32;
    private boolean background = true;
    private boolean focused;
    private String text = "";

    public GuiTextField(FontRenderer font, int x, int y, int width, int height)
    {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void func_73804_f(int max)
    {
        maxLength = max;
        func_73782_a(text);
    }

    public void func_73786_a(boolean on)
    {
        background = on;
    }

    /** Cursor blink tick: nothing blinks here. */
    public void func_73780_a() {}

    public void func_73782_a(String s)
    {
        text = s.length() > maxLength ? s.substring(0, maxLength) : s;
    }

    public String func_73781_b()
    {
        return text;
    }

    public void func_73796_b(boolean focus)
    {
        focused = focus;
    }

    public void func_73793_a(int mx, int my, int button)
    {
        focused = mx >= x && mx < x + width && my >= y && my < y + height;
    }

    public void func_73802_a(char ch, int keyCode)
    {
        if (!focused) return;
        if (keyCode == 14) {
            if (!text.isEmpty()) text = text.substring(0, text.length() - 1);
        } else if (ch >= ' ' && ch != 127 && ch != '\u00a7' && text.length() < maxLength) {
            text += ch;
        }
    }

    public void func_73795_f()
    {
        if (text.isEmpty()) return;
        font.func_78276_b(text, background ? x + 4 : x, background ? y + (height - 8) / 2 : y, 0xE0E0E0);
    }
}
