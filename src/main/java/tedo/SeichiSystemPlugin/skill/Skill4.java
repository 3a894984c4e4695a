package tedo.SeichiSystemPlugin.skill;

import cn.nukkit.Player;
import cn.nukkit.block.Block;
import cn.nukkit.math.Vector3;

import tedo.SeichiSystemPlugin.SeichiSystemPlugin;

/**
 * Tries to place along a straight line at the fixed height 6, starting in the block's own column
 * and stepping one block at a time in the direction from getDirection.
 */
public class Skill4 {
    public Skill4(Player e, Block block, SeichiSystemPlugin Main) {

        int x = (int) block.x;
        // The block's own y is ignored; every position uses layer 6.
        int y = 6;
        int z = (int) block.z;
        boolean Run = true;
        int i = 0;

        switch (Main.getDirection(e)) {
            case 0:
                // Stops after the first placeHalf call that returns false, though that position
                // was still tried. It also stops after 1000 attempts, so the loop ends even if
                // placeHalf never fails.
                for (int sX = x; Run; sX++) {
                    Vector3 newVector = new Vector3(sX, y, z);
                    Run = Main.placeHalf(e, newVector);
                    i++;
                    if (i >= 1000) Run = false;
                }
                break;
            case 1:
                for (int sZ = z; Run; sZ++) {
                    Vector3 newVector = new Vector3(x, y, sZ);
                    Run = Main.placeHalf(e, newVector);
                    i++;
                    if (i >= 1000) Run = false;
                }
                break;
            case 2:
                for (int sX = x; Run; sX--) {
                    Vector3 newVector = new Vector3(sX, y, z);
                    Run = Main.placeHalf(e, newVector);
                    i++;
                    if (i >= 1000) Run = false;
                }
                break;
            case 3:
                for (int sZ = z; Run; sZ--) {
                    Vector3 newVector = new Vector3(x, y, sZ);
                    Run = Main.placeHalf(e, newVector);
                    i++;
                    if (i >= 1000) Run = false;
                }
                break;
        }
    }

}
