// Stand-in for the game's packet base class (the game is the host).
package net.minecraft.network.packet;

public class Packet {}
