// Stand-in for the game's NBT list (the game is the host).
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public class NBTTagList extends NBTBase
{
    public final List<NBTBase> tags = new ArrayList<NBTBase>();

    public void func_74742_a(NBTBase tag)
    {
        tags.add(tag);
    }

    public int func_74745_c()
    {
        return tags.size();
    }
}
