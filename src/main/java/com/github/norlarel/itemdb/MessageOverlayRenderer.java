/*
 * Draws ItemDBMod.screenMessage after the hotbar overlay, centred horizontally and 40 scaled
 * pixels below the screen's middle, over a translucent dark box. A message older than 3000 ms is
 * cleared on the next hotbar render, even while a screen is open, because that check comes first.
 */
package com.github.norlarel.itemdb;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.event.ForgeSubscribe;

/**
 * Рендерит сообщение поверх hotbar.
 */
public class MessageOverlayRenderer
{
    @ForgeSubscribe
    public void onRenderOverlay(RenderGameOverlayEvent.Post event)
    {
        if (event.type != RenderGameOverlayEvent.ElementType.HOTBAR) return;
        if (ItemDBMod.screenMessage == null) return;

        // Показываем только 3 секунды
        if (System.currentTimeMillis() - ItemDBMod.screenMessageTime > 3000) {
            ItemDBMod.screenMessage = null;
            return;
        }

        Minecraft mc = Minecraft.func_71410_x();
        if (mc.field_71462_r != null) return; // Не показывать когда открыт GUI

        ScaledResolution res = new ScaledResolution(mc.field_71474_y, mc.field_71443_c, mc.field_71440_d);
        FontRenderer fr = mc.field_71466_p;
        String msg = ItemDBMod.screenMessage;
        // Example: scaled width 320 and text width 100 give x 110; the box reaches 4 pixels past
        // each side, 2 above and to y+10.
        int x = (res.func_78326_a() - fr.func_78256_a(msg)) / 2;
        int y = res.func_78328_b() / 2 + 40;

        Gui.func_73734_a(x - 4, y - 2, x + fr.func_78256_a(msg) + 4, y + 10, 0xAA000000);
        fr.func_78276_b(msg, x, y, 0xFFFFFF);
    }
}
