/*
 * Repeating task that applies skill 10 for each online player who has selected and enabled it, is
 * in survival, is in a world listed in canSkillLevel and holds a tool. After each use the boss bar
 * is redrawn. A counter tracks how many times in a row the skill returned false.
 */
package tedo.SeichiSystemPlugin.scheduleRepeatingTask;

import cn.nukkit.Player;
import cn.nukkit.item.Item;
import cn.nukkit.level.Level;
import cn.nukkit.scheduler.PluginTask;

import tedo.SeichiSystemPlugin.SeichiSystemPlugin;
import tedo.SeichiSystemPlugin.skill.Skill10;
import tedo.SeichiSystemPlugin.system.LevelSystem;
import tedo.SeichiSystemPlugin.system.Status;

public class AsaultTask extends PluginTask<SeichiSystemPlugin> {

	public AsaultTask() {
		super(SeichiSystemPlugin.main);
	}

	@Override
	public void onRun(final int tick) {
		final SeichiSystemPlugin main = this.getOwner();
		for(final Player player : main.getServer().getOnlinePlayers().values()) {
			if(Status.getSkill(player) != 10) continue;
			if(!Status.getUseSkill(player)) continue;
			//ゲームモード
			if(!player.isSurvival()) continue;
			//スキルを使えるワールドかを判定
			final Level level = player.getLevel();
			if(!main.canSkillLevel.contains(level.getName())) continue;
			//ツールを確認
			final Item item = player.getInventory().getItemInHand();
			if(!item.isTool()) continue;
			//スキル発動
			final String name = player.getName().toLowerCase();
			// The using-skill flag is true only while Skill10.use runs.
			Status.setUsingSkill(player, true);
			final boolean r = new Skill10().use(player, main,main.isAddArea(item));
			Status.setUsingSkill(player, false);
			final LevelSystem l = new LevelSystem(player,main.count.get(name));
			player.updateBossBar(main.getBossText(player), l.getProportion(),main.bossbar.get(player));
			if(r) {
				Status.setAsault(player,0);
			}else {
				Status.addAsault(player);
				// Any true result resets the counter, so the skill turns itself off only after 201
				// false results in a row.
				if(Status.getAsault(player) > 200) {
					Status.setAsault(player, 0);
					Status.setUseSkill(player, false);
					player.sendMessage("§a>>§b一定の間ブロックを破壊しなかったため、スキルをoffにしました");
				}
			}
		}

	}

}
