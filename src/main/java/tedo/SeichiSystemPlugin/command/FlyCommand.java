/*
 * Implements /fly on|off for players only. "on" grants flight only when the player's current world
 * is listed in SeichiSystemPlugin.main.fly. "off" works anywhere: it sends game type 0 to the
 * client, then clears flight. A missing argument prints the usage line; any other argument returns
 * false without a message.
 */
package tedo.SeichiSystemPlugin.command;

import cn.nukkit.AdventureSettings;
import cn.nukkit.Player;
import cn.nukkit.command.Command;
import cn.nukkit.command.CommandSender;
import cn.nukkit.command.data.CommandParameter;
import cn.nukkit.network.protocol.SetPlayerGameTypePacket;

import tedo.SeichiSystemPlugin.SeichiSystemPlugin;

public class FlyCommand extends Command{

	public FlyCommand() {
		super("fly","空を飛べるようにするコマンド");
		// Clearing the default parameters leaves one mandatory on/off choice as the only form
		// shown to clients.
		this.getCommandParameters().clear();
	    this.addCommandParameters("default", new CommandParameter[] {
			        new CommandParameter("onもしくはoff", false, new String[] {"on","off"})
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
			player.sendMessage("§a>>§b使い方 : /fly <onもしくはoff>");
			return false;
		}
		switch(args[0]){
		case"on":
			if(SeichiSystemPlugin.main.fly.contains(player.getLevel().getName())){
				player.getAdventureSettings().set(AdventureSettings.Type.ALLOW_FLIGHT, true);
				player.getAdventureSettings().update();
				player.sendMessage("§a>>§b飛べるようになりました");
				return true;
			}else{
				player.sendMessage("§a>>§bこのワールドで飛ぶことはできません");
				return false;
			}
		case"off":
			SetPlayerGameTypePacket pk = new SetPlayerGameTypePacket();
			pk.gamemode = 0;
			player.dataPacket(pk);
			player.getAdventureSettings().set(AdventureSettings.Type.ALLOW_FLIGHT, false);
			player.getAdventureSettings().update();
			player.sendMessage("§a>>§b飛べなくしました");
			return true;
		}
		return false;
	}

}
