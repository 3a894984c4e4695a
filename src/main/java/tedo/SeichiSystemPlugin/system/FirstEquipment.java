/*
 * Hands a newly registered player a starter kit: an Efficiency V diamond pickaxe, a diamond
 * shovel, 32 steak and an elytra in armor slot 1. Status.register calls it once for each new
 * player.
 */
package tedo.SeichiSystemPlugin.system;

import cn.nukkit.Player;
import cn.nukkit.item.Item;
import cn.nukkit.item.enchantment.Enchantment;

public class FirstEquipment {
	public static void add(Player player) {
		Enchantment ench = Enchantment.get(Enchantment.ID_EFFICIENCY);
		ench.setLevel(5);
		Item item = Item.get(Item.DIAMOND_PICKAXE, 0, 1);
		item.addEnchantment(ench);
		player.getInventory().addItem(item);
		player.getInventory().addItem(Item.get(Item.DIAMOND_SHOVEL, 0, 1));
		player.getInventory().addItem(Item.get(Item.STEAK, 0, 32));
		player.getInventory().setArmorItem(1, Item.get(Item.ELYTRA, 0, 1));
		// Sends both the armor and the main inventory to the player's client so the new items
		// appear.
		player.getInventory().sendArmorContents(player);
		player.getInventory().sendContents(player);
	}
}
