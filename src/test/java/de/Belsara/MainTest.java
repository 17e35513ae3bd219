/*
 * Checks Main's static counter calls, its kill-ranked top list and its heart display by calling
 * them directly, with no plug-in loaded. Each test works on Main.cfg, and the first test reloads
 * Main.file from disk to see what the counter calls wrote.
 */
package de.Belsara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.Arrays;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Main's public static calls, called directly; Stats.yml lands in target/unit/plugins/Stats. */
class MainTest {

	@BeforeEach
	void emptyStats() {
		// Replacing the shared static config before each test starts every counter at zero, so
		// Ben's deaths read as 0 and names from one test do not appear in another's top list.
		Main.cfg = new YamlConfiguration();
	}

	@Test
	void countersAreSetAddedRemovedAndSaved() {
		Main.setKills("Anna", 4);
		Main.addKills("Anna", 2);
		Main.removeKills("Anna", 1);
		Main.setCoins("Anna", 10);
		Main.addCoins("Anna", 5);
		Main.removeCoins("Anna", 20);
		Main.setDeaths("Anna", 3);
		Main.addDeaths("Anna", 1);
		Main.removeDeaths("Anna", 2);
		Main.addKills("Ben", 1);

		// Kills 4+2-1=5. Coins 10+5-20=-5 shows removal can go below zero. Deaths 3+1-2=2, and
		// Ben, never given deaths, reads 0.
		assertEquals(5, Main.getKills("Anna"));
		assertEquals(-5, Main.getCoins("Anna"));
		assertEquals(2, Main.getDeaths("Anna"));
		assertEquals(0, Main.getDeaths("Ben"));
		// The test never saves, so these values reaching the file show that the counter calls
		// themselves wrote them to disk.
		YamlConfiguration saved = YamlConfiguration.loadConfiguration(Main.file);
		assertEquals(5, saved.getInt("Anna.Kills"));
		assertEquals(-5, saved.getInt("Anna.Coins"));
		assertEquals(2, saved.getInt("Anna.Deaths"));
		assertEquals(1, saved.getInt("Ben.Kills"));
	}

	@Test
	void topListRanksByKills() {
		Main.setKills("Alice", 1);
		Main.setDeaths("Alice", 2);
		Main.setKills("Bob", 0);
		Main.setKills("Dave", 5);

		// Dave (5), Alice (1) and Bob (0) come back in descending kill order, and Bob, who has no
		// deaths key, shows 0.
		assertEquals(Arrays.asList(
				"§3Dave §a§3§lKills: §e5 §c§lDeaths§8: §e0",
				"§3Alice §a§3§lKills: §e1 §c§lDeaths§8: §e2",
				"§3Bob §a§3§lKills: §e0 §c§lDeaths§8: §e0"), Main.getTopList());
	}

	@Test
	void healShowsOneHeartPerTwoHealth() {
		// Ten slots stand for max health 20 at two points each. 19 makes the last slot half, 8
		// leaves four red and six grey, and 7 gives three red, a half and six grey.
		assertHearts(20, "§c❤§c❤§c❤§c❤§c❤§c❤§c❤§c❤§c❤§c❤");
		assertHearts(19, "§c❤§c❤§c❤§c❤§c❤§c❤§c❤§c❤§c❤§c❥");
		assertHearts(8, "§c❤§c❤§c❤§c❤§7❤§7❤§7❤§7❤§7❤§7❤");
		assertHearts(7, "§c❤§c❤§c❤§c❥§7❤§7❤§7❤§7❤§7❤§7❤");
	}

	/**
	 * Bukkit 1.8's Player declares getHealth and getMaxHealth twice, as double and as int, and the mock
	 * handles both as the int one: the stubbing call throws ClassCastException, yet the stub is set and
	 * answers the double call.
	 */
	private static void assertHearts(double health, String hearts) {
		Player p = mock(Player.class);
		try {
			doAnswer(i -> health).when(p).getHealth();
		} catch (ClassCastException expected) {
		}
		try {
			doAnswer(i -> 20.0).when(p).getMaxHealth();
		} catch (ClassCastException expected) {
		}
		when(p.getDisplayName()).thenReturn("Anna");
		Player death = mock(Player.class);
		// The message goes to the second argument and names the first player by display name.
		Main.Heal(p, death);
		verify(death).sendMessage("§a§lLeben §7von Anna§8: " + hearts);
	}
}
