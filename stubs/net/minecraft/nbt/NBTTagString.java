// Stand-in for the game's NBT string (the game is the host).
package net.minecraft.nbt;

public class NBTTagString extends NBTBase
{
    public final String value;

    public NBTTagString(String name, String value)
    {
        this.value = value;
    }
}
