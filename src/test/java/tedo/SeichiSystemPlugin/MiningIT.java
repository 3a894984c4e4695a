/*
 * Integration tests that break blocks as a client would on the shared host and check the counts,
 * messages, boss bar and blocks left behind. Host.join puts each player at its own spot of the
 * flat world, surface y 3 and feet y 4, facing +x, so the tests' areas don't overlap. The asserts
 * treat the default world as a skill world and nether as a world where breaks aren't counted.
 * Skills are set up through Host.joinWithSkill with a count high enough for the skill's level, and
 * the areas to break are laid with Host.fill.
 */
package tedo.SeichiSystemPlugin;

import static org.junit.Assert.*;

import cn.nukkit.Player;
import cn.nukkit.block.Block;
import cn.nukkit.entity.Entity;
import cn.nukkit.entity.item.EntityFallingBlock;
import cn.nukkit.item.Item;
import cn.nukkit.level.Level;
import cn.nukkit.math.BlockFace;
import cn.nukkit.math.Vector3;
import cn.nukkit.network.protocol.MovePlayerPacket;
import cn.nukkit.network.protocol.PlayerActionPacket;

import org.junit.BeforeClass;
import org.junit.Test;

import tedo.SeichiSystemPlugin.system.Status;

/** Breaking in skill worlds and elsewhere, the area skills 3, 4 and 7, and the skill-world rules. */
public class MiningIT {
	static SeichiSystemPlugin main;

	@BeforeClass
	public static void boot() throws Exception {
		Host.start();
		main = SeichiSystemPlugin.main;
	}

	static long count(Player player) {
		// Unboxes the entry, so it needs the one the join creates; a new player reads 0.
		return main.count.get(player.getName().toLowerCase());
	}

	@Test
	public void breakInSkillWorldIsCountedWithBossBarAndLevelUp() throws Exception {
		Host.Client client = Host.join("Digger");
		Player player = client.player;
		// 599 plus one break gives 600, the start of level 1.
		main.count.put("digger", 599L);
		// Two blocks ahead along +x, in the surface layer at y 3.
		Vector3 ground = player.floor().add(2, -1, 0);
		Host.breakBlock(player, ground);
		assertEquals(0, player.getLevel().getBlockIdAt(ground.getFloorX(), 3, ground.getFloorZ()));
		assertEquals(600, count(player));
		assertTrue(client.texts().contains("§a>>§bレベルが 1Lv に上がりました"));
		// The boss bar id is kept per player in main.bossbar, and its text must match getBossText
		// after the break.
		assertEquals(main.getBossText(player), player.getDummyBossBar(main.bossbar.get(player)).getText());
	}

	@Test
	public void blockUnderAnotherIsRefused() throws Exception {
		Host.Client client = Host.join("Tunneler");
		Player player = client.player;
		Vector3 ground = player.floor().add(2, -1, 0);
		// Stone above the target makes canBlockBreak fail: the grass stays, nothing is counted and
		// the dig-from-the-top message is sent.
		Host.fill(player.getLevel(), ground.getFloorX(), 4, ground.getFloorZ(), ground.getFloorX(), 4, ground.getFloorZ(), 1);
		Host.breakBlock(player, ground);
		assertEquals(2, player.getLevel().getBlockIdAt(ground.getFloorX(), 3, ground.getFloorZ()));
		assertEquals(0, count(player));
		assertTrue(client.texts().contains("§b上から掘って下さい"));
	}

	@Test
	public void breakInOtherWorldIsNotCounted() throws Exception {
		Player player = Host.join("Traveller").player;
		Level nether = Host.server.getLevelByName("nether");
		// The block is broken normally but no count is added.
		Host.sync(() -> player.teleport(nether.getSafeSpawn()));
		Vector3 below = player.floor().down();
		int id = nether.getBlockIdAt(below.getFloorX(), below.getFloorY(), below.getFloorZ());
		// Guards against the spawn standing on air, which would make the break prove nothing.
		assertNotEquals(0, id);
		Host.breakBlock(player, below);
		assertEquals(0, nether.getBlockIdAt(below.getFloorX(), below.getFloorY(), below.getFloorZ()));
		assertEquals(0, count(player));
	}

