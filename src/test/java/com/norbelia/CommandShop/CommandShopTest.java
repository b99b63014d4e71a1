/*
 * Tests the shop plug-in end to end by running it inside the Server class from the stubs folder.
 * Each test writes a config.yml, starts a Server (whose constructor enables the plug-in), then
 * feeds console lines through type or server.run. It checks the messages, the open inventory, the
 * economy balance and the YAML read back from disk. Tests may call start more than once to begin
 * again with a different config.
 */
package com.norbelia.CommandShop;

import static java.util.Arrays.asList;
import static java.util.Collections.emptyList;
import static java.util.Collections.singletonList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.bukkit.Server;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Drives the plug-in as the stand-in server loads it: console lines in, messages, config.yml on disk and balances out. */
class CommandShopTest {

	@TempDir
	File folder;
	Server server;

	/** Starts a server whose config.yml holds the given YAML before the plug-in is enabled. */
	private void start(String config) throws Exception {
		// Each call makes a fresh subfolder, so a restart within one test begins with no players,
		// balances or purchases left from the previous server.
		File root = Files.createTempDirectory(folder.toPath(), "server").toFile();
		File data = new File(root, "plugins/CommandShop");
		data.mkdirs();
		// Written before the Server is built, because its constructor enables the plug-in, which
		// reads this file then.
		Files.write(new File(data, "config.yml").toPath(), config.getBytes(StandardCharsets.UTF_8));
		server = new Server(root, true);
	}

	/** Runs "<sender> <line>" and returns what the sender was sent, without colour codes. */
	private List<String> type(String line) throws Exception {
		// The sender is the first word, so the line must contain a space. "console" picks the
		// console sender; any other name gets a player, created by getPlayer if new.
		String name = line.substring(0, line.indexOf(' '));
		List<String> messages = (name.equals("console") ? server.getConsoleSender() : server.getPlayer(name)).getMessages();
		// Only messages added after this count are returned: with 3 earlier messages and 2 new
		// ones, subList(3, 5) yields just the 2 new.
		int before = messages.size();
		server.run(line);
		// Drops each section sign with the one code character after it, so "§aFly" becomes "Fly".
		return messages.subList(before, messages.size()).stream().map(m -> m.replaceAll("\u00a7.", "")).collect(Collectors.toList());
	}

	/**
	 * Reads config.yml as last saved, so assertions see what the plug-in wrote rather than what it
	 * holds in memory.
	 */
	private Map<String, Object> disk() throws Exception {
		try (InputStream in = new FileInputStream(new File(server.getFolder(), "plugins/CommandShop/config.yml"))) {
			return new Yaml().load(in);
		}
	}

	private Main plugin() {
		return (Main) server.getPluginManager().getPlugin("CommandShop");
	}

	/**
	 * Compares a pane's display name and its data value, which the shop sets through durability.
	 */
	private void assertPane(String name, int data, ItemStack item) {
		assertEquals(name, item.getItemMeta().getDisplayName());
		assertEquals(data, item.getDurability());
	}

	@Test
	void enableWritesDefaultsAndWithoutVaultDisables() throws Exception {
		start("");
		assertEquals(new Yaml().load(Main.class.getResourceAsStream("/config.yml")), disk());

		// A second server in another folder with no Vault: /commands produces no message and the
		// plug-in is left disabled.
		server = new Server(new File(folder, "without"), false);
		assertEquals(emptyList(), type("alice /commands"));
		assertFalse(server.getPluginManager().isPluginEnabled(plugin()));
	}

	@Test
	void listAndHelp() throws Exception {
		start("stock: [fly, 'heal:50']");
		assertEquals(asList("Commands in stock:", "fly", "heal"), type("alice /commands list"));
		// "ls" answers just like "list".
		assertEquals(asList("Commands in stock:", "fly", "heal"), type("alice /commands ls"));
		List<String> help = type("alice /commands help");
		// The help text is eight lines with the heading first.
		assertEquals(8, help.size());
		assertEquals("Help for commands:", help.get(0));
	}

