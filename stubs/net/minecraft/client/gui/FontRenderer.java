// Stand-in for the game's font renderer (the game's renderer is not here): 6 units a character, and
// each string drawn is recorded, with the item icons, for the host stand-in to print a frame.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class FontRenderer
{
    /** "text X Y STRING" and "item X Y ID:DAMAGE" lines, in drawing order. */
    public final List<String> drawn = new ArrayList<String>();

    public int func_78256_a(String s)
    {
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\u00a7') i++;
            else width += 6;
        }
        return width;
    }

    public int func_78276_b(String s, int x, int y, int colour)
    {
        drawn.add("text " + x + " " + y + " " + s);
        return x + func_78256_a(s);
    }

    public int func_78261_a(String s, int x, int y, int colour)
    {
        return func_78276_b(s, x, y, colour);
    }

    public String func_78269_a(String s, int width)
    {
        int end = 0;
        while (end < s.length() && func_78256_a(s.substring(0, end + 1)) <= width) end++;
        return s.substring(0, end);
    }
}
