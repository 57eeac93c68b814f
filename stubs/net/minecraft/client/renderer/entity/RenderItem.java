// Stand-in for the game's item renderer (the game's renderer is not here): records the icon as
// "item X Y ID:DAMAGE" beside the text that the font records.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.item.ItemStack;

public class RenderItem
{
    public void func_82406_b(FontRenderer font, TextureManager textures, ItemStack stack, int x, int y)
    {
        font.drawn.add("item " + x + " " + y + " " + stack.func_77973_b().id + ":" + stack.damage);
    }
}
