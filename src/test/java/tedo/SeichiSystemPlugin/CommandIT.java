/*
 * JUnit integration tests that boot one shared host through Host.start, which returns the running
 * server on every call after the first, and then drive each command through Host.command or
 * dispatchCommand on the server thread. Results are read from the player's state, from the text
 * packets the fake client kept, or from a Console subclass that records its messages. Counts are
 * written straight into main.count under lowercased names to reach the needed levels. Each test
 * joins players with its own names, but the count map is shared by every test in the JVM.
 */
package tedo.SeichiSystemPlugin;

import static org.junit.Assert.*;

import cn.nukkit.AdventureSettings;
import cn.nukkit.Player;
import cn.nukkit.command.ConsoleCommandSender;
import cn.nukkit.item.Item;
import cn.nukkit.nbt.tag.CompoundTag;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import tedo.SeichiSystemPlugin.system.Status;

/** The seven commands, as players and the console type them. */
public class CommandIT {
	static SeichiSystemPlugin main;

	@BeforeClass
	public static void boot() throws Exception {
		Host.start();
		// SeichiSystemPlugin.main is set in onEnable, so it can be read only after start has
		// booted the host and enabled the plug-in.
		main = SeichiSystemPlugin.main;
	}

	static boolean canFly(Player player) {
		// The fly command's effect is checked through the ALLOW_FLIGHT flag of the player's
		// adventure settings.
		return player.getAdventureSettings().get(AdventureSettings.Type.ALLOW_FLIGHT);
	}

	/** A console that keeps what it is told. */
	static class Console extends ConsoleCommandSender {
		/**
		 * Messages are kept in arrival order, so index 0 is the first line the command sent.
		 */
		final List<String> messages = new ArrayList<>();

		@Override
		public void sendMessage(String message) {
			messages.add(message);
		}
	}

	@Test
	public void flyOnAndOffOnlyOnInFlyWorldsAndEndsInOthers() throws Exception {
		Host.Client client = Host.join("Pilot");
		Player player = client.player;
		// Host.command waits for the server thread, so the flag can be checked on the next line.
		Host.command(player, "fly on");
		assertTrue(canFly(player));
		Host.command(player, "fly off");
		assertFalse(canFly(player));
		assertTrue(client.texts().contains("§a>>§b飛べなくしました"));
		Host.command(player, "fly on");
		// The asserts expect nether to be outside the fly worlds: the teleport ends flight with a
		// message, and a later fly on is refused there.
		Host.sync(() -> player.teleport(Host.server.getLevelByName("nether").getSafeSpawn()));
		assertFalse(canFly(player));
		assertTrue(client.texts().contains("§a>>§bこのワールドはfly機能を使えないため、fly機能を終了させました"));
		Host.command(player, "fly on");
		assertFalse(canFly(player));
		assertTrue(client.texts().contains("§a>>§bこのワールドで飛ぶことはできません"));
	}

	@Test
	public void deathEndsFlight() throws Exception {
		Host.Client client = Host.join("Faller");
		Host.command(client.player, "fly on");
		Host.sync(() -> {
			// A death is expected to end flight with the same message as entering a world without
			// fly.
			client.player.kill();
			return null;
		});
		assertFalse(canFly(client.player));
		assertTrue(client.texts().contains("§a>>§bこのワールドはfly機能を使えないため、fly機能を終了させました"));
	}

	@Test
	public void stShowsOwnStatus() throws Exception {
		Host.Client client = Host.join("Viewer");
		// The join has already made the entry; 7000 is level 10, 400 short of the next level,
		// which allows skill level 1.
		main.count.put("viewer", 7000L);
		Host.command(client.player, "st");
		List<String> texts = client.texts();
		assertTrue(texts.contains("§a>>§bレベル : 10Lv"));
		assertTrue(texts.contains("§a>>§b整地量 : 7,000ブロック"));
		assertTrue(texts.contains("§a>>§b必要な整地量 : 400ブロック"));
		assertTrue(texts.contains("§a>>§b使えるスキルのレベル : 1Lv"));
		assertTrue(texts.contains("§a>>§b使ってるスキル : 0"));
	}

	@Test
	public void seestReadsAnotherPlayersSavedStatus() throws Exception {
		Player target = Host.join("Target").player;
		// 80,000 gives level 30, and the quit saves the chosen skill 3, so seest reads a player
		// who is offline.
		main.count.put("target", 80000L);
		Host.command(target, "skill 3");
		Host.quit(target);
		Host.Client client = Host.join("Looker");
		// The name is typed with a capital while the count key is lowercase.
		Host.command(client.player, "seest Target");
		assertTrue(client.texts().contains("§a>>§bレベル : 30Lv"));
		assertTrue(client.texts().contains("§a>>§b使ってるスキル : 3"));
		Host.command(client.player, "seest Nobody");
		assertTrue(client.texts().contains("§a>>§b Nobody は存在しません"));
	}

