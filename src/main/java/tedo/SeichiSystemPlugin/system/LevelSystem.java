/*
 * Turns a running count into a level using a table of ten bands, each ten levels wide with its own
 * step size. Steps run from 600 per level below 6,000 up to 5,000,000 per level below 80,000,000.
 * Beyond that, each 2,000,000 adds a level up to a per-player cap, read from Status or straight
 * from the player's SeichiSystem NBT compound. getLevel picks the band and getMaxNextLevel gives
 * its step. getNextLevel gives the amount left to the next level, getProportion the percent done,
 * and isLevelUp whether the count sits exactly on a level boundary.
 */
package tedo.SeichiSystemPlugin.system;

import cn.nukkit.Player;
import cn.nukkit.nbt.tag.CompoundTag;
import cn.nukkit.plugin.PluginBase;

public class LevelSystem extends PluginBase {

	/**
	 * Running total that every level figure is derived from; it is set only in the constructors.
	 */
	public long count;
	/**
	 * Highest reachable level; it only limits levels at or above 100.
	 */
	public int maxLevel;

	/**
	 * Reads the cap from the player's stored status, so Status.register must have run for this
	 * player first.
	 */
	public LevelSystem(Player player, long amount) {
		this.count = amount;
		this.maxLevel = Status.getMaxLevel(player);
	}

	/**
	 * Reads the cap directly from an NBT tag that must already contain a SeichiSystem compound.
	 */
	public LevelSystem(CompoundTag nbt, long amount) {
		this.count = amount;
		this.maxLevel = nbt.getCompound("SeichiSystem").getInt("maxLevel");
	}

