// Stand-in for the Bukkit API's Java plug-in: what the loader set before creating it, its commands and its config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

	private static Server nextServer;
	private static PluginDescriptionFile nextDescription;

	private final Server server = nextServer;
	private final PluginDescriptionFile description = nextDescription;
	private final Logger logger = Logger.getAnonymousLogger();
	private final File dataFolder = new File(server.getFolder(), "plugins/" + description.getName());
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private FileConfiguration config;

	public JavaPlugin() {
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				System.out.println(record.getLevel() + ": " + record.getMessage());
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		});
		for (String name : description.getCommands()) {
			commands.put(name, new PluginCommand());
		}
	}

	/** The loader calls this just before it creates the plug-in, whose fields may ask for these at once. */
	public static void prepare(Server server, PluginDescriptionFile description) {
		nextServer = server;
		nextDescription = description;
	}

	@Override
	public void onEnable() {
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/** Reads config.yml from the data folder again, with the jar's config.yml as defaults. */
	public void reloadConfig() {
		try {
			FileConfiguration defaults = new FileConfiguration(getClass().getResourceAsStream("/config.yml"), null);
			config = FileConfiguration.load(new File(dataFolder, "config.yml"), defaults);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
