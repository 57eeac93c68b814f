/*
 * Runs the mod end to end inside a Host over the databases folder. startGame resets the mod's
 * static state and loads it, and run feeds host commands and returns what they printed. Each
 * command is followed by a tick and a frame, so assertions match drawn lines at exact coordinates,
 * or the server's "gave" lines. receive queues server packets, which the next tick hands to the
 * mod's handler.
 */
package com.github.norlarel.itemdb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;
import net.minecraft.network.packet.Packet250CustomPayload;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the mod as the host stand-in joins it: loaded from its annotations, packets through the
 * registered handler, input through the screen's own handlers, frames read from what was drawn.
 */
public class ItemDBTest
{
    /**
     * Resolved against the basedir property when it is set, else the working directory; it holds
     * one NAME.txt per database.
     */
    static final File DATABASES = new File(System.getProperty("basedir", "."), "stubs/databases");
    /**
     * Relative to the working directory; startGame deletes it so that each test starts with no
     * saved favourites.
     */
    static final File FAVOURITES = new File("config/itembd_favorites.txt");

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Every Host made by load prints here, so run captures whichever host is current.
     */
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    Host host;

    @Before
    public void startGame() throws Exception
    {
        // The mod keeps this state in static fields, which outlive a test in the same JVM.
        FAVOURITES.delete();
        ItemDBMod.favorites.clear();
        ItemDBMod.dbList.clear();
        ItemDBMod.resetLoad(null);
        ItemDBMod.screenMessage = null;
        host = load(DATABASES, true);
    }

    Host load(File databases, boolean client) throws Exception
    {
        // A new Host also replaces the Forge event bus, and its server reads the database files
        // only here and on a refresh request.
        Host h = new Host(databases, new PrintStream(output, true, "UTF-8"));
        h.load(ItemDBMod.class.getName(), client);
        return h;
    }

    /** Runs host commands and returns what they printed. */
    String run(String... commands) throws Exception
    {
        // Only these commands' output is returned; a frame prints only for draw, and an unknown
        // command prints "? " and the line.
        output.reset();
        for (String c : commands) host.command(c);
        return new String(output.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Opens the screen and a database by its row, and waits for all of its pages. */
    String open(int row) throws Exception
    {
        // Rows sit 20 apart from y 75, so row 1 is clicked at 95; pages of 20 arrive one per tick,
        // so 45 items need three ticks, counting the click's own.
        return run("/itemdb", "tick", "click 100 " + (75 + row * 20), "tick 4", "draw");
    }

    /** Queues a packet from the server: the type byte, then Strings as UTF, Integers and Floats. */
    void receive(int type, Object... values) throws Exception
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeByte(type);
        // Anything not a String or Float is cast to Integer, so a damage must be a Float such as
        // 0f, or it is written as an int.
        for (Object v : values) {
            if (v instanceof String) d.writeUTF((String) v);
            else if (v instanceof Float) d.writeFloat((Float) v);
            else d.writeInt((Integer) v);
        }
        receive(b.toByteArray());
    }

    /**
     * Raw bytes, for malformed packets; they go out on the ItemDB channel with the next tick.
     */
    void receive(byte[] data)
    {
        Packet250CustomPayload p = new Packet250CustomPayload();
        p.field_73630_a = "ItemDB";
        p.field_73629_c = data;
        p.field_73628_b = data.length;
        host.server.toClient.add(p);
    }

    @Test
    public void loadsFromAnnotationsOnEachSide() throws Exception
    {
        assertTrue(ItemDBMod.proxy instanceof ClientProxy);
        ItemDBMod.showMessage("hello");
        // With no screen open the message sits at y 215; x 235 is 250 minus half of hello's width
        // of 30, at 6 units a character.
        assertTrue(run("draw").contains("frame none\ntext 235 215 hello"));

        FAVOURITES.getParentFile().mkdirs();
        // A blank line, a padded name and a duplicate; read back, they give b then a, trimmed,
        // with the blank dropped and the duplicate kept once.
        Files.write(FAVOURITES.toPath(), "b\n\n a \nb\n".getBytes(StandardCharsets.UTF_8));
        host = load(DATABASES, false);
        assertEquals(CommonProxy.class, ItemDBMod.proxy.getClass());
        assertEquals(Arrays.asList("b", "a"), new ArrayList<String>(ItemDBMod.favorites));
        ItemDBMod.showMessage("hello");
        assertEquals("frame none\n", run("draw"));
    }

    @Test
    public void databaseListOpensScreenThenRefreshesIt() throws Exception
    {
        String frame = run("/itemdb", "tick", "draw");
        assertTrue(frame.contains("text 78 76 ItemDataBase\ntext 78 96 Armory\n"));
        Object screen = host.game.field_71462_r;
        receive(1, 3, "Zeta", "ItemDataBase", "Alpha");
        frame = run("draw");
        // The new list updates the open screen rather than replacing it.
        assertSame(screen, host.game.field_71462_r);
        assertTrue(frame.contains("text 78 76 ItemDataBase\ntext 78 96 Zeta\ntext 78 116 Alpha\n"));

        // Showing a fresh screen runs its init, which asks for the list with a lone type byte 1.
        host.game.func_71391_r().sent.clear();
        host.game.func_71373_a(new GuiItemDB());
        assertArrayEquals(new byte[]{1}, ((Packet250CustomPayload) host.game.func_71391_r().sent.get(0)).field_73629_c);
    }

    @Test
    public void openingDatabaseLoadsEveryPage() throws Exception
    {
        run("/itemdb", "tick", "click 100 75");
        // The click's tick brought page one and this draw's tick page two, so 40 of 45 items are
        // loaded.
        assertTrue(run("draw").contains("Загрузка предметов...\ntext 229 145 40 / 45"));
        String frame = run("draw");
        assertTrue(frame.contains("Найдено: 45  ·  Всего: 45"));
        assertTrue(frame.contains("item 72 72 1:0\ntext 92 73 stone\n"));
    }

    @Test
    public void refreshReadsTheDatabaseAgain() throws Exception
    {
        File db = new File(temp.getRoot(), "ItemDataBase.txt");
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= 21; i++) items.append("item").append(i).append('\t').append(i).append('\n');
        Files.write(db.toPath(), items.toString().getBytes(StandardCharsets.UTF_8));
        host = load(temp.getRoot(), true);
        assertTrue(open(0).contains("Всего: 21"));

        Files.write(db.toPath(), (items + "item22\t22\n").getBytes(StandardCharsets.UTF_8));
        // The server rereads files only on request 6, so 22 here shows that the click sent that
        // request.
        assertTrue(run("click 380 45", "draw").contains("Найдено: 22  ·  Всего: 22"));
    }

