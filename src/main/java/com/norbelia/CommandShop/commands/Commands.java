/*
 * Handles /commands for players only. "list", "help", "reload" and "add" are subcommands; no
 * argument, or an unrecognised single one, opens an inventory of stained glass panes with one per
 * stock entry. Stock comes from Main.getStock, and owned commands come from the config list
 * "players.<name>". The add subcommand appends a delimiter-joined entry to the config's "stock"
 * list and saves it.
 */
package com.norbelia.CommandShop.commands;

import com.norbelia.CommandShop.Main;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Commands implements CommandExecutor {

	private Main plugin;
	public Commands(Main plugin) {
		this.plugin = plugin;
	}

	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		if(!(sender instanceof Player)){
			sender.sendMessage("You must be a player to do this command!");
			return true;
		}
		
		
		
		
		
		Player player = (Player) sender;
		// An empty name falls to getStock's final branch, so index 0 holds commands, 1 costs and 2
		// titles.
		List<List> pack = this.plugin.getStock("");
		List<String> commands = pack.get(0);
		
		
		
		// A single argument that matches none of these branches falls through to opening the shop.
		if(args.length == 1){
			if(args[0].equalsIgnoreCase("list") || args[0].equalsIgnoreCase("ls")){
				if(!player.hasPermission("commands.list")){
					player.sendMessage(ChatColor.RED + "You do not have permission to do this command! (commands.list)");
					return true;
				}else{
					player.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "" + ChatColor.UNDERLINE + "Commands in stock:");
					commands.forEach(i -> {
						player.sendMessage(ChatColor.AQUA + i);
					});
					return true;
				}
			}else if(args[0].equalsIgnoreCase("help")){
				if(!player.hasPermission("commands.help")){
					player.sendMessage(ChatColor.RED + "You do not have permission to do this command! (commands.help)");
					return true;
				}else{
					player.sendMessage(ChatColor.GOLD + "" + ChatColor.BOLD + "" + ChatColor.UNDERLINE + "Help for commands:");
					player.sendMessage("");
					player.sendMessage( ChatColor.GREEN + "" + ChatColor.BOLD + "/commands " + ChatColor.AQUA + "- Opens command shop GUI");
					player.sendMessage( ChatColor.GREEN + "" + ChatColor.BOLD + "/commands list " + ChatColor.AQUA + "- Lists all the commands in the shop");
					player.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "    - /commands ls " + ChatColor.AQUA + "- Lists all the commands in the shop");
					player.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "/commands reload " + ChatColor.AQUA + "- Reloads the config file!");
					player.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "    -/commands rl " + ChatColor.AQUA + "- Reloads the config file!");
					player.sendMessage(ChatColor.GREEN + "" + ChatColor.BOLD + "/commands add <command cost title>" + ChatColor.AQUA + " - Adds command to the command shop!");
					return true;
				}
			}else if(args[0].equalsIgnoreCase("reload") || args[0].equalsIgnoreCase("rl")){
				if(!player.hasPermission("commands.reload")){
					player.sendMessage(ChatColor.RED + "You do not have permission to do this command! (commands.reload)");
					return true;
				}else{
					this.plugin.getLogger().info("Reloading config...");
					player.sendMessage(ChatColor.RED+ "" + ChatColor.BOLD + "[Commands]" + ChatColor.RESET + "" + ChatColor.GREEN + " Reloading config...");
					// The config is reread from disk first, then written back.
					this.plugin.reloadConfig();
					this.plugin.saveConfig();
					this.plugin.getLogger().info("Your config has been reloaded!");
					player.sendMessage(ChatColor.RED+ "" + ChatColor.BOLD + "[Commands]" + ChatColor.RESET +"" + ChatColor.GREEN + " Your config has been reloaded!");
					return true;
				}
			}else if(args[0].equalsIgnoreCase("add")){
				if(!player.hasPermission("commands.add")){
					player.sendMessage(ChatColor.RED + "You do not have permission to do this command! (commands.add)");
					return true;
				}else{
					player.sendMessage(ChatColor.RED + "Incorrect usage: /commands add <command cost title>");
					return true;
				}
			}
		}else if(args.length >= 2){
			if(args[0].equalsIgnoreCase("add")){
				if(!player.hasPermission("commands.add")){
					player.sendMessage(ChatColor.RED + "You do not have permission to do this command! (commands.add)");
					return true;
				}else{
					FileConfiguration config = this.plugin.getConfig();
					String del = config.getString("delimiter");
					String stockItem = null;
					String croppedStockItem = null;
					String addCommand = args[1];
					
					// With delimiter ";", "add fly 500 Super Flight" joins the title words as
					// "Super Flight ", builds "fly;500;Super Flight ", and the cropped version
					// drops the trailing space. With only a command and a cost, getStock later
					// generates the title.
					if(args.length == 2){
						croppedStockItem = addCommand;
					}else if(args.length == 3){
						croppedStockItem = addCommand + del + args[2]; 
					}else if(args.length >= 4){
						String[] title = Arrays.copyOfRange(args, 3, args.length);
						String titleAdd = "";
						for(String i : title){
							titleAdd += i + " ";
						}
						stockItem = addCommand + del + args[2] + del + titleAdd;
						croppedStockItem = stockItem.substring(0, stockItem.length()-1);
					}
					// The new entry is appended to the "stock" list and the config is saved.
					List<String> stock = (List<String>) config.getList("stock");
					stock.add(croppedStockItem);
					this.plugin.saveConfig();
					
					player.sendMessage(ChatColor.RED + "" + ChatColor.BOLD + "[Commands]" + ChatColor.RESET + "" + ChatColor.GREEN + " Your command has been added to the stock!");
					return true;
				}
			}else{
				player.sendMessage(ChatColor.RED + "Unknown command! Do /commands help for help");
				return true;
			}
		}
		
		// Only the last iteration counts, so inventorySize ends up as
		// getInventorySize(commands.size()). With no stock entries it stays 0.
		int inventorySize = 0;
		//Creates the inventory
		for(int i = 1; i <= commands.size(); i++){
			inventorySize = this.getInventorySize(i);
		} 
		
		// This only happens with more than 54 entries, since getInventorySize returns 54 or less up
		// to that point.
		if(inventorySize > 54){
			player.sendMessage(ChatColor.RED + "Warning the config has to many commands! Please use 54 or less!");
			return true;
		}
		
		// '&' colour codes in the configured title become chat colours.
		String invTitle = ChatColor.translateAlternateColorCodes('&', this.plugin.getConfig().getString("inventory title"));
		Inventory inv = Bukkit.createInventory(null, inventorySize, invTitle);
		
		List<String> titles = pack.get(2);
		List<String> unlockedCommands = this.plugin.getConfig().getStringList("players." + player.getName());
		List<Integer> foundIndex = new ArrayList<Integer>();
		List<String> foundTitles = new ArrayList<String>();
		
		// This permission is checked only after the inventory is built, and the method returns
		// before opening it.
		if(!player.hasPermission("commands.use")){
			player.sendMessage(ChatColor.RED + "You do not have permission to do that command! (commands.use)");
			return true;
		}

		String boughtTitle = this.plugin.getConfig().getString("bought title");
		int lockedDataType = this.plugin.getConfig().getInt("locked data type");
		int unlockedDataType = this.plugin.getConfig().getInt("unlocked data type");
		int stockIndex = 0;
		
		// Records the stock index of each command the player owns; a command listed twice under
		// the player adds its index twice.
		for(String i : commands){
			for(String j : unlockedCommands){
				if(i.equals(j)){
					foundIndex.add(stockIndex);
				}
			}
			stockIndex++;
		}
		
		for(int i : foundIndex){
			foundTitles.add(titles.get(i));
		}
		
		int slot = 0;
		// Slots follow stock order. Ownership is matched by title, so every entry sharing a title
		// with an owned entry also shows as bought.
		for(String i : titles){
			if(!foundTitles.contains(i)){
				// The configured number, cast to byte, is used as the pane's data value.
				inv.setItem(slot, nameItem(new ItemStack(Material.STAINED_GLASS_PANE, 1, (byte) lockedDataType), ChatColor.translateAlternateColorCodes('&', i)));
			}else{
				inv.setItem(slot, nameItem(new ItemStack(Material.STAINED_GLASS_PANE, 1, (byte) unlockedDataType), ChatColor.translateAlternateColorCodes('&', boughtTitle)));
			}
			slot++;
		}
		
		player.openInventory(inv);
		
		return true;
	}

	
	/**
	 * Sets the display name on the given stack and returns that same stack.
	 */
	public static ItemStack nameItem(ItemStack item, String name){
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return item;
	}

	/**
	 * Rounds up to a multiple of nine, the size of one chest row: 10 becomes 18 and 54 stays 54.
	 * Values of 0 or less give 9. Counts above 54 give 63, 72 or 81, which onCommand rejects with
	 * a warning.
	 */
	public int getInventorySize(int itemAmount){
		if(itemAmount <= 9){
			return 9;
		}else if(itemAmount <= 18){
			return 18;
		}else if(itemAmount <= 27){
			return 27;
		}else if(itemAmount <= 36){
			return 36;
		}else if(itemAmount <= 45){
			return 45;
		}else if(itemAmount <= 54){
			return 54;
		}else if(itemAmount <= 63){
			return 63;
		}else if(itemAmount <= 72){
			return 72;
		}else{
			return 81;
		}
		
	}

	
}