	/**
	 * Finds the band holding count, subtracts the band's start, divides by its step and adds the
	 * band's base level; e.g. 7,000 lies in the 6,000 band, 1,000/1,400 = 0, so level 10.
	 */
	public int getLevel() {
		long count = this.count;
		if(count >= 0 && count <= 5999) {
			return (int)(count/600);
		}else if(count >= 6000 && count <= 19999) {
			count -= 6000;
			return (int)(count/1400+10);
		}else if(count >= 20000 && count <= 79999) {
			count -= 20000;
			return (int)(count/6000+20);
		}else if(count >= 80000 && count <= 319999) {
			count -= 80000;
			return (int)(count/24000+30);
		}else if(count >= 320000 && count <= 599999) {
			count -= 320000;
			return (int)(count/28000+40);
		}else if(count >= 600000 && count <= 2199999) {
			count -= 600000;
			return (int)(count/160000+50);
		}else if(count >= 2200000 && count <= 3999999) {
			count -= 2200000;
			return (int)(count/180000+60);
		}else if(count >= 4000000 && count <= 9999999) {
			count -= 4000000;
			return (int)(count/600000+70);
		}else if(count >= 10000000 && count <= 29999999) {
			count -= 10000000;
			return (int)(count/2000000+80);
		}else if(count >= 30000000 && count <= 79999999) {
			count -= 30000000;
			return (int)(count/5000000+90);
		}else if(this.maxLevel > 100) {
			count -= 80000000;
			long l = count / 2000000 + 100;
			if(l < maxLevel) {
				return (int)l;
			}else {
				return maxLevel;
			}
		}else {
			return 100;
		}
	}
	/**
	 * Returns the step of the band holding count, or 0 once the level has reached the cap;
	 * getProportion checks the cap first so it never divides by this 0.
	 */
	public int getMaxNextLevel() {
		long count = this.count;
		if(count >= 0 && count <= 5999) {
			return 600;
		}else if(count >= 6000 && count <= 19999) {
			return 1400;
		}else if(count >= 20000 && count <= 79999) {
			return 6000;
		}else if(count >= 80000 && count <= 319999) {
			return 24000;
		}else if(count >= 320000 && count <= 599999) {
			return 28000;
		}else if(count >= 600000 && count <= 2199999) {
			return 160000;
		}else if(count >= 2200000 && count <= 3999999) {
			return 180000;
		}else if(count >= 4000000 && count <= 9999999) {
			return 600000;
		}else if(count >= 10000000 && count <= 29999999) {
			return 2000000;
		}else if(count >= 30000000 && count <= 79999999) {
			return 5000000;
		}else if(this.getLevel() < maxLevel){
			return 2000000;
		}else {
			return 0;
		}
	}
	/**
	 * Rounds the offset within the current band up to the next multiple of the step and subtracts;
	 * e.g. count 7,000 gives offset 1,000 and (0+1)*1,400 - 1,000 = 400 left. Exactly on a
	 * boundary it returns a full step.
	 */
	public int getNextLevel() {
		int level = getLevel();
		long count = this.count;
		if(level >= 0 && level <= 9) {
			return (int) (((count/600+1)*600)-count);
		}else if(level >= 10 && level <= 19) {
			count -= 6000;
			return (int) (((count/1400+1)*1400)-count);
		}else if(level >= 20 && level <= 29) {
			count -= 20000;
			return (int) (((count/6000+1)*6000)-count);
		}else if(level >= 30 && level <= 39) {
			count -= 80000;
			return (int) (((count/24000+1)*24000)-count);
		}else if(level >= 40 && level <= 49) {
			count -= 320000;
			return (int) (((count/28000+1)*28000)-count);
		}else if(level >= 50 && level <= 59) {
			count -= 600000;
			return (int) (((count/160000+1)*160000)-count);
		}else if(level >= 60 && level <= 69) {
			count -= 2200000;
			return (int) (((count/180000+1)*180000)-count);
		}else if(level >= 70 && level <= 79) {
			count -= 4000000;
			return (int) (((count/600000+1)*600000)-count);
		}else if(level >= 80 && level <= 89) {
			count -= 10000000;
			return (int) (((count/2000000+1)*2000000)-count);
		}else if(level >= 90 && level <= 99) {
			count -= 30000000;
			return (int) (((count/5000000+1)*5000000)-count);
		}else if(this.getLevel() < maxLevel) {
			count -= 80000000;
			return (int) (((count/2000000+1)*2000000)-count);
		}else {
			return 0;
		}
	}
	/**
	 * Percent of the current level completed, computed from the remainder and the step; e.g. count
	 * 7,000 leaves 400*100/1,400 = 28, so 72 is returned.
	 */
	public int getProportion() {
		int level = getLevel();
		if(level >= 100) {
			if(level < maxLevel) {
				int r = getNextLevel()*100/getMaxNextLevel();
				// A count exactly on a boundary leaves a full step, so r = 100; lowering it to 99
				// makes the result 1 instead of 0.
				if(r==100) {
					r=99;
				}
				return 100-r;
			}else {
				// At the cap there is no next level and getMaxNextLevel would return 0, so 100 is
				// returned without dividing.
				return 100;
			}
		}else {
			int r = getNextLevel()*100/getMaxNextLevel();
			if(r==100) {
				r=99;
			}
			return 100-r;
		}
	}
	/**
	 * True when the offset within the current band divides evenly by its step, meaning count has
	 * just landed on a level boundary; e.g. 7,400 gives 1,400 % 1,400 = 0. Count 0 also returns
	 * true.
	 */
	public boolean isLevelUp() {
		long count = this.count;
		if(count >= 0 && count <= 5999) {
			if(count%getMaxNextLevel()==0) {
				return true;
			}else {
				return false;
			}
		}else if(count >= 6000 && count <= 19999) {
			count -= 6000;
			if(count%getMaxNextLevel()==0) {
				return true;
			}else {
				return false;
			}
		}else if(count >= 20000 && count <= 79999) {
			count -= 20000;
			if(count%getMaxNextLevel()==0) {
				return true;
			}else {
				return false;
			}
		}else if(count >= 80000 && count <= 319999) {
			count -= 80000;
			if(count%getMaxNextLevel()==0) {
				return true;
			}else {
				return false;
			}
		}else if(count >= 320000 && count <= 599999) {
			count -= 320000;
			if(count%getMaxNextLevel()==0) {
				return true;
			}else {
				return false;
			}
		}else if(count >= 600000 && count <= 2199999) {
			count -= 600000;
			if(count%getMaxNextLevel()==0) {
				return true;
			}else {
				return false;
			}
		}else if(count >= 2200000 && count <= 3999999) {
			count -= 2200000;
			if(count%getMaxNextLevel()==0) {
				return true;
			}else {
				return false;
			}
		}else if(count >= 4000000 && count <= 9999999) {
			count -= 4000000;
			if(count%getMaxNextLevel()==0) {
				return true;
			}else {
				return false;
			}
		}else if(count >= 10000000 && count <= 29999999) {
			count -= 10000000;
			if(count%getMaxNextLevel()==0) {
				return true;
			}else {
				return false;
			}
		}else if(count >= 30000000 && count <= 79999999) {
			count -= 30000000;
			if(count%getMaxNextLevel()==0) {
				return true;
			}else {
				return false;
			}
		}else if((count-80000000)/2000000+100 <= maxLevel) {
			count -= 80000000;
			if(count%2000000==0) {
				return true;
			}else {
				return false;
			}
		}else {
			return false;
		}
	}
}
