/*
 * Connects server events to the shared state on SeichiSystemPlugin.main, keying the per-player
 * maps by lowercased name. Pre-login and join seed zero entries in top and count and create one
 * boss bar per player. Block breaks and skill hits go through main, then refresh that bar from a
 * new LevelSystem, and quitting writes the count back to main.config. Worlds listed in
 * canSkillLevel get extra rules: liquid under a walking player is turned solid, liquid updates and
 * falling-sand entities are suppressed, and main does the breaking instead of the server. Survival
 * flight is switched off on death, and on entering a world missing from main.fly.
 */
package tedo.SeichiSystemPlugin;

import cn.nukkit.AdventureSettings;
import cn.nukkit.Player;
import cn.nukkit.block.Block;
import cn.nukkit.entity.Entity;
import cn.nukkit.entity.projectile.EntityArrow;
import cn.nukkit.event.EventHandler;
import cn.nukkit.event.Listener;
import cn.nukkit.event.block.BlockBreakEvent;
import cn.nukkit.event.block.BlockPlaceEvent;
import cn.nukkit.event.block.BlockUpdateEvent;
import cn.nukkit.event.entity.EntityLevelChangeEvent;
import cn.nukkit.event.entity.EntitySpawnEvent;
import cn.nukkit.event.entity.ProjectileHitEvent;
import cn.nukkit.event.player.PlayerDeathEvent;
import cn.nukkit.event.player.PlayerInteractEvent;
import cn.nukkit.event.player.PlayerJoinEvent;
import cn.nukkit.event.player.PlayerMoveEvent;
import cn.nukkit.event.player.PlayerPreLoginEvent;
import cn.nukkit.event.player.PlayerQuitEvent;
import cn.nukkit.item.Item;
import cn.nukkit.level.Level;
import cn.nukkit.math.Vector3;
import cn.nukkit.network.protocol.SetPlayerGameTypePacket;

import tedo.SeichiSystemPlugin.scheduleDelayedTask.JoinTask;
import tedo.SeichiSystemPlugin.skill.Skill4;
import tedo.SeichiSystemPlugin.skill.Skill6;
import tedo.SeichiSystemPlugin.system.LevelSystem;
import tedo.SeichiSystemPlugin.system.Status;

