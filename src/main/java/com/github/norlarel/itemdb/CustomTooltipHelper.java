package com.github.norlarel.itemdb;

import java.lang.reflect.Constructor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.Event;

import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

/**
 * Опциональная совместимость с модом "Custom Item Tooltips".
 * Если мод не установлен — вернёт false и без ошибок, vanilla-тултипы работают дальше.
 *
 * Принцип: находим на стороне клиента класс RenderTooltipEvent, конструируем экземпляр
 * вызовом конструктора, постим через MinecraftForge.EVENT_BUS. Результат рефлексии
 * кэшируется. Если класс не найден — draw() возвращает false
 * и больше никаких рефлексионных попыток не делается.
 */
public final class CustomTooltipHelper
{
    private CustomTooltipHelper() {}

    /**
     * The lookup runs once. After a failed first attempt, eventConstructor stays null and draw()
     * returns false without retrying.
     */
    private static boolean lookupDone = false;
    private static Constructor<?> eventConstructor;

    private static void resolve()
    {
        if (lookupDone) return;
        lookupDone = true;
        // Any failure, such as a missing class or constructor signature, is swallowed and only
        // means the mod is absent.
        try {
            Class<?> eventClass = Class.forName("ru.kriperOok.customtooltips.RenderTooltipEvent");
            eventConstructor = eventClass.getConstructor(ItemStack.class, int.class, int.class);
        } catch (Throwable t) {
            eventConstructor = null;
        }
    }

    /**
     * Пытается нарисовать кастом-тултип через Custom Item Tooltips.
     * Возвращает true, если событие было опубликовано; false — мод отсутствует
     * или произошла ошибка (тогда вызывающий код должен показать свой vanilla-тултип).
     */
    public static boolean draw(ItemStack stack, int x, int y)
    {
        resolve();
        // A null stack returns false before any GL state is touched.
        if (eventConstructor == null || stack == null) return false;

        boolean pushedState = false;
        try {
            Minecraft mc = Minecraft.func_71410_x();
            ScaledResolution sr = new ScaledResolution(
                mc.field_71474_y, mc.field_71443_c, mc.field_71440_d);

            // Переводим координаты мыши в GUI-пространство (ScaledResolution)
            int realX, realY;
            // While the cursor is grabbed, the mouse position says nothing about the screen, so
            // the tooltip anchors at the screen centre.
            if (Mouse.isGrabbed()) {
                realX = sr.func_78326_a()  / 2;
                realY = sr.func_78328_b() / 2;
            } else {
                realX = Mouse.getX() * sr.func_78326_a()  / mc.field_71443_c;
                // Window Y grows upward but GUI Y grows downward, hence the flip. Example: scaled
                // height 240, display height 480, mouse Y 0 gives 240 - 0 - 1 = 239, the bottom
                // row.
                realY = sr.func_78328_b() - Mouse.getY() * sr.func_78328_b() / mc.field_71440_d - 1;
            }

            Event event = (Event) eventConstructor.newInstance(stack, realX, realY);

            // Подготавливаем OpenGL state как для orthographic UI-рендеринга,
            // чтобы тултип рисовался поверх всего.
            GL11.glPushAttrib(GL11.GL_ALL_ATTRIB_BITS);
            GL11.glMatrixMode(GL11.GL_PROJECTION);
            GL11.glPushMatrix();
            GL11.glLoadIdentity();
            // The depth range 1000..3000 combined with the translate to -2000 below places the UI
            // in the middle of the range.
            GL11.glOrtho(0, sr.func_78327_c(), sr.func_78324_d(), 0, 1000, 3000);
            GL11.glMatrixMode(GL11.GL_MODELVIEW);
            GL11.glPushMatrix();
            // Set only after both matrices are pushed, so finally pops exactly these two and the
            // attribute block.
            pushedState = true;
            GL11.glLoadIdentity();
            GL11.glTranslatef(0, 0, -2000.0f);
            GL11.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);

            MinecraftForge.EVENT_BUS.post(event);
            // true means the event was posted, not that anything was drawn.
            return true;
        } catch (Throwable t) {
            // Reflection or rendering errors fall back to false so the caller draws its own
            // tooltip.
            return false;
        } finally {
            // Pops in reverse order and leaves MODELVIEW as the current matrix mode.
            if (pushedState) {
                GL11.glMatrixMode(GL11.GL_MODELVIEW);
                GL11.glPopMatrix();
                GL11.glMatrixMode(GL11.GL_PROJECTION);
                GL11.glPopMatrix();
                GL11.glMatrixMode(GL11.GL_MODELVIEW);
                GL11.glPopAttrib();
            }
        }
    }
}
