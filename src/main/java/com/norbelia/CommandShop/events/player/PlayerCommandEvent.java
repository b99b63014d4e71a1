/*
 * Blocks chat commands that are sold in the shop until the player has bought them. The typed
 * command and every stored entry both pass through normalizeCommand, so letter case, a leading
 * slash and a prefix before a colon do not affect matching. Sold commands come from getStock, and
 * unlocked ones come from the players.<name> list written on purchase.
 */
package com.norbelia.CommandShop.events.player;

import com.norbelia.CommandShop.Main;

import java.util.List;
import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class PlayerCommandEvent implements Listener{

    private Main plugin;

    public PlayerCommandEvent(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerCommandEvent(PlayerCommandPreprocessEvent event){

        //Getting commands
        List<List> pack = plugin.getStock("command");
        List<String> commands = pack.get(0);

        //Getting player
        Player player = event.getPlayer();

        //Getting command sent in chat
        String commandString = event.getMessage();
        String commandArray[] = commandString.split(" ");
        // Only the first word is checked; for example, "/Essentials:Fly on" becomes "fly".
        String command = normalizeCommand(commandArray[0]);

        //Getting required values
        String buyMessage = ChatColor.translateAlternateColorCodes('&',plugin.getConfig().getString("command message"));
        boolean opOverride = plugin.getConfig().getBoolean("op override");
        List<String> unlockedCommands = plugin.getConfig().getStringList("players." + player.getName());

        if (containsCommand(commands, command) && !containsCommand(unlockedCommands, command)){

            // Operators get through only when op override is on; every other player sees the buy
            // message and the command is cancelled.
            if (!(player.isOp() && opOverride)) {
                player.sendMessage(buyMessage);
                event.setCancelled(true);
            }
        }
    }

    private static boolean containsCommand(List<String> list, String command) {
        for (String entry : list) {
            // Null entries are skipped instead of being normalised.
            if (entry != null && normalizeCommand(entry).equals(command)) {
                return true;
            }
        }
        return false;
    }

    private static String normalizeCommand(String cmd) {
        String s = cmd.trim().toLowerCase(Locale.ROOT);
        if (s.startsWith("/")) {
            s = s.substring(1);
        }
        // Text after the first colon is kept, dropping a prefix such as "plugin:".
        int colon = s.indexOf(':');
        if (colon >= 0) {
            s = s.substring(colon + 1);
        }
        return s;
    }
}
