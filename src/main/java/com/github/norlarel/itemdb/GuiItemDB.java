/*
 * Drives a three-state screen that lists item databases, shows page progress while one loads, and
 * then shows a searchable, scrollable item list from which an item can be requested in a chosen
 * amount. Every request leaves as a Packet250CustomPayload on ItemDBMod.CHANNEL whose payload
 * starts with an opcode byte (1, 4, 5 or 6) followed by DataOutputStream fields. Loading is paced
 * through ItemDBMod's static state: the per-tick method sends the next page request when
 * loadNeedNextPage is set and switches to the item list when loadComplete is set, clearing each
 * flag first. The item view rebuilds its filtered list every tick from ItemDBMod.itemList with
 * favorites first, and the drawing, click, drag, wheel and key handlers all share the layout
 * computed from px and py.
 */
package com.github.norlarel.itemdb;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.renderer.RenderHelper;
import net.minecraft.client.renderer.entity.RenderItem;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.network.packet.Packet250CustomPayload;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

public class GuiItemDB extends GuiScreen {

    /**
     * DB_LIST shows database names, LOADING shows page progress and ITEM_LIST shows the filtered
     * items; the title, the body, the click, wheel and key handling all branch on this value.
     */
    private enum Screen { DB_LIST, LOADING, ITEM_LIST }
    private Screen screen = Screen.DB_LIST;

    private static final int C_PANEL      = 0x320A0A0A;
    private static final int C_DIMMER     = 0x55000000;
    private static final int C_LINE       = 0xFFFFFFFF;
    private static final int C_ACCENT     = 0xFF2255BB;
    private static final int C_TEXT       = 0xFFFFFFFF;
    private static final int C_DIM        = 0xFF8A8D93;
    private static final int C_HOVER      = 0x443A3840;
    private static final int C_SEL        = 0x33FFFFFF;
    private static final int C_GREEN      = 0xFF21770F;
    private static final int C_RED        = 0xFFBB2222;
    private static final int C_KEY        = 0xFF6699EE;
    private static final int C_STAR       = 0xFFFFDD44;
    /**
     * ROW_H is the pixel height of every list row; ROWS is how many item rows are shown, so item
     * scrolling is limited to filtered.size() - ROWS.
     */
    private static final int ROW_H        = 20;
    private static final int ROWS         = 8;
    /**
     * Panel size; px and py centre it, and the list bottom is always py + ph - 10.
     */
    private static final int pw = 380, ph = 270;
    private static final int STAR_W       = 10;
    /**
     * Popup size; ppx and ppy centre the popup on the panel and the confirm button is placed from
     * PP_W and PP_H.
     */
    private static final int PP_W  = 180, PP_H = 96;
    private static final int REFRESH_W  = 56, REFRESH_H = 12;

	/**
	 * Panel origin and list origin and width, recomputed from the screen size in func_73866_w_;
	 * every hit test reads these, so drawing and click code must keep using the same offsets.
	 */
	private int px, py, lx, ly, lw;

    private final List<String>   dbRows     = new ArrayList<String>();
    /**
     * Set while the database rows are drawn and read by the click handler, so a click opens
     * whichever row was under the cursor in the last frame; -1 means none.
     */
    private int  dbHovered = -1;
    private int  dbScroll  = 0;
    /**
     * Name shown as the title and sent with reload requests; null until a database is opened, in
     * which case requestReload falls back to "ItemDataBase".
     */
    private String currentDb = null;

    private GuiTextField searchField;
    /**
     * Favorites first, then the rest; itemScroll and itemHovered are indices into this list, not
     * into ItemDBMod.itemList.
     */
    private final List<ItemEntry> filtered  = new ArrayList<ItemEntry>();
    private int  itemScroll  = 0;
    private int  itemHovered = -1;

    private final RenderItem ri = new RenderItem();

    /**
     * Set when a left click lands on the item scrollbar and cleared on left button release;
     * sbDragOffsetY is the grab point inside the thumb so the thumb does not jump under the
     * cursor.
     */
    private boolean draggingSb  = false;
    private int     sbDragOffsetY = 0;
    private static final int SB_W = 6;

    /**
     * The three popup fields are set together by openAmountPopup and cleared together by
     * closePopup; while the popup is up, list hover, wheel and normal key handling are suppressed.
     */
    private boolean       showAmountPopup = false;
    private ItemEntry     popupEntry      = null;
    private GuiTextField  amountField     = null;

    @Override
    public void func_73866_w_() {
        // Centres the panel horizontally and lifts it 30 pixels above vertical centre; a 480 by
        // 320 area gives px = 50 and py = 25 - 30 = -5.
        px = (field_73880_f - pw) / 2;
        py = (field_73881_g - ph) / 2 - 30;

        // The list starts 60 pixels below the panel top, leaving room for the title, the two
        // rules, the info line and the search bar.
        lx = px + 10; lw = pw - 20; ly = py + 60;

        // Placed 14 pixels into the list so the "/" glyph drawn at lx + 3 sits before the typed
        // text.
        searchField = new GuiTextField(field_73886_k, lx + 14, py + 46, lw - 16, 12);
        searchField.func_73804_f(64);
        searchField.func_73786_a(false);

        // The whole payload is the single opcode byte 1.
        sendOnChannel(ItemDBMod.CHANNEL, new byte[]{1});
    }

