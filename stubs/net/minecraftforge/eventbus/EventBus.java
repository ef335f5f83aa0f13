// Stand-in for the host (Forge 47), not the real one: subscribes the @SubscribeEvent methods of registered objects and
// calls them for each posted event of their type, highest priority first, until one cancels it.
package net.minecraftforge.eventbus;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EventBus {
    private record Listener(Object owner, Method method, EventPriority priority) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    public void register(Object target) {
        for (Method method : target.getClass().getMethods()) {
            SubscribeEvent subscription = method.getAnnotation(SubscribeEvent.class);
            // Forge rejects a listener without one parameter; this skips it.
            if (subscription != null && method.getParameterCount() == 1 && !Modifier.isStatic(method.getModifiers())) {
                listeners.add(new Listener(target, method, subscription.priority()));
            }
        }
        // the sort is stable, so listeners of one priority keep the order they were registered in
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    /** Returns whether the event ended canceled. */
    public boolean post(Event event) {
        for (Listener listener : List.copyOf(listeners)) {
            // Stops at a cancel; Forge still calls receiveCanceled listeners.
            if (event.isCanceled()) break;
            if (!listener.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                listener.method().invoke(listener.owner(), event);
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return event.isCanceled();
    }
}
