/*
 * Breaks a box five blocks on a side, either around or ahead of the clicked block, sending every
 * position through main.skillBlockBreak. Sneaking on a block below the feet digs a pit centred on
 * that block. Otherwise the box starts at the block's column and runs five blocks in the direction
 * that main.getDirection reports. Its height is raised to the player's body when the block is not
 * above the feet. addArea enlarges either shape by one layer, and each constructor call does the
 * whole job with nothing kept afterwards.
 */
package tedo.SeichiSystemPlugin.skill;

import cn.nukkit.Player;
import cn.nukkit.block.Block;
import cn.nukkit.level.Level;
import cn.nukkit.math.Vector3;

import tedo.SeichiSystemPlugin.SeichiSystemPlugin;

public class Skill5 {
    public Skill5(Player player, Block block, SeichiSystemPlugin main, Boolean addArea) {
        int x = (int) block.x;
        int y = (int) block.y;
        int z = (int) block.z;
        Level level = block.level;

        // Sneaking with the block below the feet digs down 5 layers (y to y-4) over a 5x5 centred
        // on the block. addArea makes it 6 layers.
        if (player.isSneaking() && (block.y < player.y)) {
            // Reached only when block.y < player.y strictly, so a block exactly at foot level goes
            // to the lifted box instead, even while sneaking.
            if (addArea) {

                // x and z each run from +2 down to -2, so this tries 6 x 5 x 5 = 150 positions,
                // against 125 in the plain pit below.
                for (int sY = y; sY != y - 6; sY--) {
                    for (int sX = x + 2; sX != x - 3; sX--) {
                        for (int sZ = z + 2; sZ != z - 3; sZ--) {
                            Vector3 newVector = new Vector3(sX, sY, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                }
                return;
            }
            for (int sY = y; sY != y - 5; sY--) {
                for (int sX = x + 2; sX != x - 3; sX--) {
                    for (int sZ = z + 2; sZ != z - 3; sZ--) {
                        Vector3 newVector = new Vector3(sX, sY, sZ);
                        main.skillBlockBreak(player, newVector, level);
                    }
                }
            }
            return;
        }

        // This lifts the area when the block is at or below foot level. For example, player.y = 64.0
        // gives y = 65, and the main area then covers layers 64 to 68.
        if ((block.y <= player.y)) {
            // This is skipped when the block is above the feet; y then stays at the block's height
            // and the box spans block.y-1 to block.y+3.
            y = (int) (player.y + 1);
        }

        // addArea adds a 5x5 layer at y+4, one above the main area's top, and then falls through
        // to the main switch as well.
        if (addArea) {
            // Each case uses the same x and z ranges as the matching case of the main switch, so
            // the extra layer sits directly on top of the box.
            switch (main.getDirection(player)) {
                case 0:
                    for (int sZ = z + 2; sZ != z - 3; sZ--) {
                        for (int sX = x; sX != x + 5; sX++) {
                            Vector3 newVector = new Vector3(sX, y + 4, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                    break;
                case 1:
                    for (int sX = x + 2; sX != x - 3; sX--) {
                        for (int sZ = z; sZ != z + 5; sZ++) {
                            Vector3 newVector = new Vector3(sX, y + 4, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                    break;
                case 2:
                    for (int sZ = z + 2; sZ != z - 3; sZ--) {
                        for (int sX = x; sX != x - 5; sX--) {
                            Vector3 newVector = new Vector3(sX, y + 4, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                    break;
                case 3:
                    for (int sX = x + 2; sX != x - 3; sX--) {
                        for (int sZ = z; sZ != z - 5; sZ--) {
                            Vector3 newVector = new Vector3(sX, y + 4, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                    break;
            }
        }

        // Direction sets which way the box extends from the block's column: 0 covers x to x+4, 1 z
        // to z+4, 2 x-4 to x, 3 z-4 to z, with the other axis centred at ±2. For example, x = 10
        // facing 0 breaks x = 10 to 14. Values outside 0 to 3 break nothing.
        switch (main.getDirection(player)) {
            case 0:
                // sY runs from y+3 down to y-1, giving five layers; after the lift, y-1 is the
                // layer the player's feet are in.
                for (int sY = y + 3; sY != y - 2; sY--) {

                    for (int sZ = z + 2; sZ != z - 3; sZ--) {
                        for (int sX = x; sX != x + 5; sX++) {
                            Vector3 newVector = new Vector3(sX, sY, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                }
                break;
            case 1:
                for (int sY = y + 3; sY != y - 2; sY--) {
                    for (int sX = x + 2; sX != x - 3; sX--) {
                        for (int sZ = z; sZ != z + 5; sZ++) {
                            Vector3 newVector = new Vector3(sX, sY, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                }
                break;
            case 2:
                for (int sY = y + 3; sY != y - 2; sY--) {
                    for (int sZ = z + 2; sZ != z - 3; sZ--) {
                        for (int sX = x; sX != x - 5; sX--) {
                            Vector3 newVector = new Vector3(sX, sY, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                }
                break;
            case 3:
                for (int sY = y + 3; sY != y - 2; sY--) {
                    for (int sX = x + 2; sX != x - 3; sX--) {

                        for (int sZ = z; sZ != z - 5; sZ--) {
                            Vector3 newVector = new Vector3(sX, sY, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                }
                break;

        }

    }

}
