/*
 * Decodes payloads sent to the client, where the first byte selects the message: 1 carries
 * database names, 4 a page of items and 2 a text for the screen. Unknown types are ignored, and
 * any read error is printed and drops the rest of that packet. Item pages append to
 * ItemDBMod.itemList and update its counters, setting either loadComplete or loadNeedNextPage for
 * other code to act on.
 */
package com.github.norlarel.itemdb;

import cpw.mods.fml.common.network.IPacketHandler;
import cpw.mods.fml.common.network.Player;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.network.INetworkManager;
import net.minecraft.network.packet.Packet250CustomPayload;

/**
 * Обработчик пакетов (входящих на клиент).
 */
public class ItemDBPacketHandler implements IPacketHandler
{
    @Override
    public void onPacketData(INetworkManager manager, Packet250CustomPayload packet, Player player)
    {
        if (packet.field_73629_c == null || packet.field_73629_c.length == 0) return;
        try {
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(packet.field_73629_c));
            // Masking gives the unsigned value 0..255, so a high byte cannot turn into a negative
            // case.
            int type = dis.readByte() & 0xFF;
            switch (type) {
                case 1: { // список баз
                    handleDbList(dis);
                    break;
                }
                case 4: { // страница предметов
                    handleItemPage(dis);
                    break;
                }
                case 2: { // сообщение на экран
                    String msg = dis.readUTF();
                    ItemDBMod.showMessage(msg);
                    break;
                }
            }
        } catch (Exception e) {
            System.err.println("[ItemDB] Ошибка пакета: " + e.getMessage());
        }
    }

    private void handleDbList(DataInputStream dis) throws Exception
    {
        // Layout is an int count followed by that many UTF strings; a zero or negative count
        // leaves the list empty.
        int count = dis.readInt();
        ItemDBMod.dbList.clear();
        for (int i = 0; i < count; i++) {
            ItemDBMod.dbList.add(dis.readUTF());
        }

        // Обновляем открытый GUI или открываем новый
        Minecraft mc = Minecraft.func_71410_x();
        // An already open GuiItemDB is refreshed in place; otherwise a new one is created, passed
        // to func_71373_a and then refreshed.
        if (mc.field_71462_r instanceof GuiItemDB) {
            ((GuiItemDB) mc.field_71462_r).refreshDbList();
        } else {
            GuiItemDB gui = new GuiItemDB();
            mc.func_71373_a(gui);
            gui.refreshDbList();
        }
    }

    private void handleItemPage(DataInputStream dis) throws Exception
    {
        // Page layout: UTF database name, int total, int item count, then per item key, id, custom
        // name, float damage, an int-prefixed lore list and an int-prefixed enchant list.
        dis.readUTF(); // имя базы, не используется
        int total = dis.readInt();
        int pageItems = dis.readInt();

        // Example: total 120 sent in pages of 50: after 50 and 100 items loadNeedNextPage is set,
        // after 120 loadComplete. A first page with total 0 and no items completes at once.
        if (ItemDBMod.loadLoaded == 0) {
            ItemDBMod.loadTotal = total;
            ItemDBMod.itemList.clear();
        }

        for (int i = 0; i < pageItems; i++) {
            String key = dis.readUTF();
            String id = dis.readUTF();
            String customName = dis.readUTF();
            float damage = dis.readFloat();

            int loreCount = dis.readInt();
            List<String> lore = new ArrayList<String>();
            for (int j = 0; j < loreCount; j++) {
                lore.add(dis.readUTF());
            }

            int enchCount = dis.readInt();
            List<String> enchants = new ArrayList<String>();
            for (int j = 0; j < enchCount; j++) {
                enchants.add(dis.readUTF());
            }

            ItemDBMod.itemList.add(new ItemEntry(key, id, customName, lore, enchants, damage));
        }

        ItemDBMod.loadLoaded += pageItems;
        if (ItemDBMod.loadLoaded >= ItemDBMod.loadTotal) {
            ItemDBMod.loadComplete = true;
        } else {
            ItemDBMod.loadNeedNextPage = true;
        }
    }
}
