/*
 * Handles the stats command: no argument shows the sender's own kills and deaths, one name shows
 * that player's, and more arguments print usage.
 */
package de.Belsara;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Stats implements CommandExecutor{
	@Override
	public boolean onCommand(CommandSender s, Command cmd, String label, String[] args) {
		// The sender must be a player for this cast to succeed.
		Player p = ((Player)s);
		if (args.length == 0) {
			p.sendMessage("§c§m===========================================");
		p.sendMessage("");
		p.sendMessage("§6§lStats §7von "+p.getDisplayName());
		p.sendMessage("");
		p.sendMessage("§a§lKills §8» §c"+Main.getKills(p.getName()));
		p.sendMessage("§c§lTode §8» §c"+Main.getDeaths(p.getName()));
		p.sendMessage("");
		p.sendMessage("§c§m===========================================");
		} else {
		if (args.length == 1) {
			// Bukkit.getPlayer matches only online players, so an offline name gets the
			// never-played message.
			Player t = Bukkit.getPlayer(args[0]);
		if (t != null && t.hasPlayedBefore()) {
			p.sendMessage("§c§m===========================================");
			p.sendMessage("");
			p.sendMessage("§6§lStats §7von "+t.getDisplayName());
			p.sendMessage("");
			p.sendMessage("§a§lKills §8» §c"+Main.getKills(t.getName()));
			p.sendMessage("§c§lTode §8» §c"+Main.getDeaths(t.getName()));
			p.sendMessage("");
			p.sendMessage("§c§m===========================================");
			} else {
				p.sendMessage("§aStats §8» §cDer Spieler war noch nie auf dem Server");
			}
		}else {
			// Two or more arguments reach this branch.
			p.sendMessage("§aStats §8» §cBitte benutze §8/§aStats §7<§aName§7>");
		}
		}
		// Returning true stops Bukkit from echoing the command's usage text.
		return true;
	}

}