    @Override
    public void func_73876_c() {
        if (searchField != null) searchField.func_73780_a();
        if (amountField != null) amountField.func_73780_a();
        // Filtering every tick keeps the list current as the search text changes or items arrive,
        // at the cost of a full scan of ItemDBMod.itemList each tick.
        if (screen == Screen.ITEM_LIST) doFilter();

        // The flag is cleared before sending so one raise gives one request; the pre-increment
        // stores the new page number in ItemDBMod.loadPage before it is sent.
        if (screen == Screen.LOADING && ItemDBMod.loadNeedNextPage) {
            ItemDBMod.loadNeedNextPage = false;
            requestPage(ItemDBMod.loadingDb, ++ItemDBMod.loadPage);
        }

        // Both checks can fire in the same tick, in which case the last page request is sent and
        // the item screen is shown at once.
        if (screen == Screen.LOADING && ItemDBMod.loadComplete) {
            ItemDBMod.loadComplete = false;
            switchToItemScreen(ItemDBMod.loadingDb);
        }

        // A message is dropped once 3000 ms have passed since screenMessageTime; only this tick
        // clears it, so it stays while ticks stop.
        if (ItemDBMod.screenMessage != null &&
                System.currentTimeMillis() - ItemDBMod.screenMessageTime > 3000) {
            ItemDBMod.screenMessage = null;
        }
    }

    /**
     * Rebuilds the rows from ItemDBMod.dbList and resets scrolling; a name equal to "ItemDataBase"
     * is inserted at index 0 so it is listed first, and all other names keep their order.
     */
    public void refreshDbList() {
        dbRows.clear();
        dbScroll = 0;
        for (String name : ItemDBMod.dbList) {
            if (name.equals("ItemDataBase")) {
                dbRows.add(0, name);
            } else {
                dbRows.add(name);
            }
        }
    }

    /**
     * Resets load state and requests page 0; later pages are requested by the tick when the loader
     * raises loadNeedNextPage.
     */
    public void openDb(String dbName) {
        currentDb = dbName;
        screen    = Screen.LOADING;
        ItemDBMod.resetLoad(dbName);
        requestPage(dbName, 0);
    }