    @Test
    public void searchMatchesNameOrIdWithFavouritesFirst() throws Exception
    {
        open(0);
        // SLAB finds double_slab and then stone_slab; starring the second row moves stone_slab
        // above it, as favourites come first.
        String frame = run("type SLAB", "click 420 98", "draw");
        assertTrue(frame.contains("Найдено: 2  ·  Всего: 45"));
        assertTrue(frame.contains("text 92 73 stone_slab\ntext 92 82 44\ntext 418 75 ✭\n"));
        assertTrue(frame.contains("text 92 93 double_slab\ntext 92 102 43\ntext 418 95 ✩\n"));

        // Four backspaces (key code 14) clear SLAB, and 17:2 then matches an id together with its
        // damage.
        frame = run("click 200 60", "key 14", "key 14", "key 14", "key 14", "type 17:2", "draw");
        assertTrue(frame.contains("Найдено: 1  ·  Всего: 45"));
        assertTrue(frame.contains("text 92 73 birch_log\n"));
    }

    @Test
    public void starTogglesFavouriteAndSavesIt() throws Exception
    {
        open(0);
        // Stars stone, then grass, and the next click unstars stone, so grass alone is starred, on
        // top and in the file.
        run("click 420 78", "click 420 98");
        assertTrue(run("click 420 78", "draw").contains("text 92 73 grass\ntext 92 82 2\ntext 418 75 ✭\n"));
        assertEquals(Arrays.asList("grass"), Files.readAllLines(FAVOURITES.toPath()));

        ItemDBMod.favorites.clear();
        load(DATABASES, true);
        assertEquals(Arrays.asList("grass"), new ArrayList<String>(ItemDBMod.favorites));
    }

    @Test
    public void wheelMovesOneRowAndStopsAtTheEnds() throws Exception
    {
        run("/itemdb", "tick");
        List<Object> names = new ArrayList<Object>(Arrays.<Object>asList(12));
        for (int i = 0; i < 12; i++) names.add("db" + i);
        receive(1, names.toArray());
        // The third step down is absorbed, so the list stops with db2 at the top.
        assertTrue(run("tick", "wheel -1", "wheel -1", "wheel -1", "draw").contains("text 78 76 db2\n"));
        assertTrue(run("wheel 1", "wheel 1", "wheel 1", "draw").contains("text 78 76 db0\n"));

        run("key 1");
        open(0);
        // At the top the wheel up leaves stone first, and one step down shows grass.
        assertTrue(run("wheel 1", "draw").contains("text 92 73 stone\n"));
        assertTrue(run("wheel -1", "draw").contains("text 92 73 grass\n"));
    }

