// Stand-in for the game's NBT base type (the game is the host).
package net.minecraft.nbt;

public abstract class NBTBase {}
