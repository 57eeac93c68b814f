/*
 * Holds client-side state as static fields: the database name list, the item list filled page by
 * page, its paging counters and flags, a timed screen message, and a favorites set kept in a text
 * file. ItemDBPacketHandler writes the list, paging and message fields, and MessageOverlayRenderer
 * reads and clears the message. Call resetLoad before a new database load: the handler treats a
 * page as the first one only while loadLoaded is zero. At init the sided proxy runs first, then
 * favorites are read from disk.
 */
package com.github.norlarel.itemdb;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.network.NetworkMod;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * ItemDB клиент-серверное взаимодействие через Forge Network (пакеты).
 */
@Mod(modid = ItemDBMod.MODID, name = "ItemDB", version = "1.1")
@NetworkMod(channels = {ItemDBMod.CHANNEL}, packetHandler = ItemDBPacketHandler.class, serverSideRequired = false, clientSideRequired = true)
public class ItemDBMod
{
    public static final String MODID  = "itemdb";
    public static final String CHANNEL = "ItemDB";

    @SidedProxy(
        clientSide = "com.github.norlarel.itemdb.ClientProxy",
        serverSide = "com.github.norlarel.itemdb.CommonProxy")
    public static CommonProxy proxy;

    // Данные, получаемые по пакетам
    public static List<String> dbList = new ArrayList<String>();
    public static List<ItemEntry> itemList = new ArrayList<ItemEntry>();

    // Для дозагрузки пакетами
    public static volatile int loadTotal = 0;
    // Items received so far; once it reaches loadTotal the handler sets loadComplete, otherwise it
    // sets loadNeedNextPage.
    public static volatile int loadLoaded = 0;
    public static volatile int loadPage = 0;
    public static volatile String loadingDb = null;
    public static volatile boolean loadNeedNextPage = false;
    public static volatile boolean loadComplete = false;

    // Сообщение, которое рисуется поверх экрана
    public static String screenMessage = null;
    // Millisecond timestamp of the last showMessage call; MessageOverlayRenderer drops the message
    // once it is more than 3000 ms old.
    public static long screenMessageTime = 0;

    public static void showMessage(String msg)
    {
        screenMessage = msg;
        screenMessageTime = System.currentTimeMillis();
    }

    // Избранные предметы (сохраняются в файл)
    public static Set<String> favorites = new LinkedHashSet<String>();

    // Zeroing loadLoaded is what makes the next item page record its total and clear itemList
    // again.
    public static void resetLoad(String dbName)
    {
        loadTotal = 0;
        loadLoaded = 0;
        loadPage = 0;
        loadingDb = dbName;
        loadNeedNextPage = false;
        loadComplete = false;
        itemList.clear();
    }

    public static void loadFavorites()
    {
        try {
            File f = new File("config/itembd_favorites.txt");
            // With no file the current favorites are kept; they are cleared only after the reader
            // opens, so an open failure also leaves them unchanged and only logs the error.
            if (!f.exists()) return;
            BufferedReader br = new BufferedReader(new FileReader(f));
            favorites.clear();
            try {
                String line;
                while ((line = br.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty()) favorites.add(line);
                }
            } finally {
                br.close();
            }
        } catch (Exception e) {
            System.err.println("[ItemDB] loadFavorites error: " + e.getMessage());
        }
    }

    public static void saveFavorites()
    {
        try {
            // Creating the directory first keeps FileWriter from failing when config does not
            // exist yet; the file is overwritten with one entry per line, in the set's insertion
            // order.
            new File("config").mkdirs();
            PrintWriter pw = new PrintWriter(new FileWriter(new File("config/itembd_favorites.txt")));
            try {
                for (String s : favorites) pw.println(s);
            } finally {
                pw.close();
            }
        } catch (Exception e) {
            System.err.println("[ItemDB] saveFavorites error: " + e.getMessage());
        }
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent event)
    {
        // Proxy setup runs before favorites load; a favorites error is only printed and never
        // stops init.
        proxy.init(event);
        loadFavorites(); // Загружаем избранное при инициализации
    }
}