	@Test
	public void skillNeedsTenLevelsEachAndSwitchesOnAndOff() throws Exception {
		Host.Client client = Host.join("Learner");
		Player player = client.player;
		// 6000 is exactly level 10: enough for skill 1 but not for skill 2.
		main.count.put("learner", 6000L);
		Host.command(player, "skill 1");
		assertEquals(1, Status.getSkill(player));
		Host.command(player, "skill 2");
		assertEquals(1, Status.getSkill(player));
		assertTrue(client.texts().contains("§a>>§b貴方はまだそのスキルを使うことができません"));
		Host.command(player, "skill on");
		assertTrue(Status.getUseSkill(player));
		Host.command(player, "skill off");
		assertFalse(Status.getUseSkill(player));
	}

	@Test
	public void skill10IsRefusedWhileAnotherPlayerHasIt() throws Exception {
		Player first = Host.join("First10").player;
		Host.Client second = Host.join("Second10");
		// 80,000,000 reaches the level cap of 100, so both players may choose skill 10.
		main.count.put("first10", 80000000L);
		main.count.put("second10", 80000000L);
		Host.command(first, "skill 10");
		Host.command(second.player, "skill 10");
		Host.command(second.player, "skill on");
		assertFalse(Status.getUseSkill(second.player));
		assertTrue(second.texts().contains("§a>>§bスキル10は3人以上同時に使えません"));
		// Both leave, so their skill 10 doesn't stay among the online players of later tests.
		Host.quit(first);
		Host.quit(second.player);
	}

	@Test
	public void topRanksFiveAPageFromTheConsole() throws Exception {
		// Counts just under 10^12 exceed any count the other tests set, so rank1 to rank7 take
		// ranks 1 to 7; rank1 is 999,999,999,999.
		for(int i = 1; i <= 7; i++) main.count.put("rank" + i, 1000000000000L - i);
		// Ceiling division by five over the whole map, which also holds veteran and other tests'
		// players; 12 entries give (12 + 4) / 5 = 3 pages.
		int pages = (main.count.size() + 4) / 5;
		Console console = new Console();
		Host.sync(() -> Host.server.dispatchCommand(console, "top"));
		assertEquals("§e====整地量ランキング1/" + pages + "====", console.messages.get(0));
		assertEquals("§b1位 | rank1 : 999,999,999,999ブロック", console.messages.get(1));
		// One header line and five rows.
		assertEquals(6, console.messages.size());
		console.messages.clear();
		Host.sync(() -> Host.server.dispatchCommand(console, "top 2"));
		// Page 2 starts at rank 6, whose count is 10^12 - 6.
		assertEquals("§b6位 | rank6 : 999,999,999,994ブロック", console.messages.get(1));
		console.messages.clear();
		Host.sync(() -> Host.server.dispatchCommand(console, "top 99"));
		// A page past the end shows the last page.
		assertEquals("§e====整地量ランキング" + pages + "/" + pages + "====", console.messages.get(0));
	}

	@Test
	public void consoleIsRefusedThePlayerCommands() throws Exception {
		// Only top is expected to run from the console; veteran is the name written into count.yml
		// before boot.
		for(String line : new String[] {"fly on", "seest veteran", "skill 1", "st", "stick", "uplimit"}) {
			Console console = new Console();
			Host.sync(() -> Host.server.dispatchCommand(console, line));
			// The command line is the failure message, naming the command that was not refused.
			assertTrue(line, console.messages.get(0).contains("コンソールから"));
		}
	}

	@Test
	public void stickGivesTheNamedStick() throws Exception {
		Player player = Host.join("Sticky").player;
		Host.command(player, "stick");
		// The stick is expected in inventory slot 3.
		assertEquals(Item.STICK, player.getInventory().getItem(3).getId());
		assertEquals("§bいろいろできる便利な木の棒", player.getInventory().getItem(3).getCustomName());
	}

	@Test
	public void uplimitUsesUpHorizonRaresAndRefusesOtherItems() throws Exception {
		Host.Client client = Host.join("Limiter");
		Player player = client.player;
		hold(player, "HorizonRare");
		Host.command(player, "uplimit");
		// A HorizonRare raises the max level to 101 and is used up, leaving air in the hand.
		assertEquals(101, Status.getMaxLevel(player));
		assertEquals(0, player.getInventory().getItemInHand().getId());
		hold(player, "HorizonRarePlus");
		Host.command(player, "uplimit");
		// HorizonRarePlus adds four more levels, 101 to 105.
		assertEquals(105, Status.getMaxLevel(player));
		hold(player, "Common");
		Host.command(player, "uplimit");
		assertEquals(105, Status.getMaxLevel(player));
		// Any other gatya value is refused and the diamond stays in the hand.
		assertEquals(Item.DIAMOND, player.getInventory().getItemInHand().getId());
		assertTrue(client.texts().contains("§a>>§b手に持っているアイテムでは最大レベルを解放できません"));
	}

	/**
	 * The named tag is replaced by one holding only the gatya string.
	 */
	static void hold(Player player, String gatya) {
		Item item = Item.get(Item.DIAMOND);
		item.setNamedTag(new CompoundTag().putString("gatya", gatya));
		player.getInventory().setItemInHand(item);
	}
}
