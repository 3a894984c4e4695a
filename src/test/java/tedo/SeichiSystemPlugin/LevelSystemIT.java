/*
 * Checks LevelSystem's level bands, remaining blocks, progress and level-ups from a bare tag and a
 * count, then Status's ticket arithmetic on a joined player.
 */
package tedo.SeichiSystemPlugin;

import static org.junit.Assert.*;

import cn.nukkit.Player;
import cn.nukkit.nbt.tag.CompoundTag;

import org.junit.Test;

import tedo.SeichiSystemPlugin.system.LevelSystem;
import tedo.SeichiSystemPlugin.system.Status;

/** The public calls other plug-ins make: LevelSystem's levels and Status's tickets. */
public class LevelSystemIT {
	static LevelSystem level(int maxLevel, long count) {
		// Only maxLevel is set, inside the SeichiSystem compound LevelSystem reads.
		return new LevelSystem(new CompoundTag().putCompound("SeichiSystem", new CompoundTag().putInt("maxLevel", maxLevel)), count);
	}

	@Test
	public void levelsFollowTheBandsUpToTheCap() {
		assertEquals(9, level(100, 5999).getLevel());
		assertEquals(10, level(100, 6000).getLevel());
		// The band cap holds: 500,000,000 stays at 100 with a cap of 100 but reaches 105 with a
		// cap of 105.
		assertEquals(99, level(100, 79999999).getLevel());
		assertEquals(100, level(100, 500000000).getLevel());
		assertEquals(103, level(105, 86000000).getLevel());
		assertEquals(105, level(105, 500000000).getLevel());
	}

	@Test
	public void nextLevelProportionAndLevelUp() {
		assertEquals(400, level(100, 7000).getNextLevel());
		assertEquals(72, level(100, 7000).getProportion());
		// 6000 sits on a level boundary, so progress into level 10 is only 1 percent.
		assertEquals(1, level(100, 6000).getProportion());
		assertEquals(1000000, level(105, 87000000).getNextLevel());
		// At the cap no blocks remain and progress is 100 percent.
		assertEquals(0, level(100, 80000000).getNextLevel());
		assertEquals(100, level(100, 80000000).getProportion());
		assertTrue(level(100, 7400).isLevelUp());
		// A level-up is reported only at the exact count that starts a level.
		assertFalse(level(100, 7401).isLevelUp());
		assertTrue(level(105, 82000000).isLevelUp());
	}

	@Test
	public void ticketsKeepTheRemainderBelow500() throws Exception {
		// Only this test needs a player, so it boots the host itself; start returns at once if
		// already running.
		Host.start();
		Player player = Host.join("Ticketer").player;
		assertEquals(0, Status.addTicket(player, 300));
		// 300 plus 450 is 750: one whole ticket of 500, with 250 kept.
		assertEquals(1, Status.addTicket(player, 450));
		assertEquals(250, Status.getTicket(player));
	}
}
