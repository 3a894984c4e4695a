/*
 * Lets a player trade the item in hand for a higher maximum level. An item passing
 * BaseItem.isHorizonRare adds 1, one passing isHorizonRarePlus adds 4, and any other item is
 * refused. On success the hand is emptied, Status records the new limit and the boss bar is
 * redrawn.
 */
package tedo.SeichiSystemPlugin.command;

import cn.nukkit.Player;
import cn.nukkit.command.Command;
import cn.nukkit.command.CommandSender;
import cn.nukkit.command.data.CommandParameter;
import cn.nukkit.item.Item;

import tedo.GatyaSystem.item.BaseItem;
import tedo.SeichiSystemPlugin.SeichiSystemPlugin;
import tedo.SeichiSystemPlugin.system.LevelSystem;
import tedo.SeichiSystemPlugin.system.Status;

public class UpLimitCommand extends Command {

	public UpLimitCommand() {
		super("uplimit","最大レベルの上限を解放するコマンド");
		this.getCommandParameters().clear();
		this.addCommandParameters("default",new CommandParameter[]{});
	}

	@Override
	public boolean execute(CommandSender sender, String label, String[] args) {
		if(!sender.isPlayer()) {
			sender.sendMessage("§a>>§bこのコマンドはコンソールから実行できません");
			return false;
		}
		final Player player = (Player)sender;
		final Item item = player.getInventory().getItemInHand();
		// The plain check runs first, so an item matching both predicates counts as the +1 kind.
		if(BaseItem.isHorizonRare(item)) {
			// Item id 0 is air, so the whole held stack is removed, not just one item.
			player.getInventory().setItemInHand(Item.get(0));
			Status.addMaxLevel(player,1);
			player.sendMessage("§a>>§b最大レベルを 1 あげました");
			final SeichiSystemPlugin main = SeichiSystemPlugin.main;
			// The boss bar is rebuilt from the player's block count, looked up by lower-cased
			// name, so its text and fill show the raised limit.
			final LevelSystem l = new LevelSystem(player,main.count.get(player.getName().toLowerCase()));
			player.updateBossBar(main.getBossText(player), l.getProportion(),main.bossbar.get(player));
			return true;
		}
		if(BaseItem.isHorizonRarePlus(item)) {
			player.getInventory().setItemInHand(Item.get(0));
			Status.addMaxLevel(player,4);
			player.sendMessage("§a>>§b最大レベルを 4 あげました");
			final SeichiSystemPlugin main = SeichiSystemPlugin.main;
			final LevelSystem l = new LevelSystem(player,main.count.get(player.getName().toLowerCase()));
			player.updateBossBar(main.getBossText(player), l.getProportion(),main.bossbar.get(player));
			return true;
		}
		player.sendMessage("§a>>§b手に持っているアイテムでは最大レベルを解放できません");
		return false;
	}

}
