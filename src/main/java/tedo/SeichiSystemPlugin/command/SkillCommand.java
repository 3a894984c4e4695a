/*
 * /skill on|off toggles whether skills fire for the caller, and /skill <number> selects a skill,
 * both through Status. A skill number is accepted only when the number times ten is at most the
 * caller's level from LevelSystem, so level 35 accepts numbers up to 3.
 */
package tedo.SeichiSystemPlugin.command;

import cn.nukkit.Player;
import cn.nukkit.command.Command;
import cn.nukkit.command.CommandSender;
import cn.nukkit.command.data.CommandParameter;

import tedo.SeichiSystemPlugin.SeichiSystemPlugin;
import tedo.SeichiSystemPlugin.system.LevelSystem;
import tedo.SeichiSystemPlugin.system.Status;

public class SkillCommand extends Command{

	public SkillCommand() {
		super("skill", "スキルを設定するコマンド");
	    this.getCommandParameters().clear();
	    this.addCommandParameters("default", new CommandParameter[] {
			        new CommandParameter("スキル番号", "int", false)
	    });
		this.addCommandParameters("use", new CommandParameter[]{
		        new CommandParameter("onもしくはoff", false, new String[]{"on","off"})
			});
	}
	@Override
	public boolean execute(CommandSender sender, String label, String[] args){
		if(!(sender instanceof Player)){
			sender.sendMessage("§a>>§bコンソールからこのコマンドは実行できません");
			return false;
		}
		Player player = (Player)sender;
		if(args.length == 0){
			player.sendMessage("§a>>§b使い方 : /skill <スキル番号|onもしくはoff>");
			return false;
		}
		switch(args[0]){
		case "on":
			if(Status.getSkill(player) == 10){
				// The count includes the caller, whose skill is already 10, so switching on is
				// refused once any other online player also has skill 10. Those players count
				// whether or not their own skill use is switched on.
				int count = 0;
				for(Player pl:SeichiSystemPlugin.main.getServer().getOnlinePlayers().values()){
					if(Status.getSkill(pl) == 10){
						count++;
					}
				}
				if(count > 1){
					player.sendMessage("§a>>§bスキル10は3人以上同時に使えません");
					return false;
				}
			}
			Status.setUseSkill(player,true);
			player.sendMessage("§a>>§bスキルを使えるようにしました");
			return true;
		case "off":
			Status.setUseSkill(player,false);
			player.sendMessage("§a>>§bスキルを使えなくしました");
			return true;
		}
		// Any other argument is read as a skill number. Non-numeric text gets the usage message.
		int skill;
		try{
			skill = Integer.valueOf(args[0]);
		}catch(NumberFormatException e){
			player.sendMessage("§a>>§b使い方 : /skill <スキル番号|onもしくはoff>");
			return false;
		}
		// Reads this player's count with no default, relying on the entry seeded at join.
		LevelSystem system = new LevelSystem(player,SeichiSystemPlugin.main.count.get(player.getName().toLowerCase()));
		if((skill*10 <= system.getLevel())){
			Status.setSkill(player,skill);
			player.sendMessage("§a>>§bスキルを "+skill+" にしました");
			return true;
		}else{
			player.sendMessage("§a>>§b貴方はまだそのスキルを使うことができません");
			return false;
		}
	}

}
