package tedo.SeichiSystemPlugin.skill;

import cn.nukkit.Player;
import cn.nukkit.block.Block;
import cn.nukkit.level.Level;
import cn.nukkit.math.Vector3;

import tedo.SeichiSystemPlugin.SeichiSystemPlugin;

/**
 * Breaks an area around the given block. The shape depends on sneaking, the block's height against
 * the player's feet, getDirection and addArea. Each position goes through skillBlockBreak, which
 * decides whether it actually breaks.
 */
public class Skill3 {
    public Skill3(Player player, Block block, SeichiSystemPlugin main, Boolean addArea) {
        int x = (int) block.x;
        int y = (int) block.y;
        int z = (int) block.z;
        Level level = block.level;

        // Sneaking with the block below the player's feet digs straight down: a 3x3 column centred
        // on the block, starting at its layer and going down 3 layers.
        if (player.isSneaking() && (block.y < player.y)) {
            if (addArea) {
                // The != bounds only stop because the step is exactly one. With addArea, y down to
                // y-3 gives 4 layers.
                for (int sY = y; sY != y - 4; sY--) {
                    for (int sX = x + 1; sX != x - 2; sX--) {
                        for (int sZ = z + 1; sZ != z - 2; sZ--) {
                            Vector3 newVector = new Vector3(sX, sY, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                }
                return;
            }
            for (int sY = y; sY != y - 3; sY--) {
                for (int sX = x + 1; sX != x - 2; sX--) {
                    for (int sZ = z + 1; sZ != z - 2; sZ--) {
                        Vector3 newVector = new Vector3(sX, sY, sZ);
                        main.skillBlockBreak(player, newVector, level);
                    }
                }
            }
            return;
        }

        // If the block is at or below foot level, the area is lifted to the player's body. For
        // example, player.y = 64.0 gives y = 65, so the main area covers layers 64 to 66.
        if ((block.y <= player.y)) {
            y = (int) (player.y + 1);
        }

        // addArea breaks one extra 3x3 layer at y+2, above the main cube, and then still runs the
        // main switch. It adds to the main area rather than replacing it.
        if (addArea) {
            switch (main.getDirection(player)) {
                case 0:
                    for (int sZ = z + 1; sZ != z - 2; sZ--) {
                        for (int sX = x; sX != x + 3; sX++) {
                            Vector3 newVector = new Vector3(sX, y + 2, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                    break;
                case 1:
                    for (int sX = x + 1; sX != x - 2; sX--) {
                        for (int sZ = z; sZ != z + 3; sZ++) {
                            Vector3 newVector = new Vector3(sX, y + 2, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                    break;
                case 2:
                    for (int sZ = z + 1; sZ != z - 2; sZ--) {
                        for (int sX = x; sX != x - 3; sX--) {
                            Vector3 newVector = new Vector3(sX, y + 2, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                    break;
                case 3:
                    for (int sX = x + 1; sX != x - 2; sX--) {
                        for (int sZ = z; sZ != z - 3; sZ--) {
                            Vector3 newVector = new Vector3(sX, y + 2, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                    break;
            }
        }

        // The area is 3x3x3, starting at the clicked column and reaching 3 blocks along +x (0), +z
        // (1), -x (2) or -z (3). Sideways it spans one block on each side.
        switch (main.getDirection(player)) {
            case 0:
                for (int sY = y + 1; sY != y - 2; sY--) {

                    for (int sZ = z + 1; sZ != z - 2; sZ--) {
                        for (int sX = x; sX != x + 3; sX++) {
                            Vector3 newVector = new Vector3(sX, sY, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                }
                break;
            case 1:
                for (int sY = y + 1; sY != y - 2; sY--) {
                    for (int sX = x + 1; sX != x - 2; sX--) {
                        for (int sZ = z; sZ != z + 3; sZ++) {
                            Vector3 newVector = new Vector3(sX, sY, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                }
                break;
            case 2:
                for (int sY = y + 1; sY != y - 2; sY--) {
                    for (int sZ = z + 1; sZ != z - 2; sZ--) {
                        for (int sX = x; sX != x - 3; sX--) {
                            Vector3 newVector = new Vector3(sX, sY, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                }
                break;
            case 3:
                for (int sY = y + 1; sY != y - 2; sY--) {
                    for (int sX = x + 1; sX != x - 2; sX--) {

                        for (int sZ = z; sZ != z - 3; sZ--) {
                            Vector3 newVector = new Vector3(sX, sY, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                }
                break;

        }

    }

}
