/*
 * Breaks a box seven blocks on a side around or ahead of the clicked block, then sets a cooldown
 * from how many positions actually broke. Every position goes to main.skillBlockBreak, the true
 * results are counted in i, and i / 13 is passed to main.cooltime once per run. Sneaking on a
 * block below the feet digs a 7x7 pit down from the block. Otherwise a 7x7x7 box starts at the
 * block's column, runs ahead in the direction from main.getDirection, and is raised to the
 * player's body when the block is not above the feet. addArea adds one layer to either shape.
 */
package tedo.SeichiSystemPlugin.skill;

import cn.nukkit.Player;
import cn.nukkit.block.Block;
import cn.nukkit.level.Level;
import cn.nukkit.math.Vector3;

import tedo.SeichiSystemPlugin.SeichiSystemPlugin;

public class Skill7 {
    public Skill7(Player player, Block block, SeichiSystemPlugin main, Boolean addArea) {
        int x = (int) block.x;
        int y = (int) block.y;
        int z = (int) block.z;
        Level level = block.level;

        // i counts only calls where skillBlockBreak returned true, so positions it refuses add
        // nothing to the cooldown.
        int i = 0;

        // Sneaking with the block below the feet digs down 7 layers over a 7x7 centred on the
        // block. addArea makes it 8 layers.
        if (player.isSneaking() && (block.y < player.y)) {
            if (addArea) {

                // 8 layers of 7x7 give 392 positions; if every one breaks, cooltime gets 392 / 13
                // = 30.
                for (int sY = y; sY != y - 8; sY--) {
                    for (int sX = x + 3; sX != x - 4; sX--) {
                        for (int sZ = z + 3; sZ != z - 4; sZ--) {
                            Vector3 newVector = new Vector3(sX, sY, sZ);
                            if (main.skillBlockBreak(player, newVector, level)) i++;
                        }
                    }
                }

                // Integer division truncates: 12 counted breaks give 0 and 13 give 1.
                main.cooltime(player, i / 13);


                return;
            }
            for (int sY = y; sY != y - 7; sY--) {
                for (int sX = x + 3; sX != x - 4; sX--) {
                    for (int sZ = z + 3; sZ != z - 4; sZ--) {
                        Vector3 newVector = new Vector3(sX, sY, sZ);
                        if (main.skillBlockBreak(player, newVector, level)) i++;
                    }
                }
            }

            // The plain pit has 343 positions, so the value passed here is at most 343 / 13 = 26.
            main.cooltime(player, i / 13);

            return;
        }

        // With the lift, player.y = 64.0 gives y = 65, so the main box covers layers 64 to 70 and
        // the addArea layer is 71. Without the lift, the box spans block.y-1 to block.y+5.
        if ((block.y <= player.y)) {
            y = (int) (player.y + 1);
        }

        // The extra addArea layer at y+6 is not added to i, so it never raises the cooldown.
        if (addArea) {
            switch (main.getDirection(player)) {
                case 0:
                    for (int sZ = z + 3; sZ != z - 4; sZ--) {
                        for (int sX = x; sX != x + 7; sX++) {
                            Vector3 newVector = new Vector3(sX, y + 6, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                    break;
                case 1:
                    for (int sX = x + 3; sX != x - 4; sX--) {
                        for (int sZ = z; sZ != z + 7; sZ++) {
                            Vector3 newVector = new Vector3(sX, y + 6, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                    break;
                case 2:
                    for (int sZ = z + 3; sZ != z - 4; sZ--) {
                        for (int sX = x; sX != x - 7; sX--) {
                            Vector3 newVector = new Vector3(sX, y + 6, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                    break;
                case 3:
                    for (int sX = x + 3; sX != x - 4; sX--) {
                        for (int sZ = z; sZ != z - 7; sZ--) {
                            Vector3 newVector = new Vector3(sX, y + 6, sZ);
                            main.skillBlockBreak(player, newVector, level);
                        }
                    }
                    break;
            }
        }

        // 0 extends along +x, 1 along +z, 2 along -x and 3 along -z, each seven blocks from the
        // block's column with the other axis centred at ±3. Because cooltime is called inside each
        // case, a direction outside 0 to 3 breaks nothing and sets no cooldown.
        switch (main.getDirection(player)) {
            case 0:
                for (int sY = y + 5; sY != y - 2; sY--) {

                    for (int sZ = z + 3; sZ != z - 4; sZ--) {
                        for (int sX = x; sX != x + 7; sX++) {
                            Vector3 newVector = new Vector3(sX, sY, sZ);
                            if (main.skillBlockBreak(player, newVector, level)) i++;
                        }
                    }
                }

                // The box holds 343 positions, so, as in the plain pit, the cooldown value here is
                // at most 26.
                main.cooltime(player, i / 13);


                break;
            case 1:
                for (int sY = y + 5; sY != y - 2; sY--) {
                    for (int sX = x + 3; sX != x - 4; sX--) {
                        for (int sZ = z; sZ != z + 7; sZ++) {
                            Vector3 newVector = new Vector3(sX, sY, sZ);
                            if (main.skillBlockBreak(player, newVector, level)) i++;
                        }
                    }
                }

                main.cooltime(player, i / 13);


                break;
            case 2:
                for (int sY = y + 5; sY != y - 2; sY--) {
                    for (int sZ = z + 3; sZ != z - 4; sZ--) {
                        for (int sX = x; sX != x - 7; sX--) {
                            Vector3 newVector = new Vector3(sX, sY, sZ);
                            if (main.skillBlockBreak(player, newVector, level)) i++;
                        }
                    }
                }

                main.cooltime(player, i / 13);


                break;
            case 3:
                for (int sY = y + 5; sY != y - 2; sY--) {
                    for (int sX = x + 3; sX != x - 4; sX--) {

                        for (int sZ = z; sZ != z - 7; sZ--) {
                            Vector3 newVector = new Vector3(sX, sY, sZ);
                            if (main.skillBlockBreak(player, newVector, level)) i++;
                        }
                    }
                }

                main.cooltime(player, i / 13);


                break;

        }

    }

}
