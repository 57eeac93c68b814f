// Stand-in for the game's NBT compound (the game is the host): named values in a map.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class NBTTagCompound extends NBTBase
{
    public final Map<String, Object> map = new HashMap<String, Object>();

    public void func_74778_a(String key, String value)
    {
        map.put(key, value);
    }

    public void func_74782_a(String key, NBTBase value)
    {
        map.put(key, value);
    }

    public void func_74777_a(String key, short value)
    {
        map.put(key, value);
    }
}
