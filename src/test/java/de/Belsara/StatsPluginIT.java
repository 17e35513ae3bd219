/*
 * Loads the built plug-in jar through Bukkit's real plugin manager, loader and command map, all
 * backed by a mocked Server. It then fires death and join events and dispatches the stats command.
 * Results are read back from Stats.yml on disk and from the messages sent to the mocked players
 * and console. The server, the plug-in and the file are shared by every test, so each test uses
 * player names of its own. Enabling happens once before all tests, and disabling is ordered after
 * every other test.
 */
package de.Belsara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Loads target/Stats.jar with Bukkit's own plugin manager, loader and command map, as a server does.
 * Runs in target/server, where the plug-in keeps plugins/Stats/Stats.yml.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StatsPluginIT {
	/**
	 * The path is relative, so it resolves against the working directory the tests run in.
	 */
	static final File STATS_YML = new File("plugins/Stats/Stats.yml");
	static Server server = mock(Server.class);
	static ConsoleCommandSender console = mock(ConsoleCommandSender.class);
	/**
	 * A real command map and plugin manager let command registration, dispatch and event delivery
	 * run through Bukkit's own code.
	 */
	static SimpleCommandMap commandMap = new SimpleCommandMap(server);
	static SimplePluginManager pluginManager = new SimplePluginManager(server, commandMap);
	static Plugin plugin;

	@BeforeAll
	static void enable() throws Exception {
		// Removing a leftover file lets the enable test prove the plug-in created it, and starts
		// every counter empty.
		STATS_YML.delete();
		when(server.getLogger()).thenReturn(Logger.getLogger("Server"));
		when(server.getPluginManager()).thenReturn(pluginManager);
		when(server.getConsoleSender()).thenReturn(console);
		when(server.getScheduler()).thenReturn(mock(BukkitScheduler.class));
		when(server.getServicesManager()).thenReturn(mock(ServicesManager.class));
		when(server.getMessenger()).thenReturn(mock(Messenger.class));
		// Command lookups are answered from the real map, so the plug-in finds the command
		// registered while it loads. The cast assumes that command is a PluginCommand.
		when(server.getPluginCommand(anyString()))
				.thenAnswer(i -> (PluginCommand) commandMap.getCommand(i.getArgument(0)));
		// Bukkit accepts a server only once per JVM, so this setup runs once for the whole class.
		Bukkit.setServer(server);
		// The JavaPluginLoader must be registered before loadPlugin so that a .jar file has a
		// loader to accept it.
		pluginManager.registerInterface(JavaPluginLoader.class);
		// The jar path comes from the plugin.jar system property. If that property is unset, new
		// File(null) throws a NullPointerException.
		plugin = pluginManager.loadPlugin(new File(System.getProperty("plugin.jar")));
		pluginManager.enablePlugin(plugin);
	}

	static Player player(String name, boolean playedBefore) {
		Player p = mock(Player.class);
		when(p.getName()).thenReturn(name);
		when(p.getDisplayName()).thenReturn(name);
		when(p.getPlayer()).thenReturn(p);
		when(p.hasPlayedBefore()).thenReturn(playedBefore);
		// Only names created here resolve through server.getPlayer. Any other name gets the mock's
		// default null.
		when(server.getPlayer(name)).thenReturn(p);
		return p;
	}

	static PlayerDeathEvent die(Player victim, Player killer) {
		// A null killer models a death with no player killer. The event is delivered synchronously
		// and returned, so its death message can be inspected afterwards.
		when(victim.getKiller()).thenReturn(killer);
		PlayerDeathEvent event = new PlayerDeathEvent(victim, new ArrayList<>(), 0, victim.getName() + " died");
		pluginManager.callEvent(event);
		return event;
	}

	/** A counter as saved in Stats.yml, -99 where the file has none. */
	static int saved(String key) {
		// Each call rereads the file, so only what the plug-in has saved is seen.
		return YamlConfiguration.loadConfiguration(STATS_YML).getInt(key, -99);
	}

	static void verifyBanner(int times) {
		// The console mock is never reset, so counts add up over the run: 1 after enable and 2
		// after disable.
		verify(console, times(times)).sendMessage("§c§LEntwickler §8: §aExampleDev");
		verify(console, times(times)).sendMessage("§c§lVersion §8: §aBeta 1.0");
		verify(console, times(times)).sendMessage("§c§lBukkit Version §8: §a1.8 - 1.8.9");
	}

	@Test
	void enableShowsBannerAndCreatesStatsYml() {
		assertTrue(plugin.isEnabled());
		verifyBanner(1);
		assertTrue(STATS_YML.isFile());
	}

	@Test
	void killPaysKillerAndChargesVictim() {
		Player anna = player("Anna", true);
		Player ben = player("Ben", true);
		PlayerDeathEvent event = die(ben, anna);

		// Ben, the victim, loses 3 coins and gains a death but gets no Kills key. Anna, the
		// killer, gains a kill and 5 coins. The death message is cleared to null.
		assertEquals(1, saved("Ben.Deaths"));
		assertEquals(-3, saved("Ben.Coins"));
		assertEquals(1, saved("Anna.Kills"));
		assertEquals(5, saved("Anna.Coins"));
		assertEquals(-99, saved("Ben.Kills"));
		assertNull(event.getDeathMessage());
	}

	@Test
	void deathWithoutPlayerKillerCountsNoKill() {
		Player cleo = player("Cleo", true);
		PlayerDeathEvent event = die(cleo, null);

		assertEquals(1, saved("Cleo.Deaths"));
		assertEquals(-3, saved("Cleo.Coins"));
		assertEquals(-99, saved("Cleo.Kills"));
		// With no killer, only the victim's side is applied and the death message is left as it
		// was.
		assertEquals("Cleo died", event.getDeathMessage());
	}

	@Test
	void firstJoinSeedsCountersAndReturningJoinKeepsThem() {
		Player dora = player("Dora", false);
		Player emil = player("Emil", true);
		die(emil, null);
		pluginManager.callEvent(new PlayerJoinEvent(dora, null));
		pluginManager.callEvent(new PlayerJoinEvent(emil, null));
		// Dora's first join alone has not written the file.
		assertFalse(YamlConfiguration.loadConfiguration(STATS_YML).contains("Dora"));

		// Fritz's death makes the plug-in save, and Dora's zeroed counters now appear on disk.
		// Emil, a returning player, keeps his earlier death.
		die(player("Fritz", true), null);
		assertEquals(0, saved("Dora.Kills"));
		assertEquals(0, saved("Dora.Coins"));
		assertEquals(0, saved("Dora.Deaths"));
		assertEquals(1, saved("Emil.Deaths"));
	}

	@Test
	void statsShowsSenderOrNamedPlayer() {
		Player gina = player("Gina", true);
		Player hans = player("Hans", true);
		die(hans, gina);

		// Dispatch returns true once the command is found, so these asserts check registration.
		// The verifies check the output: Gina has 1 kill and 0 deaths, and Hans has 0 kills and 1
		// death.
		assertTrue(commandMap.dispatch(gina, "stats"));
		assertTrue(commandMap.dispatch(gina, "stats Hans"));
		verify(gina).sendMessage("§6§lStats §7von Gina");
		verify(gina).sendMessage("§a§lKills §8» §c1");
		verify(gina).sendMessage("§c§lTode §8» §c0");
		verify(gina).sendMessage("§6§lStats §7von Hans");
		verify(gina).sendMessage("§a§lKills §8» §c0");
		verify(gina).sendMessage("§c§lTode §8» §c1");
	}

	@Test
	void statsOfUnknownOrFirstSessionPlayerSaysNeverPlayed() {
		Player ida = player("Ida", true);
		player("Jan", false);

		commandMap.dispatch(ida, "stats Nobody");
		commandMap.dispatch(ida, "stats Jan");
		// An unknown name (null from the server) and a player who has not played before both give
		// the same reply, so it is expected twice.
		verify(ida, times(2)).sendMessage("§aStats §8» §cDer Spieler war noch nie auf dem Server");
	}

	@Test
	void statsWithTwoNamesShowsUsage() {
		Player kai = player("Kai", true);

		// More than one argument gets the usage line instead of any stats.
		commandMap.dispatch(kai, "stats a b");
		verify(kai).sendMessage("§aStats §8» §cBitte benutze §8/§aStats §7<§aName§7>");
	}

	@Test
	@Order(Integer.MAX_VALUE)
	void disableShowsBannerAgain() {
		pluginManager.disablePlugin(plugin);
		assertFalse(plugin.isEnabled());
		verifyBanner(2);
	}
}
