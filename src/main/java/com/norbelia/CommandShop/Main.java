/*
 * Enables the plugin only when a Vault economy provider is registered, then registers the shop
 * command executor, two event listeners, the default config and five permissions. The economy
 * provider is kept in the shared static econ field. getStock turns the config's "stock" string
 * list into parallel lists of commands, costs and display titles, which other classes such as
 * Commands read by list position.
 */
package com.norbelia.CommandShop;

import com.norbelia.CommandShop.commands.Commands;
import com.norbelia.CommandShop.events.Inventory.InventoryClick;
import com.norbelia.CommandShop.events.player.PlayerCommandEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.ChatColor;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	/**
	 * These initializers run when the plugin object is constructed, before onEnable.
	 */
	PluginDescriptionFile pdf = this.getDescription();
	PluginManager pm = this.getServer().getPluginManager();
	Logger log = this.getLogger();
	/**
	 * Stays null until setupEconomy succeeds, and stays null if it fails.
	 */
	public static Economy econ = null;

	public void onEnable(){
		// The early return keeps commands and listeners unregistered when no economy is available.
		if(!setupEconomy()){
			log.severe(String.format("[%s] - Disabled due to not Vault dependency found!", this.pdf.getName()));
			this.pm.disablePlugin(this);
			return;	
		}
		registerCommands();
		registerEvents();
		registerConfig();
		registerPermissions();
	}
	
	
	/**
	 * Returns true only when all three hold: the Vault plugin is loaded, an Economy service
	 * registration exists, and that registration's provider is non-null.
	 */
	private boolean setupEconomy(){
		if(this.pm.getPlugin("Vault") == null){
			return false;
		}
		RegisteredServiceProvider<Economy> rsp = this.getServer().getServicesManager().getRegistration(Economy.class);
		if(rsp == null){
			return false;
		}
		econ = rsp.getProvider();
		if(econ != null){
			return true;
		}
		return false;
		
		
	}

	

	private void registerCommands() {
		// Needs a command named "commands" in the plugin description, because getCommand looks it
		// up by that name.
		this.getCommand("commands").setExecutor(new Commands(this));		
	}
	
	private void registerEvents(){
		this.pm.registerEvents(new InventoryClick(this), this);
		this.pm.registerEvents(new PlayerCommandEvent(this), this);
	}
	
	private void registerConfig(){
		// Copies bundled default values into the loaded config and saves them, so keys such as
		// "delimiter" and "default price" exist on first run.
		this.getConfig().options().copyDefaults(true);
		this.saveConfig();
	}
		
	private void registerPermissions() {
		// list, help and use default to everyone; add and reload default to operators.
		Permission listPerm = new Permission("commands.list", PermissionDefault.TRUE);
		Permission helpPerm = new Permission("commands.help", PermissionDefault.TRUE);
		Permission addPerm = new Permission("commands.add", PermissionDefault.OP);
		Permission reloadPerm = new Permission("commands.reload", PermissionDefault.OP);
		Permission usePerm = new Permission("commands.use", PermissionDefault.TRUE);
		
		this.pm.addPermission(listPerm);
		this.pm.addPermission(helpPerm);
		this.pm.addPermission(addPerm);
		this.pm.addPermission(reloadPerm);
		this.pm.addPermission(usePerm);

	}
	
	/**
	 * Each stock entry adds exactly one element to each of the three lists, so index i refers to
	 * the same entry in all of them. With delimiter ";", "fly;500;&aFly" gives "fly", 500.0 and
	 * "&aFly". A plain "fly" gives the default price and a generated title.
	 */
	public List<List> getStock(String stockName){
		List<String> stock = this.getConfig().getStringList("stock");
		List<String> commands = new ArrayList<>();
		List<Double> costs = new ArrayList<>();
		List<String> titles = new ArrayList<>();
		List<List> pack = new ArrayList<>();
		
		double defaultCost = Double.parseDouble(this.getConfig().getString("default price"));
		String del = this.getConfig().getString("delimiter");
		
		stock.forEach(i -> {
			// String.split treats the delimiter as a regular expression.
			String[] stockInfo = i.split(del);
			String unlockCommand = stockInfo[0];
			double cost;
			
			commands.add(unlockCommand);
			
			if(stockInfo.length >= 2){
				try{
					cost = Double.parseDouble(stockInfo[1]);
					costs.add(cost);
				}catch(Exception e){
					cost = defaultCost;
					costs.add(cost);
				}		
			}else{
				costs.add(defaultCost);
				cost = defaultCost;
			}
			// Only exactly three parts use the given title. Four or more parts, for example a
			// title that contains the delimiter, get the generated title.
			if(stockInfo.length == 3){
				titles.add(stockInfo[2]);
			}else{
				titles.add(ChatColor.WHITE + unlockCommand + " for $" + cost);
			}
			
		});
		
		// stockName picks which lists are returned; anything unmatched returns commands, costs and titles
		if(stockName.equalsIgnoreCase("commands") || stockName.equalsIgnoreCase("cmd")){
			pack.add(commands);
		}else{
			// This is a substring test, so "costs" or "cost list" also selects costs.
			if(stockName.toLowerCase().contains("cost")){
				pack.add(costs);
			}else if(stockName.toLowerCase().contains("title")){
				pack.add(titles);
			}else{
				pack.add(commands);
				pack.add(costs);
				pack.add(titles);
			}
		}
		
		return pack;
	}
}
