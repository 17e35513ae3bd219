/*
 * Keeps kill, death and coin totals per player name as players die, and zeroes the totals of
 * players joining for the first time.
 */
package de.Belsara;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;

public class Death implements Listener{

		@EventHandler
		public void onDeath(PlayerDeathEvent e) {
			Player p = e.getEntity().getPlayer();
			Player k = e.getEntity().getKiller();
			if (p instanceof Player) {
				// With a player killer, the killer gains a kill and 5 coins and the death message
				// is hidden; otherwise only the victim loses a death's worth.
				if (k instanceof Player) {
					Main.addDeaths(p.getName(), 1);
					Main.addKills(k.getName(), 1);
					Main.addCoins(k.getName(), 5);
					Main.removeCoins(p.getName(), 3);
					e.setDeathMessage(null);
				} else {
					Main.addDeaths(p.getName(), 1);
					Main.removeCoins(p.getName(), 3);
				}
			}
		}
	
		@EventHandler
		public void onJoin(PlayerJoinEvent e) {
			Player p = e.getPlayer();
			if (!p.hasPlayedBefore()) {
				// These values are set in memory only and reach disk at the next save.
				Main.cfg.set(p.getName()+".Kills", 0);
				Main.cfg.set(p.getName()+".Coins", 0);
				Main.cfg.set(p.getName()+".Deaths", 0);
			}
		}
	}
