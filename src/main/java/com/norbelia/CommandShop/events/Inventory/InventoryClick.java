/*
 * Handles clicks in the shop inventory, recognised by its configured title, and turns a click on a
 * stock item into a purchase. The clicked item's display name is matched against the stock titles
 * from getStock, and the same position in the parallel cost and command lists gives the price and
 * the command. A successful Vault withdrawal records the command under players.<name> in the
 * config, the list the command listener reads to let that command through. Clicks on an item
 * carrying the bought title only send the configured bought message.
 */
package com.norbelia.CommandShop.events.Inventory;

import com.norbelia.CommandShop.Main;
import com.norbelia.CommandShop.commands.Commands;

import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClick implements Listener{

        private Main plugin;

        public InventoryClick(Main plugin){
            this.plugin = plugin;
        }

        @EventHandler
        public void onInventoryClick(InventoryClickEvent event){

            // Non-player clickers get a message and the handler returns without cancelling the
            // event.
            if (!(event.getWhoClicked() instanceof Player)){
                event.getWhoClicked().sendMessage("You must be a player to buy this command!");
                return;
            }

            //Getting inventory title
            String invTitle = ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("inventory title"));

            //Getting inventory
            Inventory inv = event.getInventory();

            //Checking if inventory title equals commandshop title
            if (!inv.getTitle().equals(invTitle)){
                // Any inventory with a different title is left alone, so ordinary inventory clicks
                // behave normally.
                return;
            }

            Player player = (Player) event.getWhoClicked();
            ItemStack clickedItem = event.getCurrentItem();

            if (clickedItem == null){
                return;
            }
            if(clickedItem.getType() == Material.AIR){
                return;
            }
            // An item without a custom display name cannot match any stock title, so it is
            // skipped.
            if (clickedItem.getItemMeta().getDisplayName() == null){
                return;
            }

            //Getting required values
            List<List> pack = plugin.getStock("");
            // The code reads the stock as three parallel lists: index 0 holds commands, 1 holds
            // costs and 2 holds titles, and entry i of each describes the same shop item.
            List<String> title = pack.get(2);
            List<Double> cost = pack.get(1);
            List<String> commands = pack.get(0);
            String boughtTitle = plugin.getConfig().getString("bought title");
            boolean closeOnBuy = plugin.getConfig().getBoolean("close on buy");
            int unlockedDataType = plugin.getConfig().getInt("unlocked data type");

            // counter is the index of the current title, so price and command come from the same
            // row; for example, a match on the third title reads cost.get(2) and commands.get(2).
            int counter = 0;
            // A name equal to the bought title is never treated as a purchase, so a slot already
            // replaced by the bought pane cannot be charged again.
            for(String stockTitle: title){
                //Checking if selected item name matches title in stock
                if (clickedItem.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&',stockTitle))
                        && !clickedItem.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&',boughtTitle))){

                     //Getting cost and commands
                     double price = cost.get(counter);
                     String cmd = commands.get(counter);

                     // The single-element list is used only when the player has no entry yet.
                     List<String> commandList = new ArrayList<String>();
                     commandList.add(cmd);

                     //Trying to take the price from the player
                    EconomyResponse response = Main.econ.withdrawPlayer(player.getName(),price);
                    // Nothing is recorded or changed in the inventory unless the withdrawal
                    // succeeds.
                    if (response.transactionSuccess()){

                        FileConfiguration config = plugin.getConfig();

                        // A first purchase creates the players.<name> list and later purchases add
                        // to it; both paths save the config so the unlock persists.
                        if (!config.contains("players." + player.getName())){
                            config.set("players." + player.getName(), commandList);
                            plugin.saveConfig();
                        }else {
                            config.getList("players." + player.getName()).add(cmd);

                            plugin.saveConfig();
                        }

                        player.sendMessage(ChatColor.GREEN + "You have successfully bought " + ChatColor.RED + cmd + ChatColor.GREEN + " command!");
                        player.sendMessage(ChatColor.RED + "$" + price + ChatColor.GREEN + " has been taken from your balance!");
                        // With close on buy off, the slot gets a glass pane coloured by unlocked
                        // data type and named with the bought title, so later clicks on it reach
                        // the bought branch.
                        if (!closeOnBuy) {
                            inv.setItem(event.getSlot(),Commands.nameItem(new ItemStack(Material.STAINED_GLASS_PANE,1,(byte) unlockedDataType),ChatColor.translateAlternateColorCodes('&',boughtTitle)));
                        }else {
                            player.closeInventory();
                        }
                        // Cancelling stops the clicked item from being taken out of the shop
                        // inventory.
                        event.setCancelled(true);
                        return;
                    }else {
                        player.sendMessage(ChatColor.RED + "Insufficient funds!");
                        event.setCancelled(true);
                        // A failed withdrawal closes the shop and records nothing.
                        player.closeInventory();
                        return;
                    }
                }else if (clickedItem.getItemMeta().getDisplayName().equals(ChatColor.translateAlternateColorCodes('&',boughtTitle))){
                    //Getting bought message
                    String boughtMessage = plugin.getConfig().getString("bought message");

                    //Sending bought message
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&',boughtMessage));
                    // A bought-title name fails the first test and matches here on the first
                    // title, so the handler returns before any other stock row is checked.
                    event.setCancelled(true);
                    return;
                }
                // This is reached only when neither branch matched; if no title matches at all,
                // the loop ends and the click is not cancelled.
                counter++;
            }
        }
}
