// Stand-in for Forge's overlay event (Forge is not served): the host stand-in posts Post(HOTBAR) each frame.
package net.minecraftforge.client.event;

import net.minecraftforge.event.Event;

public class RenderGameOverlayEvent extends Event
{
    public enum ElementType { HOTBAR }

    public final ElementType type;

    public RenderGameOverlayEvent(ElementType type)
    {
        this.type = type;
    }

    public static class Post extends RenderGameOverlayEvent
    {
        public Post(ElementType type)
        {
            super(type);
        }
    }
}