	/** The skills' directions: 0 facing +x, 1 +z, 2 -x, 3 -z. */
	@Test
	public void directionFollowsTheWayThePlayerFaces() throws Exception {
		Player player = Host.join("Turner").player;
		// Yaw 270 faces +x, 0 faces +z, 90 faces -x and 180 faces -z, so index i must equal
		// getDirection.
		float[] yaws = {270, 0, 90, 180};
		for(int i = 0; i < 4; i++) {
			player.setRotation(yaws[i], 0);
			assertEquals(i, main.getDirection(player));
		}
	}

	/** Skill 3 facing +x, clicking the ground two ahead: layers 4 to 6 over x+2..x+4, z-1..z+1; with addArea layer 7 too. */
	@Test
	public void skill3BreaksItsAreaAndTheExtraLayerWithAddArea() throws Exception {
		for(boolean addArea : new boolean[] {false, true}) {
			// 80,000 is level 30, enough for skill 3.
			Player player = Host.joinWithSkill(addArea ? "Wide3" : "Narrow3", 80000, 3).player;
			if(addArea) {
				Item tool = player.getInventory().getItemInHand();
				// The flag is added to the tool's own tag, and the item is set back in the hand so
				// the player holds the tagged tool.
				tool.setNamedTag(tool.getNamedTag().putBoolean("addArea", true));
				player.getInventory().setItemInHand(tool);
			}
			int x = player.getFloorX() + 2, z = player.getFloorZ();
			Level level = player.getLevel();
			// Stone fills x..x+2, y 4..7, z-1..z+1: 36 blocks.
			Host.fill(level, x, 4, z - 1, x + 2, 7, z + 1, 1);
			// Clearing the block above the clicked ground lets it pass canBlockBreak.
			Host.fill(level, x, 4, z, x, 4, z, 0);
			Host.breakBlock(player, new Vector3(x, 3, z));
			// 26 is the 27 blocks of layers 4 to 6 minus the cleared one; 35 is 36 minus it when
			// layer 7 is added.
			assertEquals(80000 + (addArea ? 35 : 26), count(player));
			assertEquals(0, level.getBlockIdAt(x + 2, 6, z + 1));
			assertEquals(addArea ? 0 : 1, level.getBlockIdAt(x + 1, 7, z));
			// The clicked grass itself is expected to stay.
			assertEquals(2, level.getBlockIdAt(x, 3, z));
		}
	}

	/** 342 breaks give a cool time of 342 / 13 = 26 ticks, during which breaking is refused. */
	@Test
	public void skill7SetsCoolTimeThatRefusesBreaking() throws Exception {
		Host.Client client = Host.joinWithSkill("Miner7", 4000000, 7);
		Player player = client.player;
		int x = player.getFloorX() + 2, z = player.getFloorZ();
		Level level = player.getLevel();
		// A 7x7x7 stone cube, 343 blocks, minus the cleared block gives the 342 counted breaks.
		Host.fill(level, x, 4, z - 3, x + 6, 10, z + 3, 1);
		Host.fill(level, x, 4, z, x, 4, z, 0);
		Host.breakBlock(player, new Vector3(x, 3, z));
		assertEquals(4000000 + 342, count(player));
		assertTrue(Status.coolTime(player));
		// The ground next to the player is refused during the cool time and its grass stays.
		Host.breakBlock(player, new Vector3(x - 1, 3, z));
		assertTrue(client.texts().contains("§bクールタイム中です"));
		assertEquals(2, level.getBlockIdAt(x - 1, 3, z));
		// 30 ticks outlast the 26-tick cool time.
		Host.sleepTicks(30);
		assertFalse(Status.coolTime(player));
	}

