// Stand-in for Bukkit's PluginManager: registers listeners and hands events to them.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager
{

    private final Map<EventPriority, List<Consumer<Event>>> handlers = new EnumMap<>(EventPriority.class);

    /**
     * Each @EventHandler method runs for events of its parameter's type, lowest priority first; an
     * ignoreCancelled one is skipped once the event is cancelled.
     */
    public void registerEvents(Listener listener, JavaPlugin plugin)
    {
        for (Method m : listener.getClass().getMethods())
        {
            EventHandler h = m.getAnnotation(EventHandler.class);
            if (h != null)
                handlers.computeIfAbsent(h.priority(), k -> new ArrayList<>()).add(e ->
                {
                    if (m.getParameterTypes()[0].isInstance(e) && !(h.ignoreCancelled() && e.isCancelled()))
                        try
                        {
                            m.invoke(listener, e);
                        } catch (ReflectiveOperationException ex)
                        {
                            // Throws to the caller, where Bukkit logs a handler's failure and goes
                            // on.
                            throw new IllegalStateException(ex);
                        }
                });
        }
    }

    public void callEvent(Event event)
    {
        for (List<Consumer<Event>> list : handlers.values())
            for (Consumer<Event> h : list)
                h.accept(event);
    }

}
