/*
 * Stores one item received in a page and parses its id text, "id" or "id:data", into two ints
 * once, in the constructor. hasTooltipData reports whether the item carries anything beyond its
 * id.
 */
package com.github.norlarel.itemdb;

import java.util.ArrayList;
import java.util.List;

/**
 * Один предмет из базы данных ItemDB.
 */
public class ItemEntry
{
    private final String name;
    private final String id; // "383:30" или "383"
    private final int itemId;
    private final int itemData;
    private final String customName; // Переименованное название (может быть null)
    private final List<String> lore; // Описание (lore)
    private final List<String> enchants; // Зачарования
    private final float damage; // Повреждение (damage)

    public ItemEntry(String name, String id, String customName, List<String> lore, List<String> enchants, float damage)
    {
        this.name = name;
        this.id = id;
        this.customName = customName;
        // Null lists become empty ones, so getLore, getEnchants and hasTooltipData never see null.
        this.lore = lore != null ? lore : new ArrayList<String>();
        this.enchants = enchants != null ? enchants : new ArrayList<String>();
        this.damage = damage;
        int parsedId = 0;
        int parsedData = 0;
        try {
            // Example: "383:30" gives 383 and 30, "383" gives 383 and 0, and "383:x" and "383:" give
            // 383 and 0 because itemId is set before data fails.
            if (id.contains(":")) {
                // The -1 limit keeps the trailing empty part of "383:", so p[1] exists and fails
                // as a number instead of throwing an index error; parts after a second colon are
                // ignored, and "x:5" leaves both values 0.
                String[] p = id.split(":", -1);
                parsedId = Integer.parseInt(p[0]);
                parsedData = Integer.parseInt(p[1]);
            } else {
                parsedId = Integer.parseInt(id);
            }
        } catch (NumberFormatException e) {
            // Если ID кривой — оставляем 0
        }
        this.itemId = parsedId;
        this.itemData = parsedData;
    }

    public String getName() { return name; }
    public String getId() { return id; }
    public int getItemId() { return itemId; }
    public int getItemData() { return itemData; }
    public String getCustomName() { return customName; }
    public List<String> getLore() { return lore; }
    public List<String> getEnchants() { return enchants; }
    public float getDamage() { return damage; }

    /**
     * True for a non-empty custom name, any lore or enchant line, or a positive damage; a null
     * name, empty lists and damage 0 give false.
     */
    public boolean hasTooltipData()
    {
        return (customName != null && !customName.isEmpty())
            || !lore.isEmpty()
            || !enchants.isEmpty()
            || damage > 0;
    }
}
