/*
 * Checks that, when a RenderTooltipEvent class is on the class path, hovering an entry posts that
 * event on the Forge bus instead of drawing the tooltip, with the entry's stack and the cursor
 * position. It drives the game through ItemDBTest's helpers.
 */
package com.github.norlarel.itemdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.Event;
import net.minecraftforge.event.ForgeSubscribe;

import org.junit.Test;

/** Runs in a JVM of its own, with Custom Item Tooltips' event class on the class path. */
public class CustomTooltipsTest
{
    private final List<Event> posted = new ArrayList<Event>();

    @ForgeSubscribe
    public void onEvent(Event event)
    {
        if (event.getClass().getSimpleName().equals("RenderTooltipEvent")) posted.add(event);
    }

    @Test
    public void hoverPostsTheModsEventInstead() throws Exception
    {
        ItemDBTest game = new ItemDBTest();
        game.startGame();
        // Registered after startGame, because each new Host replaces MinecraftForge.EVENT_BUS.
        MinecraftForge.EVENT_BUS.register(this);
        game.open(1);
        assertFalse(game.run("move 100 80", "draw").contains("Excalibur"));

        // A move frames once before its mouse event and each command frames again, so several
        // events arrive; the last one comes from the draw.
        Event event = posted.get(posted.size() - 1);
        ItemStack stack = (ItemStack) event.getClass().getField("stack").get(event);
        assertEquals(276, stack.func_77973_b().id);
        assertEquals("§6§lExcalibur", stack.func_82840_a(null, false).get(0));
        assertEquals(100, event.getClass().getField("x").get(event));
        assertEquals(80, event.getClass().getField("y").get(event));
    }
}
