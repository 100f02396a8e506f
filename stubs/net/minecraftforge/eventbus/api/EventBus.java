// Stand-in for Forge 47's event bus: dispatches an event to every listener of its type (or a
// supertype), in the order they were added. register(Object) adds the @SubscribeEvent methods of
// an object (static ones for a Class); addListener learns the event type with typetools.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> handler, Object owner) {}

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(method.getModifiers()) != statics) continue;
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take one Event");
            }
            listeners.add(new Listener(method.getParameterTypes()[0], event -> {
                try {
                    method.invoke(statics ? null : target, event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                }
            }, target));
        }
    }

    @Override @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, consumer.getClass());
        if (type == TypeResolver.Unknown.class) throw new IllegalStateException("Cannot find the event type of " + consumer);
        listeners.add(new Listener(type, (Consumer<Event>) consumer, consumer));
    }

    @Override public boolean post(Event event) {
        // Listeners run only in the order they were added; Forge also orders them by priority.
        for (var listener : listeners) if (listener.type().isInstance(event)) listener.handler().accept(event);
        // Always false here, while Forge's post returns whether the event was cancelled.
        return false;
    }

    /** The event types listened to, in order (for the host's report). */
    public List<String> listenerTypes() {
        return listeners.stream().map(l -> l.type().getName().replaceFirst(".*\\.", "").replace('$', '.')).toList();
    }
}
