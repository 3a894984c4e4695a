/*
 * /st prints the caller's own level, mined-block count, blocks needed for the next level, usable
 * skill level (level divided by ten) and selected skill.
 */
package tedo.SeichiSystemPlugin.command;

import cn.nukkit.Player;
import cn.nukkit.command.Command;
import cn.nukkit.command.CommandSender;
import cn.nukkit.command.data.CommandParameter;

import java.text.NumberFormat;

import tedo.SeichiSystemPlugin.SeichiSystemPlugin;
import tedo.SeichiSystemPlugin.system.LevelSystem;
import tedo.SeichiSystemPlugin.system.Status;

public class StatusCommand extends Command{

	public StatusCommand() {
		super("st", "ステータスを表示するコマンド");
		this.getCommandParameters().clear();
	    // Registers a default overload that takes no parameters.
	    this.addCommandParameters("default", new CommandParameter[] {
		});
	}
	@Override
	public boolean execute(CommandSender sender, String label, String[] args){
		if(!(sender instanceof Player)){
			sender.sendMessage("§a>>§bコンソールからこのコマンドを実行できません");
			return false;
		}
		Player player = (Player)sender;
		String name = player.getName().toLowerCase();
		// The count is unboxed straight from main.count, so this relies on the zero entry
		// onPlayerJoin adds for every joining player.
		long count = SeichiSystemPlugin.main.count.get(name);
		LevelSystem system = new LevelSystem(player,count);
		player.sendMessage("§a>>§bレベル : "+system.getLevel()+"Lv");
		player.sendMessage("§a>>§b整地量 : "+NumberFormat.getNumberInstance().format(count)+"ブロック");
		player.sendMessage("§a>>§b必要な整地量 : "+NumberFormat.getNumberInstance().format(system.getNextLevel())+"ブロック");
		player.sendMessage("§a>>§b使えるスキルのレベル : "+system.getLevel()/10+"Lv");
		player.sendMessage("§a>>§b使ってるスキル : "+Status.getSkill(player));
		return true;
	}

}
