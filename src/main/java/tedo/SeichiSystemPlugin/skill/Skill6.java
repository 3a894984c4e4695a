package tedo.SeichiSystemPlugin.skill;

import cn.nukkit.Player;
import cn.nukkit.block.Block;
import cn.nukkit.level.Level;
import cn.nukkit.math.Vector3;

import tedo.SeichiSystemPlugin.SeichiSystemPlugin;

/**
 * The arrow skill: breaks the 5x5x5 cube centred on the block the arrow hit, layer by layer from
 * the top down. Every position goes through skillBlockBreak.
 */
public class Skill6 {
    public Skill6(Player player, Block block, SeichiSystemPlugin main) {
        int x = (int) block.x;
        int y = (int) block.y;
        int z = (int) block.z;
        Level level = block.level;

        for (int sY = y + 2; sY != y - 3; sY--) {
            for (int sX = x + 2; sX != x - 3; sX--) {
                for (int sZ = z + 2; sZ != z - 3; sZ--) {
                    Vector3 newVector = new Vector3(sX, sY, sZ);
                    main.skillBlockBreak(player, newVector, level);
                }
            }
        }
    }

}
