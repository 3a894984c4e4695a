/*
 * Delayed task for a joining player. It puts the level that LevelSystem computes from the player's
 * stored block count in front of both the display name and the name tag.
 */
package tedo.SeichiSystemPlugin.scheduleDelayedTask;

import cn.nukkit.Player;
import cn.nukkit.scheduler.PluginTask;

import tedo.SeichiSystemPlugin.SeichiSystemPlugin;
import tedo.SeichiSystemPlugin.system.LevelSystem;

public class JoinTask extends PluginTask<SeichiSystemPlugin> {

	public Player player;

	public JoinTask(final Player player) {
		super(SeichiSystemPlugin.main);
		this.player = player;
	}

	@Override
	public void onRun(final int tick) {
		final SeichiSystemPlugin main = this.getOwner();
		// The player may have left before the delay ran out, and then nothing is changed.
		if(!player.isOnline()) return;
		final String name = player.getName().toLowerCase();
		final String tag = player.getDisplayName();
		final LevelSystem l = new LevelSystem(player,main.count.get(name));
		player.setDisplayName("§b[§e整地レベル"+l.getLevel()+"Lv§b]§f"+tag);
		player.setNameTag("§b[§e整地レベル"+l.getLevel()+"Lv§b]§f"+tag);
	}


}
