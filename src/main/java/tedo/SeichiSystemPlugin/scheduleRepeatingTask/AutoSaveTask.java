/*
 * Repeating task that announces an autosave, then calls the plugin's save 20 ticks later and
 * announces that it has finished.
 */
package tedo.SeichiSystemPlugin.scheduleRepeatingTask;

import cn.nukkit.scheduler.PluginTask;

import tedo.SeichiSystemPlugin.SeichiSystemPlugin;

public class AutoSaveTask extends PluginTask<SeichiSystemPlugin> {

	public AutoSaveTask() {
		super(SeichiSystemPlugin.main);
	}

	@Override
	public void onRun(final int tick) {
		final SeichiSystemPlugin main = this.getOwner();
		main.getServer().broadcastMessage("§a>>§bオートセーブを開始します");
		// The 20-tick delay, one second at the usual rate, lets the start message go out before
		// saving.
		main.getServer().getScheduler().scheduleDelayedTask(main, new Runnable() {
			@Override
			public void run() {
				main.save();
				main.getServer().broadcastMessage("§a>>§bオートセーブが終了しました");
			}

		}, 20);
	}

}
