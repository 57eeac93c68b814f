// Stand-in for the game's player (the game is the host).
package net.minecraft.entity.player;

import cpw.mods.fml.common.network.Player;

public class EntityPlayer implements Player {}
