package tedo.SeichiSystemPlugin;

import cn.nukkit.Player;
import cn.nukkit.block.Block;
import cn.nukkit.event.block.BlockBreakEvent;
import cn.nukkit.event.block.BlockPlaceEvent;
import cn.nukkit.item.Item;
import cn.nukkit.level.Level;
import cn.nukkit.level.Position;
import cn.nukkit.math.Vector3;
import cn.nukkit.nbt.tag.CompoundTag;
import cn.nukkit.plugin.PluginBase;
import cn.nukkit.utils.Config;

import java.io.File;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.List;

import tedo.SeichiSystemPlugin.command.FlyCommand;
import tedo.SeichiSystemPlugin.command.ShowStatusCommand;
import tedo.SeichiSystemPlugin.command.SkillCommand;
import tedo.SeichiSystemPlugin.command.StatusCommand;
import tedo.SeichiSystemPlugin.command.StickCommand;
import tedo.SeichiSystemPlugin.command.TopCommand;
import tedo.SeichiSystemPlugin.command.UpLimitCommand;
import tedo.SeichiSystemPlugin.scheduleDelayedTask.CoolTimeTask;
import tedo.SeichiSystemPlugin.scheduleRepeatingTask.AsaultTask;
import tedo.SeichiSystemPlugin.scheduleRepeatingTask.AutoSaveTask;
import tedo.SeichiSystemPlugin.skill.Skill3;
import tedo.SeichiSystemPlugin.skill.Skill5;
import tedo.SeichiSystemPlugin.skill.Skill7;
import tedo.SeichiSystemPlugin.system.LevelSystem;
import tedo.SeichiSystemPlugin.system.Status;

/**
 * The class the host starts. Holds the mined counts (count.yml, one lowercased name: count a line),
 * the skill and fly worlds from config.yml, and the breaking that the listener and the skills share.
 */
public class SeichiSystemPlugin extends PluginBase {

	public static SeichiSystemPlugin main;

	public Config config;
	public HashMap<String, Long> count = new HashMap<String, Long>();
	public HashMap<String, Long> top = new HashMap<String, Long>();
	public HashMap<Player, Long> bossbar = new HashMap<Player, Long>();
	public List<String> canSkillLevel;
	public List<String> fly;

	@Override
	public void onEnable() {
		// Set first: the commands and tasks read it in their constructors.
		main = this;
		this.saveDefaultConfig();
		canSkillLevel = this.getConfig().getStringList("canSkillLevel");
		fly = this.getConfig().getStringList("fly");
		config = new Config(new File(this.getDataFolder(), "count.yml"), Config.YAML);
		for(String name : config.getKeys(false)) {
			count.put(name, config.getLong(name));
		}
		// Status first, so a joining player's status compound exists before PluginListener reads it.
		this.getServer().getPluginManager().registerEvents(new Status(), this);
		this.getServer().getPluginManager().registerEvents(new PluginListener(), this);
		this.getServer().getCommandMap().register("SeichiSystemPlugin", new FlyCommand());
		this.getServer().getCommandMap().register("SeichiSystemPlugin", new ShowStatusCommand());
		this.getServer().getCommandMap().register("SeichiSystemPlugin", new SkillCommand());
		this.getServer().getCommandMap().register("SeichiSystemPlugin", new StatusCommand());
		this.getServer().getCommandMap().register("SeichiSystemPlugin", new StickCommand());
		this.getServer().getCommandMap().register("SeichiSystemPlugin", new TopCommand());
		this.getServer().getCommandMap().register("SeichiSystemPlugin", new UpLimitCommand());
		this.getServer().getScheduler().scheduleRepeatingTask(new AsaultTask(), 20);
		this.getServer().getScheduler().scheduleDelayedRepeatingTask(new AutoSaveTask(), 12000, 12000);
	}

	@Override
	public void onDisable() {
		save();
	}

	public void save() {
		for(String name : count.keySet()) {
			config.set(name, count.get(name));
		}
		config.save();
	}