	@Test
	void addWritesEntriesThatGetStockReads() throws Exception {
		start("");
		server.run("op bob");
		// bob is an operator from the line above, so add is allowed.
		assertEquals(singletonList("[Commands] Your command has been added to the stock!"), type("bob /commands add jump"));
		type("bob /commands add sit 20");
		type("bob /commands add heal 50 &cHeal Me");
		// The default fly entry stays first and each add appends what was typed joined by colons,
		// e.g. "sit 20" becomes "sit:20".
		assertEquals(asList("fly:250:&aFly", "jump", "sit:20", "heal:50:&cHeal Me"), disk().get("stock"));
		// getStock("") gives commands, costs and titles; jump has no cost and gets 100.0, and
		// entries without a title get a white "<command> for $<cost>" title.
		assertEquals(asList(asList("fly", "jump", "sit", "heal"), asList(250.0, 100.0, 20.0, 50.0),
				asList("&aFly", "\u00a7fjump for $100.0", "\u00a7fsit for $20.0", "&cHeal Me")), plugin().getStock(""));
		// add with no arguments answers with the usage line.
		assertEquals(singletonList("Incorrect usage: /commands add <command cost title>"), type("bob /commands add"));
	}

	@Test
	void reloadReadsConfigEditedOnDisk() throws Exception {
		start("");
		File config = new File(server.getFolder(), "plugins/CommandShop/config.yml");
		// The file is replaced after enable, so "rl" must re-read disk for list to show jump
		// alone.
		Files.write(config.toPath(), "stock: [jump]\n".getBytes(StandardCharsets.UTF_8));
		server.run("op bob");
		type("bob /commands rl");
		assertEquals(asList("Commands in stock:", "jump"), type("bob /commands list"));
	}

	@Test
	void shopShowsOnePanePerEntryAndBoughtOnes() throws Exception {
		// alice already owns heal, so its pane should show as bought.
		start("stock: ['fly:250:&aFly', 'heal:50:&cHeal']\nplayers:\n  alice: [heal]\n");
		type("alice /commands");
		Inventory shop = server.getPlayer("alice").getOpenInventory();
		assertEquals("\u00a76Command Shop", shop.getTitle());
		// Two entries fit in one row of 9 slots.
		assertEquals(9, shop.getSize());
		// Unbought panes carry the entry's translated title and data 14; bought ones read "Bought"
		// with data 5, and slots past the entries stay empty.
		assertPane("\u00a7aFly", 14, shop.getItem(0));
		assertPane("\u00a77Bought", 5, shop.getItem(1));
		assertNull(shop.getItem(2));
	}

	@Test
	void clickBuysAndMarksOrClosesPerCloseOnBuy() throws Exception {
		start("stock: ['fly:250:&aFly', 'heal:50:&cHeal']");
		server.run("money alice 300");
		type("alice /commands");
		// fly costs 250 of the 300 deposited; heal then takes the remaining 50, leaving 0.
		assertEquals(asList("You have successfully bought fly command!", "$250.0 has been taken from your balance!"), type("alice click 0"));
		type("alice click 1");
		assertEquals(0.0, server.getEconomy().getBalance("alice"));
		// Purchases are recorded under the player's name in the order bought.
		assertEquals(asList("fly", "heal"), ((Map<?, ?>) disk().get("players")).get("alice"));
		// The shop stays open after a purchase and its slot 0 is redrawn as bought.
		assertPane("\u00a77Bought", 5, server.getPlayer("alice").getOpenInventory().getItem(0));

		// No stock key here, so the default fly:250 entry applies; with close on buy the inventory
		// is closed after the purchase.
		start("close on buy: true");
		server.run("money alice 250");
		type("alice /commands");
		type("alice click 0");
		assertNull(server.getPlayer("alice").getOpenInventory());
		assertEquals(singletonList("fly"), ((Map<?, ?>) disk().get("players")).get("alice"));

		// Both panes share the title &aFly, yet clicking slot 0 charges only fly's 250 (400 - 250
		// = 150) and records fly alone.
		start("stock: ['fly:250:&aFly', 'speed:100:&aFly']");
		server.run("money alice 400");
		type("alice /commands");
		type("alice click 0");
		assertEquals(150.0, server.getEconomy().getBalance("alice"));
		assertEquals(singletonList("fly"), ((Map<?, ?>) disk().get("players")).get("alice"));
	}

	@Test
	void stockCommandIsBlockedUntilBought() throws Exception {
		start("");
		// Default stock includes fly, so alice is stopped before buying it.
		assertEquals(singletonList("Buy this command in /commands first!"), type("alice /fly"));
		server.run("money alice 250");
		type("alice /commands");
		type("alice click 0");
		// Once bought, the command passes through and the plug-in sends nothing.
		assertEquals(emptyList(), type("alice /fly"));
	}

