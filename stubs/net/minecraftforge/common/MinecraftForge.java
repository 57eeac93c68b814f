// Stand-in for Forge's MinecraftForge (Forge is not served): holds the event bus. Not final, so the
// host stand-in starts each game with a fresh bus.
package net.minecraftforge.common;

import net.minecraftforge.event.EventBus;

public class MinecraftForge
{
    public static EventBus EVENT_BUS = new EventBus();
}
