/*
 * Integration tests that join a player through Host with a preset count and skill number, act on
 * the live world, and then check the blocks left, the count stored under the lower-cased name and
 * the boss-bar text. The plug-in instance is read only after Host.start has returned, and every
 * world change runs inside Host.sync.
 */
package tedo.SeichiSystemPlugin;

import static org.junit.Assert.*;

import cn.nukkit.Player;
import cn.nukkit.entity.Entity;
import cn.nukkit.entity.projectile.EntityArrow;
import cn.nukkit.level.Level;
import cn.nukkit.math.Vector3;

import org.junit.BeforeClass;
import org.junit.Test;

import tedo.SeichiSystemPlugin.scheduleRepeatingTask.AsaultTask;
import tedo.SeichiSystemPlugin.system.Status;

/** Skill 6, the arrow skill, and skill 10, which AsaultTask runs. */
public class SkillIT {
	static SeichiSystemPlugin main;

	@BeforeClass
	public static void boot() throws Exception {
		Host.start();
		main = SeichiSystemPlugin.main;
	}

	@Test
	public void arrowWithSkill6BreaksTheCubeAroundItsHit() throws Exception {
		Player player = Host.joinWithSkill("Archer", 2200000, 6).player;
		// The arrow is spawned four blocks east of the player at height 7, moving straight down,
		// so its hit point is known.
		int x = player.getFloorX() + 4, z = player.getFloorZ();
		Level level = player.getLevel();
		EntityArrow arrow = Host.sync(() -> {
			EntityArrow shot = new EntityArrow(level.getChunk(x >> 4, z >> 4), Entity.getDefaultNBT(new Vector3(x + 0.5, 7, z + 0.5), new Vector3(0, -1, 0)), player);
			shot.spawnToAll();
			return shot;
		});
		// Polls for at most 100 ticks, so a missing hit fails the assertion below instead of
		// hanging the test.
		for(int i = 0; i < 100 && !arrow.isClosed(); i++) Host.sleepTicks(1);
		assertTrue(arrow.isClosed());
		// Two blocks off the hit on both x and z lies inside the broken cube, so it must now be
		// air.
		assertEquals(0, level.getBlockIdAt(x + 2, 2, z - 2));
		// Three blocks off on x lies outside the cube, so block id 3 is still there.
		assertEquals(3, level.getBlockIdAt(x + 3, 2, z));
		assertEquals(2200000 + 75, (long)main.count.get("archer"));
		// The boss bar must already show the text built from the new count.
		assertEquals(main.getBossText(player), player.getDummyBossBar(main.bossbar.get(player)).getText());
	}

	@Test
	public void skill10BreaksAroundThePlayerAndGoesOffWhenIdle() throws Exception {
		Host.Client client = Host.joinWithSkill("Auto10", 80000000, 10);
		Player player = client.player;
		int x = player.getFloorX(), z = player.getFloorZ();
		Level level = player.getLevel();
		// A column of block id 1, four blocks tall from y 4 to y 7, gives an exact count increase
		// of 4.
		Host.fill(level, x + 3, 4, z - 3, x + 3, 7, z - 3, 1);
		// Gives the skill 25 ticks to reach the column.
		Host.sleepTicks(25);
		assertEquals(0, level.getBlockIdAt(x + 3, 4, z - 3));
		assertEquals(80000000 + 4, (long)main.count.get("auto10"));
		Host.sync(() -> {
			AsaultTask task = new AsaultTask();
			// Runs the task 68 times in a row with nothing broken in between, so the idle check
			// turns the skill off and sends the notice checked below.
			for(int i = 0; i < 68; i++) task.onRun(0);
			return null;
		});
		assertFalse(Status.getUseSkill(player));
		assertTrue(client.texts().contains("§a>>§b一定の間ブロックを破壊しなかったため、スキルをoffにしました"));
	}
}
