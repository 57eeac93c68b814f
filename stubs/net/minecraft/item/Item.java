// Stand-in for the game's item registry (the game is the host): ids 1 to 431 hold items, the rest are empty.
package net.minecraft.item;

public class Item
{
    public static final Item[] field_77698_e = new Item[32000];

    static {
        for (int i = 1; i <= 431; i++) field_77698_e[i] = new Item(i);
    }

    public final int id;
    public final String name;

    private Item(int id)
    {
        this.id = id;
        this.name = "Item " + id;
    }
}
