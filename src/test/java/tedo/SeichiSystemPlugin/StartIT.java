/*
 * Integration tests for the plug-in's lifecycle on the server returned by Host.start. They check
 * that enabling registers the commands and loads saved counts, and that a first join gives status,
 * gear, a boss bar and a level prefix. They also check that quitting, the auto-save task and
 * disabling each write counts to count.yml. The count map is keyed by the lower-cased player name,
 * so tests write to it directly with those keys. Each check reads the file again through
 * countFile.
 */
package tedo.SeichiSystemPlugin;

import static org.junit.Assert.*;

import cn.nukkit.Player;
import cn.nukkit.Server;
import cn.nukkit.item.Item;
import cn.nukkit.plugin.Plugin;
import cn.nukkit.utils.Config;
import cn.nukkit.item.enchantment.Enchantment;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import tedo.SeichiSystemPlugin.scheduleRepeatingTask.AutoSaveTask;
import tedo.SeichiSystemPlugin.system.Status;

/** Start and stop, joining, quitting and saving. */
public class StartIT {
	static Server server;

	@BeforeClass
	public static void boot() throws Exception {
		server = Host.start();
	}

	@Test
	public void enabledWithCommandsAndSavedCounts() {
		assertTrue(server.getPluginManager().getPlugin("SeichiSystemPlugin").isEnabled());
		for(String name : new String[] {"fly", "seest", "skill", "st", "stick", "top", "uplimit"}) {
			assertNotNull(name, server.getCommandMap().getCommand(name));
		}
		// A count already saved for "veteran" must be in the map once the plug-in is enabled.
		assertEquals(Long.valueOf(6000), SeichiSystemPlugin.main.count.get("veteran"));
	}

	@Test
	public void firstJoinGetsStatusGearBossBarAndLevelName() throws Exception {
		Host.Client client = Host.join("Newbie");
		Player player = client.player;
		assertTrue(Status.hasStatus(player));
		assertEquals(100, Status.getMaxLevel(player));
		// Slot 0 holds the starter tool with Efficiency 5.
		assertEquals(5, player.getInventory().getItem(0).getEnchantment(Enchantment.ID_EFFICIENCY).getLevel());
		assertEquals(Item.DIAMOND_SHOVEL, player.getInventory().getItem(1).getId());
		assertEquals(32, player.getInventory().getItem(2).getCount());
		assertEquals(Item.ELYTRA, player.getInventory().getChestplate().getId());
		assertEquals(Long.valueOf(0), SeichiSystemPlugin.main.count.get("newbie"));
		assertTrue(SeichiSystemPlugin.main.top.containsKey("newbie"));
		assertNotNull(player.getDummyBossBar(SeichiSystemPlugin.main.bossbar.get(player)));
		// The name prefix is applied a few ticks after joining, so the test waits before checking
		// it.
		Host.sleepTicks(8);
		// A count of 0 gives level 0 in the prefix.
		assertTrue(player.getDisplayName(), player.getDisplayName().startsWith("§b[§e整地レベル0Lv§b]§f"));
		assertTrue(player.getNameTag(), player.getNameTag().startsWith("§b[§e整地レベル0Lv§b]§f"));
	}

	@Test
	public void quitSavesTheCountAndRejoinKeepsStatusWithoutNewGear() throws Exception {
		Player player = Host.join("Returner").player;
		SeichiSystemPlugin.main.count.put("returner", 1234L);
		Status.setSkill(player, 2);
		// Inventory size before quitting; an equal size after rejoining shows that a returning
		// player gets no second set of gear.
		int items = player.getInventory().getContents().size();
		Host.quit(player);
		assertEquals(1234, countFile().getLong("returner"));
		player = Host.join("Returner").player;
		assertEquals(2, Status.getSkill(player));
		assertEquals(items, player.getInventory().getContents().size());
	}

	@Test
	public void autoSaveBroadcastsAndSavesAllCounts() throws Exception {
		Host.Client client = Host.join("Saver");
		SeichiSystemPlugin.main.count.put("saver", 77L);
		Host.sync(() -> {
			// Calls the task once on the server thread instead of waiting for its schedule.
			new AutoSaveTask().onRun(0);
			return null;
		});
		assertTrue(client.texts().contains("§a>>§bオートセーブを開始します"));
		// The file write and the end notice come later than the start notice, hence the wait.
		Host.sleepTicks(25);
		assertEquals(77, countFile().getLong("saver"));
		assertTrue(client.texts().contains("§a>>§bオートセーブが終了しました"));
	}

	/** The host disabling the plug-in saves every count; enabling it again loads them. */
	@Test
	public void disableSavesAndEnableLoadsTheCounts() throws Exception {
		Plugin plugin = server.getPluginManager().getPlugin("SeichiSystemPlugin");
		SeichiSystemPlugin.main.count.put("stopper", 55L);
		Host.sync(() -> {
			// Disabling alone must write every count to the file.
			server.getPluginManager().disablePlugin(plugin);
			return null;
		});
		assertEquals(55, countFile().getLong("stopper"));
		// Dropping the entry from memory means the value checked after enabling can only come from
		// the file.
		SeichiSystemPlugin.main.count.remove("stopper");
		Host.sync(() -> {
			server.getPluginManager().enablePlugin(plugin);
			return null;
		});
		assertEquals(Long.valueOf(55), SeichiSystemPlugin.main.count.get("stopper"));
	}

	/**
	 * A new Config on each call reads count.yml as it is on disk at that moment.
	 */
	static Config countFile() {
		return new Config(new File(SeichiSystemPlugin.main.getDataFolder(), "count.yml"), Config.YAML);
	}
}
