/*
 * Plugin entry point that registers the stats command and the death listener, and holds one shared
 * YAML store of per-player totals keyed by player name. Every set, add and remove helper changes
 * the in-memory config and then rewrites the whole file, while the getters read counts straight
 * from memory.
 */
package de.Belsara;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
	/**
	 * Resolved against the server's working directory; cfg is parsed from it when the class loads,
	 * before onEnable runs.
	 */
	public static File file = new File("plugins//Stats//Stats.yml");
	public static FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);



	@Override
	public void onEnable() {      
		// Loaded before the listener is registered, so death updates start from the stored totals.
		loadConfig();
		getCommand("stats").setExecutor(new Stats());
		Bukkit.getPluginManager().registerEvents(new Death(), this);
		Bukkit.getConsoleSender().sendMessage("§c§m===========================================");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§c§LEntwickler §8: §aExampleDev");
		Bukkit.getConsoleSender().sendMessage("§c§lVersion §8: §aBeta 1.0");
		Bukkit.getConsoleSender().sendMessage("§c§lBukkit Version §8: §a1.8 - 1.8.9");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§c§m===========================================");
	}

	@Override
	public void onDisable() {
		Bukkit.getConsoleSender().sendMessage("§c§m===========================================");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§c§LEntwickler §8: §aExampleDev");
		Bukkit.getConsoleSender().sendMessage("§c§lVersion §8: §aBeta 1.0");
		Bukkit.getConsoleSender().sendMessage("§c§lBukkit Version §8: §a1.8 - 1.8.9");
		Bukkit.getConsoleSender().sendMessage("");
		Bukkit.getConsoleSender().sendMessage("§c§m===========================================");
	}

	/**
	 * Failures are only printed, so a failed write leaves memory and disk apart until the next
	 * successful save.
	 */
	public static void saveCfg() {
		try {
			cfg.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void setKills(String name, int amount) {
		cfg.set(name + ".Kills", amount);
		saveCfg();
	}
	
	public static void setCoins(String name, int amount) {
		cfg.set(name + ".Coins", amount);
		saveCfg();
	}
	
	public static void addCoins(String name, int amount) {
	// A missing key reads as 0, so adding 5 for a new name stores 5.
	cfg.set(name + ".Coins", getCoins(name) + amount);
	saveCfg();
	}
	
	public static Integer getCoins(String name) {
		return cfg.getInt(name +".Coins");
	}
	
	/**
	 * No lower bound is applied: a balance of 2 minus 3 becomes -1.
	 */
	public static void removeCoins(String name, int amount) {
		cfg.set(name + ".Coins", getCoins(name) - amount);
		saveCfg();
	}
	
	public static void addKills(String name, int amount) {
		cfg.set(name + ".Kills", getKills(name) + amount);
		saveCfg();
	}
	
	public static void removeKills(String name, int amount) {
		cfg.set(name + ".Kills", getKills(name) - amount);
		saveCfg();
	}
	
	public static Integer getKills(String name) {
		return cfg.getInt(name +".Kills");
	}
	
	
	public static void setDeaths(String name, int amount) {
		cfg.set(name + ".Deaths", amount);
		saveCfg();
	}
	
	public static void addDeaths(String name, int amount) {
		cfg.set(name + ".Deaths", getDeaths(name) + amount);
		saveCfg();
	}
	
	public static void removeDeaths(String name, int amount) {
		cfg.set(name + ".Deaths", getDeaths(name) - amount);
		saveCfg();
	}
	
	public static Integer getDeaths(String name) {
		return cfg.getInt(name +".Deaths");
	}
	
	/**
	 * Each top-level key is a player name, and the list is ranked by kills, most kills first.
	 */
	public static List<String> getTopList() {
		List<String> list = new ArrayList<String>();
		List<String> names = new ArrayList<String>(cfg.getKeys(false));
		// Sorted by kills, highest first: names with 4, 9 and 0 kills come out as 9, 4, 0.
		Collections.sort(names, (a, b) -> getKills(b).compareTo(getKills(a)));
		for (String name : names) {
			list.add("§3" + name + " §a§3§lKills: §e" + Main.getKills(name) + " §c§lDeaths§8: §e" + Main.getDeaths(name));
		}
		return list;
	}
	
	/**
	 * Sends death a row of hearts for p's health, one heart per 2 points, red for health held and
	 * gray for health lost. At 7 of 20, three red hearts and a half heart come first, then the
	 * gray loop runs while i < 10 - 3.5 - 1 = 5.5, giving 6 gray and ten symbols in all. At 8 of
	 * 20, four red hearts are followed by five gray from the loop plus one more because health is
	 * below max.
	 */
	public static void Heal (Player p, Player death) {
		String kLife = "";
		if (p.getHealth() % 2 != 0) {
			for (int i =0; i < ((p.getHealth() -1)/2); i++) {
				kLife = kLife +"§c❤";
			} kLife = kLife + "§c❥";
		} else {
			for (int i = 0; i < ((p.getHealth())/2); i++) {
				kLife = kLife + "§c❤";
			}
		}
		if (p.getHealth() % 2 != 0) {
			for (int i = 0; i < (((p.getMaxHealth())/2)-(p.getHealth()/2) -1); i++) {
				kLife = kLife +"§7❤";
			}
		} else {
			for (int i = 0; i < (((p.getMaxHealth())/2)-(p.getHealth()/2) -1); i++) {
				kLife = kLife + "§7❤";
			}
			if (p.getHealth() != p.getMaxHealth()) {
			kLife = kLife + "§7❤";
			}
		}
		death.sendMessage("§a§lLeben §7von "+p.getDisplayName()+"§8: "+kLife);
	}
	
	public static void loadConfig() {
	// A missing file gets defaults copied in and is written out; an existing file is reloaded, and
	// read or parse errors are logged.
	if (!file.exists()) {
					cfg.options().copyDefaults(true);
					save();
				} else {
					try {
						cfg.load(file);
					} catch (IOException | InvalidConfigurationException ex) {
						Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, ex);
					}
			}
	}

	/**
	 * Same write as saveCfg, but failures go to the logger at SEVERE.
	 */
	public static void save() {
		try {
			cfg.save(file);
		} catch (IOException e) {
			Logger.getLogger(Main.class.getName()).log(Level.SEVERE, null, e);
		}
	}
	}
