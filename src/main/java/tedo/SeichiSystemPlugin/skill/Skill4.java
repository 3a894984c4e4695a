/*
 * Walks a straight row at height 6 from the block's column, passing each position to
 * main.placeHalf until it returns false or 1000 positions have been tried.
 */
package tedo.SeichiSystemPlugin.skill;

import cn.nukkit.Player;
import cn.nukkit.block.Block;
import cn.nukkit.math.Vector3;

import tedo.SeichiSystemPlugin.SeichiSystemPlugin;

public class Skill4 {
    public Skill4(Player player, Block block, SeichiSystemPlugin main) {

        int x = (int) block.x;
        // The row is always at y = 6, whatever the block's height; only x and z come from the
        // block.
        int y = 6;
        int z = (int) block.z;
        boolean run = true;
        int i = 0;

        switch (main.getDirection(player)) {
            case 0:
                // 0 walks +x, 1 +z, 2 -x, 3 -z, starting at the block's own column; any other
                // direction places nothing.
                for (int sX = x; run; sX++) {
                    Vector3 newVector = new Vector3(sX, y, z);
                    run = main.placeHalf(player, newVector);
                    i++;
                    // Caps the walk at 1000 calls even if placeHalf keeps returning true.
                    if (i >= 1000) run = false;
                }
                break;
            case 1:
                for (int sZ = z; run; sZ++) {
                    Vector3 newVector = new Vector3(x, y, sZ);
                    run = main.placeHalf(player, newVector);
                    i++;
                    if (i >= 1000) run = false;
                }
                break;
            case 2:
                for (int sX = x; run; sX--) {
                    Vector3 newVector = new Vector3(sX, y, z);
                    run = main.placeHalf(player, newVector);
                    i++;
                    if (i >= 1000) run = false;
                }
                break;
            case 3:
                for (int sZ = z; run; sZ--) {
                    Vector3 newVector = new Vector3(x, y, sZ);
                    run = main.placeHalf(player, newVector);
                    i++;
                    if (i >= 1000) run = false;
                }
                break;
        }
    }

}
