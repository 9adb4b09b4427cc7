// Stand-in for Forge's IEventBus: listeners by event type and priority; post returns whether the event was canceled.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> consumer);
    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);
    /** Registers the static @SubscribeEvent methods of a class. */
    void register(Object target);
    boolean post(Event event);
}
