// Stand-in for Forge's EventBus (Forge is not served): calls each @ForgeSubscribe method whose one
// parameter takes the posted event.
package net.minecraftforge.event;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Forge's bus, listeners run in registration order with no priorities, and post always
 * returns false rather than reporting cancellation.
 */
public class EventBus
{
    private final List<Object[]> listeners = new ArrayList<Object[]>();

    public void register(Object target)
    {
        for (Method m : target.getClass().getMethods()) {
            if (m.isAnnotationPresent(ForgeSubscribe.class) && m.getParameterTypes().length == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                listeners.add(new Object[]{target, m});
            }
        }
    }

    public boolean post(Event event)
    {
        for (Object[] l : listeners) {
            Method m = (Method) l[1];
            if (!m.getParameterTypes()[0].isInstance(event)) continue;
            try {
                m.invoke(l[0], event);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }
}
