/*
 * Keeps each player's plugin state in a SeichiSystem compound inside the player's NBT, with static
 * helpers that read or write one field at a time. On each join the listener calls register. If the
 * compound is missing, register creates it with default values and hands out the starter kit, and
 * in every case it then clears the cooltime flag. All other helpers fetch the compound afresh, so
 * they expect register to have run for that player.
 */
package tedo.SeichiSystemPlugin.system;

import cn.nukkit.Player;
import cn.nukkit.event.EventHandler;
import cn.nukkit.event.Listener;
import cn.nukkit.event.player.PlayerJoinEvent;
import cn.nukkit.nbt.tag.CompoundTag;

public class Status implements Listener {
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		Status.register(player);
	}

	public static void register(Player player) {
		// Defaults and starter items are written only for a player without the compound, so
		// rejoining keeps saved progress and gives no second kit.
		if(!hasStatus(player)) {
			CompoundTag nbt = new CompoundTag()
					.putBoolean("useSkill", false)
					.putBoolean("usingSkill", false)
					.putBoolean("cooltime", false)
					.putInt("skill", 0)
					.putInt("asault", 0)
					.putInt("maxLevel", 100)
					.putInt("ticket", 0);
			player.namedTag.putCompound("SeichiSystem", nbt);
			FirstEquipment.add(player);
		}
		// Runs on every join, so a cooltime flag left set from an earlier session is cleared.
		setCoolTime(player, false);
	}

	public static boolean hasStatus(Player player) {
		CompoundTag nbt = player.namedTag;
		return nbt.contains("SeichiSystem");
	}

	public static boolean getUseSkill(Player player) {
		CompoundTag nbt = player.namedTag.getCompound("SeichiSystem");
		return nbt.getBoolean("useSkill");
	}
	public static void setUseSkill(Player player, boolean r) {
		CompoundTag nbt = player.namedTag.getCompound("SeichiSystem");
		nbt.putBoolean("useSkill", r);
	}
	public static boolean usingSkill(Player player) {
		CompoundTag nbt = player.namedTag.getCompound("SeichiSystem");
		return nbt.getBoolean("usingSkill");
	}
	public static void setUsingSkill(Player player, boolean r) {
		CompoundTag nbt = player.namedTag.getCompound("SeichiSystem");
		nbt.putBoolean("usingSkill", r);
	}
	public static boolean coolTime(Player player) {
		CompoundTag nbt = player.namedTag.getCompound("SeichiSystem");
		return nbt.getBoolean("cooltime");
	}
	public static void setCoolTime(Player player, boolean r) {
		CompoundTag nbt = player.namedTag.getCompound("SeichiSystem");
		nbt.putBoolean("cooltime", r);
	}

	public static int getSkill(Player player) {
		CompoundTag nbt = player.namedTag.getCompound("SeichiSystem");
		return nbt.getInt("skill");
	}
	public static void setSkill(Player player, int i) {
		CompoundTag nbt = player.namedTag.getCompound("SeichiSystem");
		nbt.putInt("skill", i);
	}
	public static int getAsault(Player player) {
		CompoundTag nbt = player.namedTag.getCompound("SeichiSystem");
		return nbt.getInt("asault");
	}
	/**
	 * Each call raises the stored value by 3, not by 1.
	 */
	public static void addAsault(Player player) {
		int count = getAsault(player);
		CompoundTag nbt = player.namedTag.getCompound("SeichiSystem");
		nbt.putInt("asault", count+3);
	}
	public static void setAsault(Player player, int i) {
		CompoundTag nbt = player.namedTag.getCompound("SeichiSystem");
		nbt.putInt("asault", i);
	}
	public static int getTicket(Player player) {
		CompoundTag nbt = player.namedTag.getCompound("SeichiSystem");
		return nbt.getInt("ticket");
	}
	/**
	 * Adds amount to the stored remainder, converts each full 500 into one returned unit and
	 * stores what is left; e.g. stored 300 plus 450 gives 750, returns 1 and stores 250.
	 */
	public static int addTicket(Player player, int amount) {
		CompoundTag nbt = player.namedTag.getCompound("SeichiSystem");
		int r = 0;
		amount += nbt.getInt("ticket");
		while(amount >= 500) {
			amount -= 500;
			r++;
		}
		nbt.putInt("ticket", amount);
		return r;
	}
	public static int getMaxLevel(Player player) {
		CompoundTag nbt = player.namedTag.getCompound("SeichiSystem");
		return nbt.getInt("maxLevel");
	}
	/**
	 * Raises the stored cap by amount; a LevelSystem built with the Player constructor reads the
	 * new cap only when it is created.
	 */
	public static void addMaxLevel(Player player, int amount) {
		CompoundTag nbt = player.namedTag.getCompound("SeichiSystem");
		nbt.putInt("maxLevel", getMaxLevel(player)+amount);
	}
}
