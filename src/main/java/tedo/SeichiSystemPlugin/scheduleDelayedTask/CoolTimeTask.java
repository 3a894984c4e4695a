/*
 * Delayed task that ends a player's cooldown by clearing the Status cool-time flag. If the player
 * has gone offline by the time it runs, it does nothing.
 */
package tedo.SeichiSystemPlugin.scheduleDelayedTask;

import cn.nukkit.Player;
import cn.nukkit.scheduler.PluginTask;

import tedo.SeichiSystemPlugin.SeichiSystemPlugin;
import tedo.SeichiSystemPlugin.system.Status;

public class CoolTimeTask extends PluginTask<SeichiSystemPlugin> {

	public Player player;

	public CoolTimeTask(final Player player) {
		super(SeichiSystemPlugin.main);
		this.player = player;
	}

	@Override
	public void onRun(final int tick) {
		if(player.isOnline()) Status.setCoolTime(player,false);
	}


}
