package tedo.SeichiSystemPlugin.skill;

import cn.nukkit.Player;
import cn.nukkit.level.Level;
import cn.nukkit.math.Vector3;

import tedo.SeichiSystemPlugin.SeichiSystemPlugin;

/**
 * The automatic skill that AsaultTask runs: breaks a 7x7 area around the player, from 3 above the
 * feet down to foot level, and with addArea from 4 above. Every position goes through
 * skillBlockBreak.
 */
public class Skill10 {
    /**
     * True when at least one block broke.
     */
    public boolean use(Player player, SeichiSystemPlugin main, boolean addArea) {
        int x = player.getFloorX();
        int y = player.getFloorY();
        int z = player.getFloorZ();
        Level level = player.getLevel();
        boolean r = false;

        for (int sY = addArea ? y + 4 : y + 3; sY != y - 1; sY--) {
            for (int sX = x + 3; sX != x - 4; sX--) {
                for (int sZ = z + 3; sZ != z - 4; sZ--) {
                    Vector3 newVector = new Vector3(sX, sY, sZ);
                    if (main.skillBlockBreak(player, newVector, level)) r = true;
                }
            }
        }
        return r;
    }

}
