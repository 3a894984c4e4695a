/*
 * Gives the player who runs /stick one stick with a custom display name. The command takes no
 * arguments and refuses console senders, since the item goes into a player inventory.
 */
package tedo.SeichiSystemPlugin.command;

import cn.nukkit.Player;
import cn.nukkit.command.Command;
import cn.nukkit.command.CommandSender;
import cn.nukkit.command.data.CommandParameter;
import cn.nukkit.item.Item;

public class StickCommand extends Command {

	public StickCommand() {
		super("stick", "棒を配布するコマンド");
		this.getCommandParameters().clear();
		this.addCommandParameters("default",new CommandParameter[]{});
	}

	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		if(!sender.isPlayer()) {
			sender.sendMessage("§a>>§bコンソールからこのコマンドを実行できません");
			return false;
		}
		// The cast holds because isPlayer was checked above.
		final Player player = (Player)sender;
		final Item stick = Item.get(Item.STICK,0,1);
		stick.setCustomName("§bいろいろできる便利な木の棒");
		player.getInventory().addItem(stick);
		player.sendMessage("§a>>§b棒を配布しました");
		return true;

	}

}
