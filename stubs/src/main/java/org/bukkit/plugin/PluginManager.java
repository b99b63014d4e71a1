// Stand-in for the Bukkit API's plug-in manager: plug-ins by name, which are enabled, permissions and event handlers.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

public class PluginManager {

	private final Map<String, Plugin> plugins = new HashMap<>();
	private final Set<Plugin> enabled = new HashSet<>();
	private final Map<String, Permission> permissions = new HashMap<>();
	private final List<Object[]> handlers = new ArrayList<>();

	public void addPlugin(String name, Plugin plugin) {
		plugins.put(name, plugin);
	}

	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	public void enablePlugin(Plugin plugin) {
		enabled.add(plugin);
		plugin.onEnable();
	}

	public void disablePlugin(Plugin plugin) {
		// Unlike Bukkit, disabling here calls no onDisable.
		enabled.remove(plugin);
	}

	public boolean isPluginEnabled(Plugin plugin) {
		return enabled.contains(plugin);
	}

	public void addPermission(Permission permission) {
		permissions.put(permission.getName(), permission);
	}

	public Permission getPermission(String name) {
		return permissions.get(name);
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				handlers.add(new Object[] {plugin, listener, method});
			}
		}
	}

	/** Hands the event to every handler for its type whose plug-in is enabled. */
	public void callEvent(Event event) throws IllegalAccessException, InvocationTargetException {
		for (Object[] handler : handlers) {
			Method method = (Method) handler[2];
			// Handlers are matched by their first parameter's type, and one that throws stops the
			// rest, whereas Bukkit logs the error and goes on.
			if (isPluginEnabled((Plugin) handler[0]) && method.getParameterTypes()[0].isInstance(event)) {
				method.invoke(handler[1], event);
			}
		}
	}
}
