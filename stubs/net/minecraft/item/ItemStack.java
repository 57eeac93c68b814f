// Stand-in for the game's item stack (the game is the host): its tooltip is built from its NBT tag.
package net.minecraft.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;

public class ItemStack
{
    private final Item item;
    public final int damage;
    private NBTTagCompound tag = new NBTTagCompound();

    public ItemStack(Item item, int count, int damage)
    {
        this.item = item;
        this.damage = damage;
    }

    public Item func_77973_b()
    {
        return item;
    }

    public void func_77982_d(NBTTagCompound tag)
    {
        this.tag = tag;
    }

    /** The display Name (else the item's name), each display Lore line, then a line per ench entry. */
    public List<String> func_82840_a(EntityPlayer player, boolean advanced)
    {
        List<String> lines = new ArrayList<String>();
        NBTTagCompound display = (NBTTagCompound) tag.map.get("display");
        Object name = display != null ? display.map.get("Name") : null;
        lines.add(name != null ? (String) name : item.name);
        NBTTagList lore = display != null ? (NBTTagList) display.map.get("Lore") : null;
        if (lore != null) {
            for (NBTBase l : lore.tags) lines.add(((NBTTagString) l).value);
        }
        NBTTagList ench = (NBTTagList) tag.map.get("ench");
        if (ench != null) {
            for (NBTBase e : ench.tags) {
                NBTTagCompound c = (NBTTagCompound) e;
                lines.add("enchantment " + c.map.get("id") + " level " + c.map.get("lvl"));
            }
        }
        return lines;
    }
}