	/**
	 * 0 when the player faces +x, 1 for +z, 2 for -x, 3 for -z. The host's horizontal index runs
	 * SOUTH 0, WEST 1, NORTH 2, EAST 3, so one step on gives EAST 0, SOUTH 1, WEST 2, NORTH 3.
	 */
	public int getDirection(Player player) {
		return (player.getHorizontalFacing().getHorizontalIndex() + 1) % 4;
	}

	public String getBossText(Player player) {
		LevelSystem levelSystem = new LevelSystem(player, count.get(player.getName().toLowerCase()));
		return "§e整地レベル"+levelSystem.getLevel()+"Lv §b次のレベルまで "+NumberFormat.getNumberInstance().format(levelSystem.getNextLevel())+"ブロック";
	}

	/**
	 * Blocks are dug from the top: a block breaks only when the block above it is air.
	 */
	public boolean canBlockBreak(BlockBreakEvent event) {
		return event.getBlock().up().getId() == 0;
	}

	/**
	 * Does the break that onBlockBreak cancelled, without drops. Counted in skill worlds.
	 */
	public void handBlockBreak(BlockBreakEvent event, boolean add) {
		Block block = event.getBlock();
		block.getLevel().setBlock(block, Block.get(0));
		if(add) {
			addCount(event.getPlayer());
		}
	}

	/**
	 * One block of a skill's area. Other plug-ins may cancel its break event; true when it broke.
	 */
	public boolean skillBlockBreak(Player player, Vector3 vector, Level level) {
		Block block = level.getBlock(vector);
		Item item = player.getInventory().getItemInHand();
		if(!block.isBreakable(item)) {
			return false;
		}
		BlockBreakEvent event = new BlockBreakEvent(player, block, item, new Item[] {Item.get(0)});
		this.getServer().getPluginManager().callEvent(event);
		if(event.isCancelled()) {
			return false;
		}
		level.setBlock(vector, Block.get(0));
		addCount(player);
		return true;
	}

	private void addCount(Player player) {
		String name = player.getName().toLowerCase();
		count.put(name, count.get(name)+1);
		LevelSystem levelSystem = new LevelSystem(player, count.get(name));
		if(levelSystem.isLevelUp()) {
			player.sendMessage("§a>>§bレベルが "+levelSystem.getLevel()+"Lv に上がりました");
		}
	}

	public void useSkill(BlockBreakEvent event) {
		Player player = event.getPlayer();
		Block block = event.getBlock();
		boolean addArea = isAddArea(player.getInventory().getItemInHand());
		// Skills break through skillBlockBreak; the flag makes onBlockBreak leave those events alone.
		Status.setUsingSkill(player, true);
		switch(Status.getSkill(player)) {
			case 3:
				new Skill3(player, block, this, addArea);
				break;
			case 5:
				new Skill5(player, block, this, addArea);
				break;
			case 7:
				new Skill7(player, block, this, addArea);
				break;
			default:
				handBlockBreak(event, true);
				break;
		}
		Status.setUsingSkill(player, false);
	}

	/**
	 * A tool whose named tag holds the boolean addArea gives the skills their extra layer.
	 */
	public boolean isAddArea(Item item) {
		CompoundTag nbt = item.getNamedTag();
		return nbt != null && nbt.getBoolean("addArea");
	}

	public void cooltime(Player player, int tick) {
		Status.setCoolTime(player, true);
		this.getServer().getScheduler().scheduleDelayedTask(new CoolTimeTask(player), tick);
	}

	/**
	 * One slab of Skill4's road. The place event lets onBlockPlace refuse a taken y-6 spot.
	 */
	public boolean placeHalf(Player player, Vector3 vector) {
		Level level = player.getLevel();
		Block before = level.getBlock(vector);
		Block block = Block.get(44, 0, Position.fromObject(vector, level));
		BlockPlaceEvent event = new BlockPlaceEvent(player, block, before, before, Item.get(44, 0, 1));
		this.getServer().getPluginManager().callEvent(event);
		if(event.isCancelled()) {
			return false;
		}
		level.setBlock(vector, block);
		return true;
	}
}