    /**
     * Payload is opcode 4, the database name in modified UTF-8 with a two-byte length prefix, then
     * the page as a four-byte big-endian int; any failure is only printed and the screen stays in
     * LOADING.
     */
    public void requestPage(String dbName, int page) {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            d.writeByte(4);
            d.writeUTF(dbName);
            d.writeInt(page);
            d.flush();
            sendOnChannel(ItemDBMod.CHANNEL, b.toByteArray());
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Clears the search text, focuses the search field and filters at once so the first frame
     * already shows items from the top.
     */
    public void switchToItemScreen(String dbName) {
        currentDb  = dbName;
        screen     = Screen.ITEM_LIST;
        itemScroll = 0;
        itemHovered = -1;
        filtered.clear();
        if (searchField != null) {
            searchField.func_73782_a("");
            searchField.func_73796_b(true);
        }
        doFilter();
    }

    /**
     * Matches the lowercased, trimmed query against the lowercased name and against the id exactly
     * as stored; an empty query matches all entries. Favorites are collected apart and placed
     * first, each group keeping ItemDBMod.itemList order.
     */
    private void doFilter() {
        String q = searchField != null ? searchField.func_73781_b().toLowerCase().trim() : "";
        List<ItemEntry> favs  = new ArrayList<ItemEntry>();
        List<ItemEntry> rest  = new ArrayList<ItemEntry>();
        for (ItemEntry e : ItemDBMod.itemList) {
            boolean match = q.isEmpty()
                    || e.getName().toLowerCase().contains(q)
                    || e.getId().contains(q);
            if (!match) continue;
            if (ItemDBMod.favorites.contains(e.getName())) favs.add(e);
            else rest.add(e);
        }
        filtered.clear();
        filtered.addAll(favs);
        filtered.addAll(rest);

        // Keeps the last page full: 30 matches with ROWS 8 allow a scroll of at most 22, and fewer
        // than 8 matches force 0.
        int max = Math.max(0, filtered.size() - ROWS);
        if (itemScroll > max) itemScroll = max;
    }

    /**
     * Output is built in call order, so later calls lie on top: dimmer over the whole screen, the
     * panel, the centred title with two rules, the body for the current state, any message below
     * the panel, then the popup or the hover tooltip.
     */
    @Override
    public void func_73863_a(int mx, int my, float pt) {
        func_73734_a(0, 0, field_73880_f, field_73881_g, C_DIMMER);

        func_73734_a(px, py, px + pw, py + ph, C_PANEL);
        String title = screen == Screen.DB_LIST ? "Item Database"
                     : screen == Screen.LOADING ? (currentDb != null ? currentDb : "Загрузка...")
                     : (currentDb != null ? currentDb : "Items");
        field_73886_k.func_78261_a(title, px + pw/2 - field_73886_k.func_78256_a(title)/2, py + 12, C_TEXT);
        func_73734_a(px + 18, py + 24, px + pw - 18, py + 25, C_LINE);
        func_73734_a(px + 18, py + 26, px + pw - 18, py + 27, C_ACCENT);

        switch (screen) {
            case DB_LIST:   drawDbList(mx, my);  break;
            case LOADING:   drawLoading();        break;
            case ITEM_LIST: drawItemList(mx, my); break;
        }

        if (ItemDBMod.screenMessage != null) {
            String msg = ItemDBMod.screenMessage;
            field_73886_k.func_78261_a(msg, px + pw/2 - field_73886_k.func_78256_a(msg)/2, py + ph + 6, C_TEXT);
        }

        // The popup wins over the tooltip; the tooltip only appears in the item list for a row the
        // cursor was over during this frame's drawItemList.
        if (showAmountPopup && popupEntry != null) {
            drawAmountPopup(mx, my);
        } else if (screen == Screen.ITEM_LIST && itemHovered >= 0 && itemHovered < filtered.size()) {
            drawItemTooltip(filtered.get(itemHovered), mx, my);
        }

        super.func_73863_a(mx, my, pt);
    }

    /**
     * Rows are clipped to the list box with a GL scissor box; scissor y counts upward from the
     * window bottom, so the scaled bottom edge lB * sf is subtracted, and width and height are the
     * box size times sf.
     */
    private void drawDbList(int mx, int my) {
        field_73886_k.func_78276_b("Выберите базу данных", px + 18, py + 32, C_DIM);

        int lT = ly, lB = py + ph - 10;
        // Reset every frame so the hover is lost as soon as the cursor leaves the rows.
        dbHovered = -1;
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        ScaledResolution sr = new ScaledResolution(field_73882_e.field_71474_y,
                field_73882_e.field_71443_c, field_73882_e.field_71440_d);
        int sf = sr.func_78325_e();
        GL11.glScissor(lx * sf, field_73882_e.field_71440_d - lB * sf, lw * sf, (lB - lT) * sf);

        // Whole rows that fit the box: (ph - 70) / ROW_H = 200 / 20 = 10, more than the 8 item
        // rows.
        int vis = (lB - lT) / ROW_H;
        for (int i = 0; i < vis; i++) {
            int idx = i + dbScroll;
            if (idx >= dbRows.size()) break;
            String name = dbRows.get(idx);
            int ry = lT + i * ROW_H;
            boolean hov = mx >= lx && mx < lx + lw && my >= ry && my < ry + ROW_H;
            if (hov) dbHovered = idx;

            if (hov) func_73734_a(lx, ry, lx + lw, ry + ROW_H, C_HOVER);
            func_73734_a(lx, ry + ROW_H - 1, lx + lw, ry + ROW_H, 0x22FFFFFF);
            if (hov) func_73734_a(lx, ry, lx + 2, ry + ROW_H, C_LINE);
            // Centres the 8-pixel text line in a 20-pixel row, giving an offset of 6.
            int ty = ry + (ROW_H - 8) / 2;
            field_73886_k.func_78261_a(name, lx + 8, ty, hov ? C_TEXT : C_DIM);
        }
        GL11.glDisable(GL11.GL_SCISSOR_TEST);

        // Drawn just right of the list, outside the scissor box, and only when rows overflow.
        if (dbRows.size() > vis) {
            drawScrollbar(lx + lw + 2, lT, lB - lT, dbRows.size(), vis, dbScroll, mx, my);
        }
    }

    /**
     * Shows a connecting line until ItemDBMod.loadTotal is positive, then a loaded/total count and
     * a 300-pixel bar starting 40 pixels in, centred in the 380-pixel panel.
     */
    private void drawLoading() {
        int cx = px + pw/2, cy = py + ph/2;
        int total  = ItemDBMod.loadTotal;
        int loaded = ItemDBMod.loadLoaded;

        String line1 = "Загрузка предметов...";
        String line2 = total > 0 ? loaded + " / " + total : "Подключение...";

        field_73886_k.func_78261_a(line1, cx - field_73886_k.func_78256_a(line1)/2, cy - 14, C_DIM);
        field_73886_k.func_78261_a(line2, cx - field_73886_k.func_78256_a(line2)/2, cy,      C_TEXT);

        if (total > 0) {
            int barW = 300, barX = px + 40, barY = cy + 14;
            func_73734_a(barX, barY, barX + barW, barY + 4, C_SEL);
            // Computed in float to avoid int truncation before the division; 150 of 600 loaded
            // fills 75 pixels.
            int fill = (int)((float) barW * loaded / total);
            func_73734_a(barX, barY, barX + fill, barY + 4, C_GREEN);
        }
    }

    /**
     * Draws the count line, the refresh button, the search bar, up to ROWS rows clipped to the
     * list box and the scrollbar; rows only count as hovered when no popup is open.
     */
    private void drawItemList(int mx, int my) {
        String info = "Найдено: " + filtered.size() + "  ·  Всего: " + ItemDBMod.itemList.size();
        field_73886_k.func_78276_b(info, px + 18, py + 32, C_DIM);

        int rbX = refreshX(), rbY = refreshY();
        // Hover is off while the popup is open so the button does not react under the overlay.
        boolean rbHov = !showAmountPopup && mx >= rbX && mx < rbX + REFRESH_W
                && my >= rbY && my < rbY + REFRESH_H;
        func_73734_a(rbX, rbY, rbX + REFRESH_W, rbY + REFRESH_H,
                rbHov ? C_ACCENT : 0x882255BB);
        field_73886_k.func_78261_a("Обновить", rbX + REFRESH_W/2
                - field_73886_k.func_78256_a("Обновить")/2, rbY + 2, C_TEXT);

        int sfY = py + 40;
        func_73734_a(lx, sfY, lx + lw, sfY + 16, 0x22000000);
        func_73734_a(lx, sfY + 15, lx + lw, sfY + 16, C_ACCENT);
        field_73886_k.func_78276_b("/", lx + 3, sfY + 4, C_DIM);
        searchField.func_73795_f();
        // Placeholder text only while the search field is empty.
        if (searchField.func_73781_b().isEmpty())
            field_73886_k.func_78276_b("поиск...", lx + 14, sfY + 4, C_DIM);

        int lT = ly, lB = py + ph - 10;
        itemHovered = -1;
        GL11.glEnable(GL11.GL_SCISSOR_TEST);
        ScaledResolution sr = new ScaledResolution(field_73882_e.field_71474_y,
                field_73882_e.field_71443_c, field_73882_e.field_71440_d);
        int sf = sr.func_78325_e();
        GL11.glScissor(lx * sf, field_73882_e.field_71440_d - lB * sf, lw * sf, (lB - lT) * sf);

        // The star column sits at the right edge; names are cut to lw - 42 = 318 pixels so they
        // stop before it.
        int starX    = lx + lw - STAR_W - 2;
        int maxNameW = lw - 26 - STAR_W - 6;
        for (int i = 0; i < ROWS; i++) {
            int idx = itemScroll + i;
            if (idx >= filtered.size()) break;
            ItemEntry e = filtered.get(idx);
            int ry = lT + i * ROW_H;
            boolean hov = !showAmountPopup && mx >= lx && mx < lx + lw
                    && my >= ry && my < ry + ROW_H;
            if (hov) itemHovered = idx;

            if (hov) func_73734_a(lx, ry, lx + lw, ry + ROW_H, C_HOVER);
            func_73734_a(lx, ry + ROW_H - 1, lx + lw, ry + ROW_H, 0x22FFFFFF);
            if (hov) func_73734_a(lx, ry, lx + 2, ry + ROW_H, C_LINE);

            // Any exception while building or drawing the icon, such as an id outside
            // Item.field_77698_e, is swallowed and the row is drawn without an icon.
            try {
                ItemStack stack = new ItemStack(
                        Item.field_77698_e[e.getItemId()], 1, e.getItemData());
                if (stack.func_77973_b() != null) {
                    RenderHelper.func_74520_c();
                    ri.func_82406_b(field_73886_k, field_73882_e.field_71446_o, stack, lx + 2, ry + 2);
                    RenderHelper.func_74518_a();
                    // Resets the GL colour so the following text does not inherit state left by
                    // item drawing.
                    GL11.glColor4f(1f, 1f, 1f, 1f);
                }
            } catch (Exception ignored) {}

            int ty = ry + (ROW_H - 8) / 2;
            // Name 3 pixels above centre and id 6 pixels below it form two lines inside one
            // 20-pixel row.
            String displayName = field_73886_k.func_78269_a(e.getName(), maxNameW);
            field_73886_k.func_78261_a(displayName, lx + 22, ty - 3, hov ? C_TEXT : 0xFFCCCCCC);
            field_73886_k.func_78276_b(e.getId(), lx + 22, ty + 6, C_DIM);

            // Favorites are keyed by name, so entries sharing a name share the star.
            boolean fav = ItemDBMod.favorites.contains(e.getName());
            field_73886_k.func_78276_b(fav ? "✭" : "✩", starX, ty - 1, fav ? C_STAR : C_DIM);
        }
        GL11.glDisable(GL11.GL_SCISSOR_TEST);

        // Only lists longer than 8 get a scrollbar.
        if (filtered.size() > ROWS) {
            drawScrollbar(lx + lw + 2, lT, lB - lT, filtered.size(), ROWS, itemScroll, mx, my);
        }
    }

    /**
     * Darkens the panel, draws the centred popup with the item name, the amount box and the
     * confirm button; the button rectangle must match the one tested in handlePopupClick.
     */
    private void drawAmountPopup(int mx, int my) {
        int ppx = ppx(), ppy = ppy();

        func_73734_a(px, py, px + pw, py + ph, 0x88000000);
        func_73734_a(ppx, ppy, ppx + PP_W, ppy + PP_H, 0xF01A1A1A);
        func_73734_a(ppx, ppy, ppx + PP_W, ppy + 1, C_ACCENT);
        func_73734_a(ppx, ppy + PP_H - 1, ppx + PP_W, ppy + PP_H, C_ACCENT);
        String title = "Выдать предмет";
        field_73886_k.func_78261_a(title, ppx + PP_W/2 - field_73886_k.func_78256_a(title)/2, ppy + 8, C_TEXT);

        func_73734_a(ppx + 8, ppy + 20, ppx + PP_W - 8, ppy + 21, C_LINE);
        func_73734_a(ppx + 8, ppy + 22, ppx + PP_W - 8, ppy + 23, C_ACCENT);

        // A custom name has its '&' codes turned into '§' codes and then stripped so no code
        // characters are shown or measured; otherwise the plain name is used.
        String raw = popupEntry.getCustomName() != null && !popupEntry.getCustomName().isEmpty()
                ? stripColor(colorize(popupEntry.getCustomName()))
                : popupEntry.getName();
        String itemName = field_73886_k.func_78269_a(raw, PP_W - 16);
        field_73886_k.func_78261_a(itemName, ppx + PP_W/2 - field_73886_k.func_78256_a(itemName)/2,
                ppy + 30, 0xFFDDDDDD);

        field_73886_k.func_78276_b("Кол-во:", ppx + 10, ppy + 48, C_DIM);
        func_73734_a(ppx + 60, ppy + 44, ppx + PP_W - 10, ppy + 57, 0x22000000);
        func_73734_a(ppx + 60, ppy + 56, ppx + PP_W - 10, ppy + 57, C_ACCENT);
        if (amountField != null) amountField.func_73795_f();

        // Same geometry as in handlePopupClick; change both together.
        int bx = ppx + PP_W/2 - 30, by = ppy + PP_H - 22, bw = 60, bh = 14;
        boolean hov = mx >= bx && mx < bx + bw && my >= by && my < by + bh;
        func_73734_a(bx, by, bx + bw, by + bh, hov ? C_ACCENT : 0x882255BB);
        field_73886_k.func_78261_a("Выдать", bx + bw/2 - field_73886_k.func_78256_a("Выдать")/2, by + 3, C_TEXT);
    }

    /**
     * Thumb height is visible/total of the track with a 16-pixel minimum, and its top moves in
     * proportion to scroll/(total - visible). With sH 200, visible 8 and total 40 the thumb is 40
     * high and scroll 16 of 32 puts it at sY + 80; Math.max(1, ...) avoids division by zero. The
     * thumb stays highlighted for the whole drag.
     */
    private void drawScrollbar(int sx, int sY, int sH, int total, int visible, int scroll, int mx, int my) {
        func_73734_a(sx, sY, sx + SB_W, sY + sH, 0x22FFFFFF);
        int thumbH = Math.max(16, sH * visible / Math.max(1, total));
        int thumbY = sY + (sH - thumbH) * scroll / Math.max(1, total - visible);
        boolean hov = draggingSb || (mx >= sx && mx <= sx + SB_W && my >= thumbY && my <= thumbY + thumbH);
        func_73734_a(sx, thumbY, sx + SB_W, thumbY + thumbH, hov ? C_TEXT : C_ACCENT);
    }

    /**
     * The order of checks decides what a click does: the popup takes all clicks, then the refresh
     * button, then the scrollbar (starting a drag), then the search field, then a star toggle, and
     * otherwise the hovered row opens the amount popup.
     */
    @Override
    public void func_73864_a(int mx, int my, int btn) {
        if (screen == Screen.DB_LIST) {
            if (btn == 0 && dbHovered >= 0 && dbHovered < dbRows.size()) {
                openDb(dbRows.get(dbHovered));
            }
        } else if (screen == Screen.ITEM_LIST) {
            if (showAmountPopup) { handlePopupClick(mx, my, btn); return; }

            if (btn == 0 && mx >= refreshX() && mx < refreshX() + REFRESH_W
                    && my >= refreshY() && my < refreshY() + REFRESH_H) {
                requestReload(); return;
            }

            // Repeats the thumb formula of drawScrollbar and updateScrollFromMouse; all three must
            // stay identical for grabbing to line up.
            if (btn == 0 && filtered.size() > ROWS) {
                int sbX = lx + lw + 2, lT = ly, lB = py + ph - 10, sbH = lB - lT;
                if (mx >= sbX && mx <= sbX + SB_W && my >= lT && my <= lB) {
                    int thumbH = Math.max(16, sbH * ROWS / Math.max(1, filtered.size()));
                    int thumbY = lT + (sbH - thumbH) * itemScroll / Math.max(1, filtered.size() - ROWS);
                    // A click on the thumb keeps the grab offset; a click on the bare track
                    // centres the thumb under the cursor, and the scroll jumps there right away.
                    sbDragOffsetY = (my >= thumbY && my <= thumbY + thumbH) ? my - thumbY : thumbH / 2;
                    draggingSb    = true;
                    updateScrollFromMouse(my, lT, sbH);
                    return;
                }
            }

            // The search field sees every remaining click, so clicking elsewhere can change its
            // focus.
            if (searchField != null) searchField.func_73793_a(mx, my, btn);

            if (btn == 0) {
                int lT = ly;

                // The star hit zone is STAR_W + 4 = 14 pixels wide from starX, on the same rows as
                // the list.
                int starX = lx + lw - STAR_W - 2;
                for (int i = 0; i < ROWS; i++) {
                    int idx = itemScroll + i;
                    if (idx >= filtered.size()) break;
                    int ry = lT + i * ROW_H;
                    if (my >= ry && my < ry + ROW_H && mx >= starX && mx < starX + STAR_W + 4) {
                        String name = filtered.get(idx).getName();
                        // Toggles membership, saves and refilters at once so the row moves between
                        // the favorite and normal groups.
                        if (ItemDBMod.favorites.contains(name)) ItemDBMod.favorites.remove(name);
                        else ItemDBMod.favorites.add(name);
                        ItemDBMod.saveFavorites();
                        doFilter();
                        return;
                    }
                }
            }

            // Uses the row hovered in the last frame to open the amount popup.
            if (btn == 0 && !draggingSb && itemHovered >= 0 && itemHovered < filtered.size()) {
                openAmountPopup(filtered.get(itemHovered));
            }
        }
        super.func_73864_a(mx, my, btn);
    }

    /**
     * Only the left button counts: the confirm button sends, a click elsewhere inside the popup
     * goes to the amount field, and a click outside closes the popup without sending.
     */
    private void handlePopupClick(int mx, int my, int btn) {
        if (btn != 0) return;
        int ppx = ppx(), ppy = ppy();
        int bx = ppx + PP_W/2 - 30, by = ppy + PP_H - 22, bw = 60, bh = 14;
        if (mx >= bx && mx < bx + bw && my >= by && my < by + bh) {
            confirmAmount(); return;
        }
        if (mx >= ppx && mx < ppx + PP_W && my >= ppy && my < ppy + PP_H) {
            if (amountField != null) amountField.func_73793_a(mx, my, btn);
            return;
        }
        closePopup();
    }

    /**
     * A new amount field is made for each popup, placed inside the amount box, prefilled with "1"
     * and focused.
     */
    private void openAmountPopup(ItemEntry e) {
        showAmountPopup = true;
        popupEntry      = e;
        amountField     = new GuiTextField(field_73886_k, ppx() + 61, ppy() + 46, PP_W - 72, 10);
        amountField.func_73804_f(4);
        amountField.func_73786_a(false);
        amountField.func_73782_a("1");
        amountField.func_73796_b(true);
    }

    /**
     * Empty or non-numeric text keeps the default 1, and the result is clamped to 1..9999, so "0"
     * becomes 1; the popup closes after the request is sent.
     */
    private void confirmAmount() {
        if (popupEntry == null) { closePopup(); return; }
        int amount = 1;
        try { amount = Integer.parseInt(amountField != null ? amountField.func_73781_b().trim() : "1"); }
        catch (Exception ignored) {}
        amount = Math.max(1, Math.min(9999, amount));
        requestItem(popupEntry, amount);
        closePopup();
    }

    private void closePopup() { showAmountPopup = false; popupEntry = null; amountField = null; }

    /**
     * Centre the popup on the panel: px + 190 - 90 = px + 100 and py + 135 - 48 = py + 87.
     */
    private int ppx()     { return px + pw / 2 - PP_W / 2; }
    private int ppy()     { return py + ph / 2 - PP_H / 2; }

    /**
     * Right-aligned 18 pixels inside the panel, on the same row as the count line.
     */
    private int refreshX() { return px + pw - 18 - REFRESH_W; }
    private int refreshY() { return py + 30; }

    /**
     * Payload is opcode 6 and the database name; the screen is switched to LOADING and load state
     * reset before sending, and unlike openDb no page 0 request is sent here.
     */
    private void requestReload() {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            String db = currentDb != null ? currentDb : "ItemDataBase";
            d.writeByte(6);
            d.writeUTF(db);
            d.flush();
            currentDb = db;
            screen    = Screen.LOADING;
            ItemDBMod.resetLoad(db);
            sendOnChannel(ItemDBMod.CHANNEL, b.toByteArray());
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * While a scrollbar drag is active in the item list, mouse movement only scrolls and the
     * inherited handling is skipped; the track height uses the same formula as the click handler.
     */
    @Override
    protected void func_85041_a(int mx, int my, int btn, long time) {
        if (draggingSb && screen == Screen.ITEM_LIST) {
            updateScrollFromMouse(my, ly, py + ph - 10 - ly);
            return;
        }
        super.func_85041_a(mx, my, btn, time);
    }

    @Override
    protected void func_73879_b(int mx, int my, int btn) {
        // Releasing the left button anywhere ends a drag.
        if (btn == 0) draggingSb = false;
        super.func_73879_b(mx, my, btn);
    }

    /**
     * Maps the thumb top to a scroll value, rounding to nearest. With sbH 200 and 40 items the
     * thumb is 40 and the track 160; an offset of 80 gives 80 / 160 * 32 + 0.5 = 16.5, so scroll
     * 16, clamped to 0..32. When the thumb fills the track nothing changes.
     */
    private void updateScrollFromMouse(int my, int lT, int sbH) {
        int thumbH = Math.max(16, sbH * ROWS / Math.max(1, filtered.size()));
        int trackH = sbH - thumbH;
        if (trackH <= 0) return;
        int offset = my - lT - sbDragOffsetY;
        itemScroll = Math.max(0, Math.min(filtered.size() - ROWS,
                (int)((float) offset / trackH * (filtered.size() - ROWS) + 0.5f)));
    }

    /**
     * One row per wheel event whatever the wheel delta, upward reducing the scroll; ignored while
     * the popup is open.
     */
    @Override
    public void func_73867_d() {
        super.func_73867_d();
        if (showAmountPopup) return;
        int dw = Mouse.getEventDWheel();
        if (dw == 0) return;
        if (screen == Screen.DB_LIST) {
            // Same visible row count as drawDbList, so the wheel cannot scroll past the last full
            // page.
            int vis = (py + ph - 10 - ly) / ROW_H, max = Math.max(0, dbRows.size() - vis);
            dbScroll = dw > 0 ? Math.max(0, dbScroll - 1) : Math.min(max, dbScroll + 1);
        } else if (screen == Screen.ITEM_LIST) {
            int max = Math.max(0, filtered.size() - ROWS);
            itemScroll = dw > 0 ? Math.max(0, itemScroll - 1) : Math.min(max, itemScroll + 1);
        }
    }

    /**
     * With the popup open, key 1 closes it, keys 28 and 156 confirm, and only digits plus keys 14
     * and 211 reach the amount field; all other keys are dropped. Otherwise key 1 leaves the item
     * list for the database list, or outside the item list calls func_71373_a(null), and other
     * keys go to the search field only in the item list.
     */
    @Override
    protected void func_73869_a(char ch, int key) {
        if (showAmountPopup) {
            if (key == 1) { closePopup(); return; }
            if (key == 28 || key == 156) { confirmAmount(); return; }
            if (amountField != null && (Character.isDigit(ch) || key == 14 || key == 211))
                amountField.func_73802_a(ch, key);
            return;
        }
        if (key == 1) {
            if (screen == Screen.ITEM_LIST) { screen = Screen.DB_LIST; itemScroll = 0; }
            else field_73882_e.func_71373_a(null);
            return;
        }
        if (screen == Screen.ITEM_LIST && searchField != null) searchField.func_73802_a(ch, key);
    }

    /**
     * Builds an ItemStack with tooltip tags and asks it for its lines, falling back to
     * fallbackLines when no stack can be built or anything throws. CustomTooltipHelper.draw gets
     * the first chance to draw; only when it returns false is the box drawn here, sized to the
     * widest colour-stripped line.
     */
    private void drawItemTooltip(ItemEntry e, int mx, int my) {
        ItemStack stack = null;
        List<String> lines;
        try {
            stack = buildTooltipStack(e);
            lines = stack != null
                ? stack.func_82840_a(field_73882_e.field_71439_g, field_73882_e.field_71474_y.field_82882_x)
                : fallbackLines(e);
        } catch (Exception ex) { lines = fallbackLines(e); }
        if (lines == null || lines.isEmpty()) return;

        if (stack != null && CustomTooltipHelper.draw(stack, mx, my)) return;

        int tw = 0;
        for (Object obj : lines) {
            String s = obj != null ? obj.toString() : "";
            tw = Math.max(tw, field_73886_k.func_78256_a(stripColor(s)));
        }
        int th = 8 + (lines.size() > 1 ? 2 + (lines.size() - 1) * 10 : 0);

        // Starts 12 pixels right of and above the cursor, is pushed back inside the screen's right
        // and bottom edges, then kept at least 2 pixels from the left and top.
        int tx = mx + 12, ty = my - 12;
        if (tx + tw + 8 > field_73880_f) tx = field_73880_f - tw - 8;
        if (ty + th + 8 > field_73881_g) ty = field_73881_g - th - 8;
        if (tx < 2) tx = 2;
        if (ty < 2) ty = 2;

        // Depth testing is off so the box lies over item icons, and is turned back on at the end.
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        int bg = 0xF0100010, b1 = 0x505000FF, b2 = 0x5028007F;
        func_73733_a(tx-3, ty-4,  tx+tw+3, ty-3,   bg, bg);
        func_73733_a(tx-3, ty+th+3, tx+tw+3, ty+th+4, bg, bg);
        func_73733_a(tx-3, ty-3,  tx+tw+3, ty+th+3, bg, bg);
        func_73733_a(tx-4, ty-3,  tx-3,    ty+th+3, bg, bg);
        func_73733_a(tx+tw+3, ty-3, tx+tw+4, ty+th+3, bg, bg);
        func_73733_a(tx-3, ty-2,  tx-2,    ty+th+2, b1, b2);
        func_73733_a(tx+tw+2, ty-2, tx+tw+3, ty+th+2, b1, b2);
        func_73733_a(tx-3, ty-3,  tx+tw+3, ty-2,   b1, b1);
        func_73733_a(tx-3, ty+th+2, tx+tw+3, ty+th+3, b2, b2);

        for (int i = 0; i < lines.size(); i++) {
            String s = lines.get(i) != null ? lines.get(i).toString() : "";
            // Lines after the first are shifted 2 pixels down to set the title apart.
            field_73886_k.func_78261_a(s, tx, ty + i * 10 + (i > 0 ? 2 : 0), 0xFFFFFF);
        }
        GL11.glEnable(GL11.GL_DEPTH_TEST);
    }

    /**
     * Returns null for ids outside 1..length - 1 or an empty slot in Item.field_77698_e. The
     * "display" compound gets Name and Lore only when a custom name or lore exists, and "ench"
     * gets entries only for recognised enchantment names; getLore and getEnchants must not return
     * null.
     */
    @SuppressWarnings({"unchecked","deprecation"})
    private ItemStack buildTooltipStack(ItemEntry e) {
        int id = e.getItemId();
        if (id < 1 || id >= Item.field_77698_e.length || Item.field_77698_e[id] == null) return null;
        ItemStack stack = new ItemStack(Item.field_77698_e[id], 1, e.getItemData());
        NBTTagCompound tag = new NBTTagCompound();
        String customName = e.getCustomName();
        List<String> lore = e.getLore();
        // && binds tighter than ||, so this reads as (custom name non-empty) or (lore non-empty).
        if (customName != null && !customName.isEmpty() || !lore.isEmpty()) {
            NBTTagCompound display = new NBTTagCompound();
            if (customName != null && !customName.isEmpty())
                display.func_74778_a("Name", colorize(customName));
            if (!lore.isEmpty()) {
                NBTTagList loreTag = new NBTTagList();
                for (String l : lore) loreTag.func_74742_a(new NBTTagString("",
                        l != null ? colorize(l) : ""));
                display.func_74782_a("Lore", loreTag);
            }
            tag.func_74782_a("display", display);
        }
        if (!e.getEnchants().isEmpty()) {
            NBTTagList enchList = new NBTTagList();
            for (String enchStr : e.getEnchants()) {
                int[] ie = parseEnchantId(enchStr);
                if (ie[0] >= 0) {
                    NBTTagCompound et = new NBTTagCompound();
                    et.func_74777_a("id",  (short) ie[0]);
                    et.func_74777_a("lvl", (short) ie[1]);
                    enchList.func_74742_a(et);
                }
            }
            // The tag is added only when at least one enchantment parsed.
            if (enchList.func_74745_c() > 0) tag.func_74782_a("ench", enchList);
        }
        stack.func_77982_d(tag);
        return stack;
    }

    /**
     * Custom name (colour codes converted) or the plain name in §f, then each lore line in §7,
     * each formatted enchantment in §9, and the id last in §8.
     */
    private List<String> fallbackLines(ItemEntry e) {
        List<String> lines = new ArrayList<String>();
        String n = e.getCustomName() != null && !e.getCustomName().isEmpty()
                ? colorize(e.getCustomName()) : "§f" + e.getName();
        lines.add(n);
        for (String l : e.getLore())
            lines.add("§7" + colorize(l != null ? l : ""));
        for (String ench : e.getEnchants())
            lines.add("§9" + formatEnchant(ench));
        lines.add("§8" + e.getId());
        return lines;
    }

    /**
     * Upper-case enchantment names mapped to the numeric ids written as "id" in the "ench" tag;
     * names not listed are skipped.
     */
    private static final Map<String, Integer> ENCH_IDS = new HashMap<String, Integer>();
    static {
        ENCH_IDS.put("PROTECTION_ENVIRONMENTAL",0); ENCH_IDS.put("PROTECTION_FIRE",1);
        ENCH_IDS.put("PROTECTION_FALL",2);          ENCH_IDS.put("PROTECTION_EXPLOSIONS",3);
        ENCH_IDS.put("PROTECTION_PROJECTILE",4);    ENCH_IDS.put("OXYGEN",5);
        ENCH_IDS.put("WATER_WORKER",6);             ENCH_IDS.put("THORNS",7);
        ENCH_IDS.put("DAMAGE_ALL",16);              ENCH_IDS.put("DAMAGE_UNDEAD",17);
        ENCH_IDS.put("DAMAGE_ARTHROPODS",18);       ENCH_IDS.put("KNOCKBACK",19);
        ENCH_IDS.put("FIRE_ASPECT",20);             ENCH_IDS.put("LOOT_BONUS_MOBS",21);
        ENCH_IDS.put("DIG_SPEED",32);               ENCH_IDS.put("SILK_TOUCH",33);
        ENCH_IDS.put("DURABILITY",34);              ENCH_IDS.put("LOOT_BONUS_BLOCKS",35);
        ENCH_IDS.put("ARROW_DAMAGE",48);            ENCH_IDS.put("ARROW_KNOCKBACK",49);
        ENCH_IDS.put("ARROW_FIRE",50);              ENCH_IDS.put("ARROW_INFINITE",51);
    }
    /**
     * Expects "NAME:LEVEL", splitting only at the first colon and upper-casing the name; the level
     * defaults to 1 and is clamped to 1..255, so "damage_all:300" gives {16, 255}. Null, empty or
     * unknown names give {-1, 0}.
     */
    private int[] parseEnchantId(String s) {
        if (s == null || s.isEmpty()) return new int[]{-1,0};
        String[] p = s.split(":",2); Integer id = ENCH_IDS.get(p[0].toUpperCase());
        if (id == null) return new int[]{-1,0};
        int lvl = 1; if (p.length>1) try{lvl=Integer.parseInt(p[1]);}catch(Exception ex){}
        return new int[]{id, Math.max(1,Math.min(255,lvl))};
    }
    /**
     * Text without a colon is returned as is; "DAMAGE_ALL:5" becomes "Damage All V". A missing or
     * non-numeric level after the colon throws inside the try and yields level 1, shown as "I".
     */
    private String formatEnchant(String raw) {
        if (!raw.contains(":")) return raw;
        String[] parts=raw.split(":"); String name=parts[0].replace("_"," ").toLowerCase();
        StringBuilder sb=new StringBuilder();
        for(String word:name.split(" ")) if(!word.isEmpty()) sb.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1)).append(" ");
        int level=1; try{level=Integer.parseInt(parts[1]);}catch(Exception ex){}
        return sb.toString().trim()+" "+toRoman(level);
    }
    /**
     * Greedy from X down to I, so 14 gives "XIV"; zero and negatives are returned as decimal
     * digits.
     */
    private String toRoman(int n) {
        if(n<=0) return String.valueOf(n);
        String[] vals={"X","IX","V","IV","I"}; int[] nums={10,9,5,4,1};
        StringBuilder sb=new StringBuilder();
        for(int i=0;i<nums.length;i++) while(n>=nums[i]){sb.append(vals[i]);n-=nums[i];}
        return sb.toString();
    }
    /**
     * Converts every '&', including ones not followed by a code character.
     */
    private String colorize(String s) { return s.replace('&','§'); }
    /**
     * Removes '§' followed by one code character 0-9, a-f, k-o or r in either case; other '§' uses
     * remain.
     */
    private String stripColor(String s) { return s.replaceAll("§[0-9a-fk-orA-FK-OR]",""); }

    /**
     * Payload is opcode 5, the item's name (not its id) and the amount as a four-byte int.
     */
    private void requestItem(ItemEntry e, int amount) {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            d.writeByte(5); d.writeUTF(e.getName()); d.writeInt(amount); d.flush();
            sendOnChannel(ItemDBMod.CHANNEL, b.toByteArray());
        } catch (Exception ex) { ex.printStackTrace(); }
    }
    /**
     * Wraps the bytes in a Packet250CustomPayload with the channel name and byte count and passes
     * it on through field_73882_e.
     */
    private void sendOnChannel(String channel, byte[] data) {
        Packet250CustomPayload p = new Packet250CustomPayload();
        p.field_73630_a = channel; p.field_73629_c = data; p.field_73628_b = data.length;
        field_73882_e.func_71391_r().func_72552_c(p);
    }
    @Override public boolean func_73868_f() { return false; }

}