public class PluginListener implements Listener{
	@EventHandler
	public void onPlayerPreLogin(PlayerPreLoginEvent event){
		Player player = event.getPlayer();
		String name = player.getName().toLowerCase();
		SeichiSystemPlugin main = SeichiSystemPlugin.main;
		if(!main.top.containsKey(name)){
			main.top.put(name, 0l);
		}
	}
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event){
		Player player = event.getPlayer();
		String name = player.getName().toLowerCase();
		SeichiSystemPlugin main = SeichiSystemPlugin.main;
		if(!main.count.containsKey(name)){
			main.count.put(name, 0l);
		}
		player.setCheckMovement(false);
		// Later handlers call main.count.get(name) for this player and rely on the entry seeded
		// just above. The boss bar stored here is the one they update.
		LevelSystem levelSystem = new LevelSystem(player,main.count.get(name));
		main.bossbar.put(player,player.createBossBar(main.getBossText(player), levelSystem.getProportion()));
		// JoinTask runs 5 ticks after the join event.
		main.getServer().getScheduler().scheduleDelayedTask(new JoinTask(player), 5);
	}
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event){
		Player player = event.getPlayer();
		Level level = player.getLevel();
		double x = player.x;
		double y = player.y;
		double z = player.z;
		SeichiSystemPlugin main = SeichiSystemPlugin.main;
		if(main.canSkillLevel.contains(level.getName())){
			// Only the block directly under the player's feet is checked, so standing beside
			// liquid does nothing.
			int id = level.getBlock(new Vector3(x,y-1,z)).getId();
			if(id == 8||id == 9||id == 10||id == 11){
				// Fill the liquid columns around the player: water becomes ice, lava becomes bricks
				for(double x2 = x+4;x2 > x-5;x2--){
					for(double z2 = z+4;z2 > z-5;z2--){
						// x2 and z2 each run from 4 above to 4 below the player's coordinate (x+4
						// down to x-4), giving a 9 by 9 area. Each column is walked down from y-1
						// toward y 1 and stops at the first non-liquid block, so only liquid
						// joined to the top of the column is replaced.
						for(double y2 = y-1;y2 > 0;y2--){
							Block before = level.getBlock(new Vector3(x2,y2,z2));
							int bid = before.getId();
							if(bid != 8 &&bid!= 9 && bid!= 10 && bid!= 11){
								break;
							}
							Block block;
							if(bid == 8||bid == 9){
								block = Block.get(79);
							}else{
								block = Block.get(45);
							}
							// Firing a BlockPlaceEvent lets other listeners, including
							// onBlockPlace below, veto each replacement. The placed, against and
							// replaced blocks passed in are all the old liquid block.
							BlockPlaceEvent ev = new BlockPlaceEvent(player,before,before,before,Item.get(block.getId(),block.getDamage(),1));
							main.getServer().getPluginManager().callEvent(ev);
							if(!ev.isCancelled()){
								level.setBlock(new Vector3(x2,y2,z2), block);
							}
						}
					}
				}
			}
		}
	}
	@EventHandler
	public void onBlockBreak(BlockBreakEvent event){
		Player player = event.getPlayer();
		String name = player.getName().toLowerCase();
		SeichiSystemPlugin main = SeichiSystemPlugin.main;
		// Creative players, and breaks raised while Status.usingSkill is set, pass through
		// untouched. Every branch below cancels the event, so the server never breaks the block
		// itself; main's methods handle it.
		if(player.isSurvival()&&!Status.usingSkill(player)){
			if(!Status.coolTime(player)){
				String level = player.getLevel().getName();
				// The drops are replaced before branching, so every survival path, cancelled or
				// not, carries only this single Item.get(0).
				event.setDrops(new Item[] {Item.get(0)});
				if(main.canSkillLevel.contains(level)){
					event.setCancelled();
					if(main.canBlockBreak(event)){
						if(Status.getUseSkill(player)){
							main.useSkill(event);
						}else{
							// The second argument is true in skill worlds and false on the
							// ordinary-world path below.
							main.handBlockBreak(event,true);
						}
					// The boss bar is refreshed only after a permitted break, reading the count
					// that useSkill or handBlockBreak may have just changed.
					LevelSystem levelSystem = new LevelSystem(player,main.count.get(name));
					player.updateBossBar(main.getBossText(player), levelSystem.getProportion(), main.bossbar.get(player));
					}else{
						player.sendTip("§b上から掘って下さい");
					}
				}else{
					event.setCancelled();
					main.handBlockBreak(event,false);
				}
			}else{
				event.setCancelled();
				player.sendPopup("§bクールタイム中です");
			}
			// Resends the inventory to the client after every survival break attempt, whichever
			// branch ran.
			player.getInventory().sendContents(player);
		}
	}
	@EventHandler
	public void onBlockPlace(BlockPlaceEvent event){
		Block block = event.getBlock();
		Level level = block.getLevel();
		SeichiSystemPlugin main = SeichiSystemPlugin.main;
		if(main.canSkillLevel.contains(level.getName())){
			double x = block.x;
			double y = block.y;
			double z = block.z;
			// Looks at the block already at the target spot. At y 6 in a skill world, placing is
			// cancelled unless that block's id is 0. This also covers the replacements fired from
			// onPlayerMove.
			if(y == 6&&level.getBlock(new Vector3(x,y,z)).getId() != 0){
				event.setCancelled();
			}
		}
	}
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event){
		Block block = event.getBlock();
		SeichiSystemPlugin main = SeichiSystemPlugin.main;
		// This check uses the clicked block's world, while the skill check below uses the player's
		// world.
		if(main.canSkillLevel.contains(block.getLevel().getName())&&block.y == 6&&block.getId() == 44){
			event.setCancelled();
			return;
		}
		if(block.y == 5 || block.y == 6){
			Player player = event.getPlayer();
			Level level = player.getLevel();
			if(main.canSkillLevel.contains(level.getName())){
				if(Status.getUseSkill(player)){
					// Skill4 starts only when skill use is on, skill 4 is selected, a tool is in
					// hand and the block is at y 5 or 6.
					if(Status.getSkill(player) == 4){
						if(player.getInventory().getItemInHand().isTool()){
							new Skill4(player,block,main);
						}
					}
				}
			}
		}
	}
	@EventHandler
	public void onProjectileHit(ProjectileHitEvent event){
		Entity entity = event.getEntity();
		SeichiSystemPlugin main = SeichiSystemPlugin.main;
		if(entity instanceof EntityArrow){
			// Adds a quarter of the arrow's last motion to its position, to look a little ahead at
			// the block it struck.
			Vector3 pos = entity.add(entity.lastMotionX/4,entity.lastMotionY/4,entity.lastMotionZ/4);
			Level level = entity.getLevel();
			Block block = level.getBlock(pos);
			if(((EntityArrow)entity).shootingEntity instanceof Player){
				Player player = (Player)((EntityArrow)entity).shootingEntity;
				String name = player.getName().toLowerCase();
				if(player.isSurvival()&&Status.getUseSkill(player)){
					if(main.canSkillLevel.contains(level.getName())){
						if(Status.getUseSkill(player)){
							if(Status.getSkill(player) == 6){
								// usingSkill is true only while Skill6 runs, so any
								// BlockBreakEvent that onBlockBreak sees in that time is ignored.
								// It is cleared before the arrow is removed.
								Status.setUsingSkill(player, true);
								new Skill6(player,block,main);
								Status.setUsingSkill(player, false);
								entity.kill();
								LevelSystem levelSystem = new LevelSystem(player,main.count.get(name));
								player.updateBossBar(main.getBossText(player), levelSystem.getProportion(), main.bossbar.get(player));
							}
						}
					}
				}
			}
		}
	}
	@EventHandler
	public void onPlayerDeath(PlayerDeathEvent event){
		Player player = event.getEntity();
		// Affects only survival players who are allowed to fly, in any world. Sending the packet
		// with gamemode 0 resends the survival game type to the client along with the flight
		// change.
		if(player.getAdventureSettings().get(AdventureSettings.Type.ALLOW_FLIGHT)&&player.isSurvival()){
			player.getAdventureSettings().set(AdventureSettings.Type.ALLOW_FLIGHT, false);
			player.getAdventureSettings().update();
			SetPlayerGameTypePacket pk = new SetPlayerGameTypePacket();
			pk.gamemode = 0;
			player.dataPacket(pk);
			player.sendMessage("§a>>§bこのワールドはfly機能を使えないため、fly機能を終了させました");
		}
	}
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event){
		Player player = event.getPlayer();
		String name = player.getName().toLowerCase();
		SeichiSystemPlugin main = SeichiSystemPlugin.main;
		// Only players with a count entry are saved, and save() runs on every such quit.
		if(main.count.containsKey(name)){
			long count = main.count.get(name);
			main.config.set(name, count);
			main.config.save();
		}
	}
	@EventHandler
	public void onBlockUpdate(BlockUpdateEvent event){
		Block block = event.getBlock();
		int id = block.getId();
		SeichiSystemPlugin main = SeichiSystemPlugin.main;
		if(main.canSkillLevel.contains(block.getLevel().getName())){
			// Cancelling updates on these liquid ids in skill worlds keeps the liquid blocks from
			// reacting to neighbour updates.
			if(id == 8||id == 9 || id == 10||id == 11){
				event.setCancelled();
			}
		}
	}
	@EventHandler
	public void onEntityLevelChange(EntityLevelChangeEvent event){
		String level = event.getTarget().getName();
	    SeichiSystemPlugin main = SeichiSystemPlugin.main;
	    // Applies to a survival player moving into a world absent from main.fly, with the same
	    // steps as onPlayerDeath.
	    if(!main.fly.contains(level) && event.getEntity() instanceof Player){
	    	Player player = (Player)event.getEntity();
	    	if(player.isSurvival()){
	    		if(player.getAdventureSettings().get(AdventureSettings.Type.ALLOW_FLIGHT)){
	      			player.getAdventureSettings().set(AdventureSettings.Type.ALLOW_FLIGHT, false);
	      			player.getAdventureSettings().update();
	      			SetPlayerGameTypePacket pk = new SetPlayerGameTypePacket();
	      			pk.gamemode = 0;
	      			player.dataPacket(pk);
	      			player.sendMessage("§a>>§bこのワールドはfly機能を使えないため、fly機能を終了させました");
	      		}
	    	}
	    }
	  }
	@EventHandler
	public void onEntitySpawn(EntitySpawnEvent event) {
		Entity entity = event.getEntity();
	    SeichiSystemPlugin main = SeichiSystemPlugin.main;
	    if(main.canSkillLevel.contains(entity.level.getName())) {
	      // Falling-sand entities are closed as soon as they spawn in skill worlds.
	      if(entity.getSaveId().equals("FallingSand")){
	        entity.close();
	      }
	    }
	  }
}