	/** Touching a block at y 5 lays slabs along y 6 until a taken spot; nothing can be placed on a y-6 slab. */
	@Test
	public void skill4LaysSlabsUntilATakenSpot() throws Exception {
		Player player = Host.joinWithSkill("Builder4", 320000, 4).player;
		int x = player.getFloorX() + 2, z = player.getFloorZ();
		Level level = player.getLevel();
		// Stone at y 5 is the block touched; stone at x+4, y 6 is the taken spot that stops the
		// road.
		Host.fill(level, x, 5, z, x, 5, z, 1);
		Host.fill(level, x + 4, 6, z, x + 4, 6, z, 1);
		touch(player, x, 5, z);
		for(int i = 0; i < 4; i++) assertEquals(44, level.getBlockIdAt(x + i, 6, z));
		assertEquals(1, level.getBlockIdAt(x + 4, 6, z));
		assertEquals(0, level.getBlockIdAt(x + 5, 6, z));
		// Dirt used on the slab at x+3 must place nothing at y 7.
		Host.sync(() -> level.useItemOn(new Vector3(x + 3, 6, z), Item.get(Item.DIRT), BlockFace.UP, 0.5f, 1, 0.5f, player));
		assertEquals(0, level.getBlockIdAt(x + 3, 7, z));
	}

	/** Moving over water and lava turns the liquid columns around into ice and bricks. */
	@Test
	public void movingOverLiquidFreezesTheColumnsAround() throws Exception {
		Player player = Host.join("Swimmer").player;
		int x = player.getFloorX(), z = player.getFloorZ();
		Level level = player.getLevel();
		// Water fills the 3x3 columns at y 2 and 3 under and around the player; lava sits three
		// blocks along x.
		Host.fill(level, x - 1, 2, z - 1, x + 1, 3, z + 1, 9);
		Host.fill(level, x + 3, 3, z, x + 3, 3, z, 11);
		// The host takes no move event from the first movement after the join and the teleport.
		for(double dx : new double[] {0, 0.2, 0.4}) move(player, dx);
		assertEquals(79, level.getBlockIdAt(x - 1, 3, z + 1));
		assertEquals(79, level.getBlockIdAt(x + 1, 2, z - 1));
		assertEquals(45, level.getBlockIdAt(x + 3, 3, z));
	}

	/** In a skill world water doesn't flow and falling blocks vanish as they spawn. */
	@Test
	public void liquidsStayAndFallingBlocksVanish() throws Exception {
		Player player = Host.join("Watcher").player;
		int x = player.getFloorX() + 3, z = player.getFloorZ();
		Level level = player.getLevel();
		Host.sync(() -> {
			// The update flags make the host react to these blocks as it would to placed ones.
			level.setBlock(new Vector3(x, 4, z), Block.get(8), true, true);
			level.setBlock(new Vector3(x, 8, z + 2), Block.get(12), true, true);
			return null;
		});
		Host.sleepTicks(40);
		assertEquals(0, level.getBlockIdAt(x + 1, 4, z));
		assertEquals(0, level.getBlockIdAt(x, 8, z + 2));
		// Nothing may land under the vanished block either.
		assertEquals(0, level.getBlockIdAt(x, 4, z + 2));
		for(Entity entity : level.getEntities()) assertFalse(entity instanceof EntityFallingBlock);
	}

	/** A client's movement packet, dx blocks along x from the spot the player was moved to on join. */
	static void move(Player player, double dx) throws Exception {
		MovePlayerPacket pk = new MovePlayerPacket();
		pk.eid = player.getId();
		// The x is the centre of the join spot plus dx; the packet's y is the feet height plus eye
		// height.
		pk.x = (float)(player.getFloorX() + 0.5 + dx);
		pk.y = (float)(player.y + player.getEyeHeight());
		pk.z = (float)player.z;
		pk.yaw = pk.headYaw = (float)player.yaw;
		pk.onGround = true;
		Host.sync(() -> {
			player.handleDataPacket(pk);
			return null;
		});
		// Two ticks let the host handle this move before the next packet.
		Host.sleepTicks(2);
	}

	static void touch(Player player, int x, int y, int z) throws Exception {
		PlayerActionPacket pk = new PlayerActionPacket();
		pk.entityId = player.getId();
		// A start-break action on the top face, which is how skill 4 is set off without breaking
		// the block.
		pk.action = PlayerActionPacket.ACTION_START_BREAK;
		pk.x = x;
		pk.y = y;
		pk.z = z;
		pk.face = 1;
		Host.sync(() -> {
			player.handleDataPacket(pk);
			return null;
		});
	}
}