	@Test
	void getStockFillsMissingPartsAndPicksListsByName() throws Exception {
		// 'b:x' has a non-numeric cost and falls back to the default 7; 'e:1:T:U' has four parts
		// and gets the generated title; 'd:6:&eD' keeps its title untranslated.
		start("default price: 7\nstock: [a, 'b:x', 'c:5', 'd:6:&eD', 'e:1:T:U']");
		List<Object> commands = asList("a", "b", "c", "d", "e");
		List<Object> costs = asList(7.0, 7.0, 5.0, 6.0, 1.0);
		List<Object> titles = asList("\u00a7fa for $7.0", "\u00a7fb for $7.0", "\u00a7fc for $5.0", "&eD", "\u00a7fe for $1.0");
		// The name argument chooses which lists come back: "command" gives all three, "commands"
		// and "CMD" only names (case is ignored), "titlecost" only costs, "Title" only titles.
		assertEquals(asList(commands, costs, titles), plugin().getStock("command"));
		assertEquals(singletonList(commands), plugin().getStock("commands"));
		assertEquals(singletonList(commands), plugin().getStock("CMD"));
		assertEquals(singletonList(costs), plugin().getStock("titlecost"));
		assertEquals(singletonList(titles), plugin().getStock("Title"));
	}

	@Test
	void shopSizeLimitUnknownWordsAndConsole() throws Exception {
		// 54 entries (c0 to c53) fill six rows, the largest shop allowed.
		start("stock: [" + IntStream.range(0, 54).mapToObj(i -> "c" + i).collect(Collectors.joining(", ")) + "]");
		type("alice /commands shop");
		assertEquals(54, server.getPlayer("alice").getOpenInventory().getSize());
		// An unknown subcommand gets the help hint, whatever follows it.
		assertEquals(singletonList("Unknown command! Do /commands help for help"), type("alice /commands foo bar"));
		// The console cannot open the shop.
		assertEquals(singletonList("You must be a player to do this command!"), type("console /commands"));

		// 55 entries exceed the limit: a warning is sent and no inventory opens.
		start("stock: [" + IntStream.range(0, 55).mapToObj(i -> "c" + i).collect(Collectors.joining(", ")) + "]");
		assertEquals(singletonList("Warning the config has to many commands! Please use 54 or less!"), type("alice /commands"));
		assertNull(server.getPlayer("alice").getOpenInventory());
	}

	@Test
	void onlyOperatorsAddAndReload() throws Exception {
		start("");
		// bob is not an operator; the permission check comes before the usage check, so even a
		// bare add is refused with the permission message.
		assertEquals(singletonList("You do not have permission to do this command! (commands.add)"), type("bob /commands add jump 5"));
		assertEquals(singletonList("You do not have permission to do this command! (commands.add)"), type("bob /commands add"));
		assertEquals(singletonList("You do not have permission to do this command! (commands.reload)"), type("bob /commands reload"));
		// Refused adds leave the stock on disk unchanged.
		assertEquals(singletonList("fly:250:&aFly"), disk().get("stock"));
	}

	@Test
	void failedAndRepeatedPurchasesChargeNothing() throws Exception {
		start("");
		server.run("money alice 100");
		type("alice /commands");
		// 100 is below fly's 250: the purchase fails, the shop closes, the balance stays 100 and
		// no players section is written.
		assertEquals(singletonList("Insufficient funds!"), type("alice click 0"));
		assertNull(server.getPlayer("alice").getOpenInventory());
		assertEquals(100.0, server.getEconomy().getBalance("alice"));
		assertNull(disk().get("players"));

		// 100 + 150 = 250, so this purchase empties the balance and a second click is refused
		// without charging.
		server.run("money alice 150");
		type("alice /commands");
		type("alice click 0");
		assertEquals(singletonList("You have already bought this command!"), type("alice click 0"));
		assertEquals(0.0, server.getEconomy().getBalance("alice"));
	}

	@Test
	void blockingIgnoresCaseAndPrefixAndHonoursOpOverride() throws Exception {
		start("");
		// Case, a "plugin:" prefix and arguments after the command do not get past the block.
		assertEquals(singletonList("Buy this command in /commands first!"), type("alice /Plugin:Fly now"));
		server.run("op alice");
		// By default operators may run stock commands without buying them.
		assertEquals(emptyList(), type("alice /fly"));

		// With op override off, operators are blocked like anyone else.
		start("op override: false");
		server.run("op alice");
		assertEquals(singletonList("Buy this command in /commands first!"), type("alice /fly"));
	}
}
