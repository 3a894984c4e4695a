/*
 * Stand-in for BaseItem of the author's gacha plug-in (tedo.GatyaSystem), which can't be had here.
 * It holds only what /uplimit calls: an item is a Horizon rare when its named tag holds the string
 * gatya = HorizonRare, and the plus variant when it holds HorizonRarePlus.
 */
package tedo.GatyaSystem.item;

import cn.nukkit.item.Item;

public class BaseItem {
	public static boolean isHorizonRare(Item item) {
		return item.hasCompoundTag() && "HorizonRare".equals(item.getNamedTag().getString("gatya"));
	}

	public static boolean isHorizonRarePlus(Item item) {
		return item.hasCompoundTag() && "HorizonRarePlus".equals(item.getNamedTag().getString("gatya"));
	}
}