    @Test
    public void scrollbarDragMovesItemList() throws Exception
    {
        open(0);
        // Dragging the thumb from its top to y 245 reaches the end, where the wheel goes no
        // further.
        assertTrue(run("press 435 75", "drag 435 245", "release 435 245", "draw").contains("text 92 73 red_rose\n"));
        assertTrue(run("wheel -1", "draw").contains("text 92 73 red_rose\n"));
        assertTrue(run("press 435 200", "drag 435 70", "release 435 70", "draw").contains("text 92 73 stone\n"));
    }

    @Test
    public void tooltipShowsGameLinesOrEntryLines() throws Exception
    {
        open(1);
        String frame = run("move 100 80", "draw");
        assertTrue(frame.endsWith("text 112 68 §6§lExcalibur\ntext 112 80 §7Sword of kings\ntext 112 90 §cBound to the throne\n"
                + "text 112 100 enchantment 16 level 3\ntext 112 110 enchantment 20 level 2\ntext 112 120 enchantment 34 level 1\n"));

        assertTrue(run("move 100 140", "draw").endsWith("text 112 128 §dAncient relic\ntext 112 140 §7Not of this world\n"
                + "text 112 150 §9Damage All III\ntext 112 160 §85000\n"));
    }

    @Test
    public void amountPopupAsksForTheItem() throws Exception
    {
        open(0);
        assertTrue(run("click 100 80", "draw").contains("Выдать предмет"));
        // Backspace, 12345 and Enter (key 28) give 1234, so neither the x nor the fifth digit is
        // kept; with no draw, only the server's line prints.
        assertEquals("server: gave 1234 x stone\n", run("type x", "key 14", "type 12345", "key 28"));
        assertEquals("server: gave 7 x grass\n", run("click 100 100", "key 14", "type 7", "click 250 178"));
        assertEquals("server: gave 1 x stone\n", run("click 100 80", "key 14", "key 28"));
        assertEquals("server: gave 1 x stone\n", run("click 100 80", "key 14", "type 0", "key 28"));

        for (String close : new String[]{"key 1", "click 30 30"}) {
            String frame = run("click 100 80", close, "draw");
            assertFalse(frame.contains("server:") || frame.contains("Выдать предмет"));
        }
    }

    @Test
    public void serverMessagesShowOnScreenThenOverHotbar() throws Exception
    {
        run("/itemdb");
        receive(2, "Готово");
        String frame = run("draw");
        // With a screen open the message sits at y 286, not at the hotbar's 215; 232 is 250 minus
        // half of its width of 36.
        assertTrue(frame.contains("text 232 286 Готово\n"));
        assertFalse(frame.contains("215 Готово"));
        assertTrue(run("key 1", "draw").contains("frame none\ntext 232 215 Готово\n"));
        // 62 more ticks, each at least 50 ms apart, and the message is gone.
        assertEquals("frame none\n", run("tick 61", "draw"));
    }

    @Test
    public void escapeGoesBackThenCloses() throws Exception
    {
        open(0);
        assertTrue(run("key 1", "draw").contains("Выберите базу данных"));
        run("key 1");
        assertNull(host.game.field_71462_r);
    }

    @Test
    public void itemIdParsing()
    {
        int[][] parsed = new int[4][];
        String[] ids = {"383:30", "383", "383:x", "abc"};
        for (int i = 0; i < ids.length; i++) {
            ItemEntry e = new ItemEntry("k", ids[i], null, null, null, 0);
            parsed[i] = new int[]{e.getItemId(), e.getItemData()};
        }
        // A missing data part or one that is not a number gives 0; an id that is not a number
        // gives 0 for both.
        assertArrayEquals(new int[][]{{383, 30}, {383, 0}, {383, 0}, {0, 0}}, parsed);
    }

    @Test
    public void badPacketsLeaveTheModRunning() throws Exception
    {
        // An empty packet, then a page that claims two items but carries only one key; the mod
        // must still answer /itemdb.
        receive(new byte[0]);
        receive(4, "ItemDataBase", 45, 2, "stone");
        run("tick");
        assertTrue(run("/itemdb", "tick", "draw").contains("text 78 76 ItemDataBase\n"));
    }

    @Test
    public void pageTotalComesFromTheFirstPage() throws Exception
    {
        run("/itemdb", "tick");
        receive(1, 1, "Ghost");
        run("tick");
        run("click 100 75");
        // A page for a database the server doesn't know: total 3, two items, each with a Float
        // damage and empty lore and enchantment counts.
        receive(4, "Ghost", 3, 2, "a", "1", "", 0f, 0, 0, "b", "2", "", 0f, 0, 0);
        run("tick");
        receive(4, "Ghost", 99, 1, "c", "3", "", 0f, 0, 0);
        // The second page claims 99, yet the total stays at the first page's 3.
        assertTrue(run("tick", "draw").contains("Найдено: 3  ·  Всего: 3"));
    }
}
