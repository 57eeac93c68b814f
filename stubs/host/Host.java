// Host stand-in: does FML's part (loads a mod from its annotations) and the game's part (ticks, frames,
// mouse and key input typed on standard input, the packets of the mod's channels) for a client-side
// mod, with the server stand-in at the other end, and prints the frames it is asked to draw. The game
// itself is not here: nothing is rendered, strings and item icons are only recorded.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.SidedProxy;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.network.IPacketHandler;
import cpw.mods.fml.common.network.NetworkMod;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.network.packet.Packet;
import net.minecraft.network.packet.Packet250CustomPayload;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.EventBus;

import org.lwjgl.input.Mouse;

public class Host
{
    private static final String COMMANDS = "/itemdb|(move|press|drag|release) -?\\d+ -?\\d+"
            + "|click -?\\d+ -?\\d+( \\d)?|wheel -?\\d+|key \\d+( \\S)?|type .+|tick( \\d+)?|draw";
    private static final int GUI_SCALE = 2;

    public final Minecraft game = new Minecraft();
    public final Server server;
    private final PrintStream out;
    private final Map<String, IPacketHandler> handlers = new HashMap<String, IPacketHandler>();
    private int mouseX, mouseY;
    private long lastTick;

    public Host(File databases, PrintStream out) throws Exception
    {
        MinecraftForge.EVENT_BUS = new EventBus();
        this.out = out;
        server = new Server(databases, out);
    }

    /** Arguments: the databases folder, the mod class, and "server" to load the mod as on a server. */
    public static void main(String[] args) throws Exception
    {
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        Host host = new Host(new File(args[0]), out);
        host.load(args[1], args.length < 3 || !args[2].equals("server"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (!line.trim().isEmpty()) host.command(line.trim());
        }
    }

    /**
     * FML's part: creates the @Mod class, sets each @SidedProxy field to the side's class, registers
     * the @NetworkMod packet handler for its channels, then calls each @Mod.EventHandler method.
     */
    public void load(String modClass, boolean client) throws Exception
    {
        Class<?> c = Class.forName(modClass);
        if (!c.isAnnotationPresent(Mod.class)) throw new IllegalArgumentException(modClass + " has no @Mod");
        Object mod = c.newInstance();
        for (Field f : c.getDeclaredFields()) {
            SidedProxy proxy = f.getAnnotation(SidedProxy.class);
            if (proxy != null) f.set(null, Class.forName(client ? proxy.clientSide() : proxy.serverSide()).newInstance());
        }
        NetworkMod network = c.getAnnotation(NetworkMod.class);
        if (network != null) {
            IPacketHandler handler = network.packetHandler().newInstance();
            for (String channel : network.channels()) handlers.put(channel, handler);
        }
        for (Method m : c.getDeclaredMethods()) {
            if (m.isAnnotationPresent(Mod.EventHandler.class)) m.invoke(mod, new FMLInitializationEvent());
        }
    }

    /** Runs one command (see the README), then one tick (or as many as `tick N` asks) and one frame. */
    public void command(String line) throws Exception
    {
        if (!line.matches(COMMANDS)) {
            out.println("? " + line);
            return;
        }
        String[] w = line.split(" ");
        int ticks = 1;
        if (w[0].equals("/itemdb")) server.sendList();
        else if (w[0].equals("move") || w[0].equals("drag")) mouse(w, -1, false);
        else if (w[0].equals("press")) mouse(w, 0, true);
        else if (w[0].equals("release")) mouse(w, 0, false);
        else if (w[0].equals("click")) {
            int button = w.length > 3 ? Integer.parseInt(w[3]) : 0;
            mouse(w, button, true);
            mouse(w, button, false);
        } else if (w[0].equals("wheel")) {
            Mouse.eventDWheel = Integer.parseInt(w[1]);
            mouseEvent(-1, false);
            Mouse.eventDWheel = 0;
        } else if (w[0].equals("key")) key(w.length > 2 ? w[2].charAt(0) : '\0', Integer.parseInt(w[1]));
        else if (w[0].equals("type")) {
            for (char ch : line.substring(5).toCharArray()) key(ch, 0);
        } else if (w[0].equals("tick") && w.length > 1) ticks = Integer.parseInt(w[1]);
        for (int i = 0; i < ticks; i++) tick();
        frame(w[0].equals("draw"));
    }

    /** The cursor moves to X Y in GUI units and a frame is drawn there, then the event reaches the screen. */
    private void mouse(String[] w, int button, boolean down)
    {
        mouseX = Integer.parseInt(w[1]);
        mouseY = Integer.parseInt(w[2]);
        frame(false);
        Mouse.x = mouseX * GUI_SCALE;
        Mouse.y = game.field_71440_d - mouseY * GUI_SCALE - 1;
        mouseEvent(button, down);
    }

    private void mouseEvent(int button, boolean down)
    {
        Mouse.eventButton = button;
        Mouse.eventButtonState = down;
        if (game.field_71462_r != null) game.field_71462_r.func_73867_d();
    }

    private void key(char ch, int keyCode)
    {
        if (game.field_71462_r != null) game.field_71462_r.typeKey(ch, keyCode);
    }

    /** 50 ms: the server answers what reached it, the client handles what reached it, the screen ticks. */
    private void tick() throws Exception
    {
        long wait = lastTick + 50 - System.currentTimeMillis();
        if (wait > 0) Thread.sleep(wait);
        lastTick = System.currentTimeMillis();
        List<Packet> sent = new ArrayList<Packet>(game.func_71391_r().sent);
        game.func_71391_r().sent.clear();
        for (Packet p : sent) {
            if (Server.CHANNEL.equals(((Packet250CustomPayload) p).field_73630_a)) server.receive((Packet250CustomPayload) p);
        }
        List<Packet250CustomPayload> received = new ArrayList<Packet250CustomPayload>(server.toClient);
        server.toClient.clear();
        for (Packet250CustomPayload p : received) {
            IPacketHandler handler = handlers.get(p.field_73630_a);
            if (handler != null) handler.onPacketData(null, p, game.field_71439_g);
        }
        if (game.field_71462_r != null) game.field_71462_r.func_73876_c();
    }

    /** The hotbar overlay event, then the open screen; printed as `frame SCREEN` and what was drawn. */
    private void frame(boolean print)
    {
        FontRenderer font = game.field_71466_p;
        font.drawn.clear();
        MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(RenderGameOverlayEvent.ElementType.HOTBAR));
        GuiScreen screen = game.field_71462_r;
        if (screen != null) screen.func_73863_a(mouseX, mouseY, 0);
        if (!print) return;
        out.println("frame " + (screen != null ? screen.getClass().getSimpleName() : "none"));
        for (String s : font.drawn) out.println(s);
    }
}
