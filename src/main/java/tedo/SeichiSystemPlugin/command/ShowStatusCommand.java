/*
 * /seest <name> shows another player's level, mined-block count, blocks needed for the next level,
 * usable skill level and selected skill. The count comes from main.count, keyed by lowercased
 * name, and the skill comes from the player's saved NBT through getOfflinePlayerData. A name with
 * no count entry is reported as not existing.
 */
package tedo.SeichiSystemPlugin.command;

import cn.nukkit.Player;
import cn.nukkit.command.Command;
import cn.nukkit.command.CommandSender;
import cn.nukkit.command.data.CommandParameter;
import cn.nukkit.nbt.tag.CompoundTag;

import java.text.NumberFormat;

import tedo.SeichiSystemPlugin.SeichiSystemPlugin;
import tedo.SeichiSystemPlugin.system.LevelSystem;

public class ShowStatusCommand extends Command{
	public SeichiSystemPlugin main;
	public ShowStatusCommand() {
		super("seest", "他のプレイヤーのステータスを確認する");
		this.getCommandParameters().clear();
	    this.addCommandParameters("default", new CommandParameter[] {
	    		new CommandParameter("プレイヤー名",false,"target")
	    });
		// main is read once here, so this command must be built after SeichiSystemPlugin.main is
		// set.
		main = SeichiSystemPlugin.main;
	}
	@Override
	public boolean execute(CommandSender sender, String label, String[] args){
		if(!(sender instanceof Player)){
			sender.sendMessage("§a>>§bコンソールからこのコマンドは実行できません");
			return false;
		}
		Player player = (Player)sender;
		if(args.length == 0){
			player.sendMessage("§a>>§b使い方 : /seest <プレイヤー名>");
			return false;
		}
		String name = args[0].toLowerCase();
		if(main.count.containsKey(name)){
			long count = main.count.get(name);
			CompoundTag nbt = main.getServer().getOfflinePlayerData(name);
			LevelSystem system = new LevelSystem(nbt, count);
			player.sendMessage("§a>>§b "+args[0]+" のステータス");
			player.sendMessage("§a>>§bレベル : "+system.getLevel()+"Lv");
			player.sendMessage("§a>>§b整地量 : "+NumberFormat.getNumberInstance().format(count)+"ブロック");
			player.sendMessage("§a>>§b必要な整地量 : "+NumberFormat.getNumberInstance().format(system.getNextLevel())+"ブロック");
			// The usable skill level is integer division of the level by ten; for example, level
			// 35 shows 3.
			player.sendMessage("§a>>§b使えるスキルのレベル : "+system.getLevel()/10+"Lv");
			player.sendMessage("§a>>§b使ってるスキル : "+nbt.getCompound("SeichiSystem").getInt("skill"));
			return true;
		}else{
			player.sendMessage("§a>>§b "+args[0]+" は存在しません");
			return false;
		}
	}
}
