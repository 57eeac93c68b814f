// Test stand-in for the event of the Custom Item Tooltips mod, which is not served: built apart from
// the tests and put on the class path of CustomTooltipsTest's own run only, so the others see the mod absent.
package ru.kriperOok.customtooltips;

import net.minecraft.item.ItemStack;
import net.minecraftforge.event.Event;

public class RenderTooltipEvent extends Event
{
    public final ItemStack stack;
    public final int x, y;

    public RenderTooltipEvent(ItemStack stack, int x, int y)
    {
        this.stack = stack;
        this.x = x;
        this.y = y;
    }
}
