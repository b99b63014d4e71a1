// Stand-in for a Bukkit server: it loads the plug-in named by plugin.yml from the classpath into a folder, and its
// console lets players (created on first mention) type commands and click slots. See the README for the console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	private final File folder;
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Economy economy = new Economy();
	private final CommandSender console = new CommandSender(this, "console");
	private final Map<String, Player> players = new HashMap<>();
	private final JavaPlugin plugin;

	/** Registers Vault and its economy when vault is true, then loads and enables the plug-in. */
	public Server(File folder, boolean vault) throws ReflectiveOperationException {
		this.folder = folder;
		console.setOp(true);
		if (vault) {
			pluginManager.addPlugin("Vault", () -> { });
			servicesManager.register(Economy.class, economy);
		}
		PluginDescriptionFile description = new PluginDescriptionFile(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		JavaPlugin.prepare(this, description);
		plugin = (JavaPlugin) Class.forName(description.getMain()).newInstance();
		pluginManager.addPlugin(description.getName(), plugin);
		pluginManager.enablePlugin(plugin);
	}

	public File getFolder() {
		return folder;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public Economy getEconomy() {
		return economy;
	}

	public Player getPlayer(String name) {
		// Unlike Bukkit, where a name with no online player gives null, every name here yields a
		// player, created on first use.
		return players.computeIfAbsent(name, n -> new Player(this, n));
	}

	/** Runs one console line. */
	public void run(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split(" +", 2);
		String rest = words.length > 1 ? words[1] : "";
		if (words[0].equals("op")) {
			getPlayer(rest).setOp(true);
		} else if (words[0].equals("money")) {
			String[] nameAndAmount = rest.split(" +");
			economy.depositPlayer(nameAndAmount[0], Double.parseDouble(nameAndAmount[1]));
			System.out.println(nameAndAmount[0] + " has " + economy.getBalance(nameAndAmount[0]));
		} else if (rest.startsWith("/")) {
			CommandSender sender = words[0].equals("console") ? console : getPlayer(words[0]);
			if (sender instanceof Player) {
				PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent((Player) sender, rest);
				pluginManager.callEvent(event);
				if (event.isCancelled()) {
					return;
				}
			}
			String[] args = rest.substring(1).split(" +");
			PluginCommand command = plugin.getCommand(args[0].toLowerCase());
			if (command != null && pluginManager.isPluginEnabled(plugin)) {
				command.execute(sender, args[0], Arrays.copyOfRange(args, 1, args.length));
			} else {
				System.out.println(sender.getName() + " issued server command: " + rest);
			}
		} else if (rest.startsWith("click ")) {
			Player player = getPlayer(words[0]);
			if (player.getOpenInventory() == null) {
				System.out.println(player.getName() + " has no inventory open");
			} else {
				pluginManager.callEvent(new InventoryClickEvent(player, player.getOpenInventory(), Integer.parseInt(rest.substring(6).trim())));
			}
		} else if (!line.trim().isEmpty()) {
			System.out.println("Unknown console line: " + line);
		}
	}

	/** Starts the server in the folder given (target/server by default; --without-vault leaves Vault out) and runs standard input line by line. */
	public static void main(String[] args) throws Exception {
		List<String> options = Arrays.asList(args);
		String folder = options.stream().filter(arg -> !arg.startsWith("--")).findFirst().orElse("target/server");
		Server server = new Server(new File(folder), !options.contains("--without-vault"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			try {
				server.run(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
