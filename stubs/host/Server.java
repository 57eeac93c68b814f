// Server stand-in: the server side of the "ItemDB" channel, which is not in this repo. Reads a folder
// with one database per file, NAME.txt (UTF-8), one item a line, six fields separated by tabs: key, id,
// custom name, damage, lore lines separated by |, enchantments separated by commas. Answers the mod's
// requests in the byte layout that GuiItemDB writes and ItemDBPacketHandler reads, 20 items a page.
package host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.network.packet.Packet250CustomPayload;

public class Server
{
    public static final String CHANNEL = "ItemDB";
    private static final int PAGE = 20;

    private final File folder;
    private final PrintStream out;
    private final Map<String, List<String[]>> databases = new TreeMap<String, List<String[]>>();
    /** Answers on their way to the client; the host stand-in carries them each tick. */
    public final List<Packet250CustomPayload> toClient = new ArrayList<Packet250CustomPayload>();

    public Server(File folder, PrintStream out) throws IOException
    {
        this.folder = folder;
        this.out = out;
        File[] files = folder.listFiles();
        if (files == null) throw new IOException("not a folder: " + folder);
        for (File f : files) {
            if (f.getName().endsWith(".txt")) read(f.getName().substring(0, f.getName().length() - 4));
        }
    }

    private void read(String name) throws IOException
    {
        List<String[]> items = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File(folder, name + ".txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) continue;
            String[] item = {"", "", "", "", "", ""};
            String[] fields = line.split("\t", -1);
            System.arraycopy(fields, 0, item, 0, Math.min(item.length, fields.length));
            items.add(item);
        }
        databases.put(name, items);
    }

    /** Request 1 (list), 4 (name, page), 5 (key, amount) or 6 (name: read again, then page 0). */
    public void receive(Packet250CustomPayload packet) throws IOException
    {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet.field_73629_c));
        int type = in.readByte();
        if (type == 1) sendList();
        else if (type == 4) sendPage(in.readUTF(), in.readInt());
        else if (type == 5) give(in.readUTF(), in.readInt());
        else if (type == 6) {
            String name = in.readUTF();
            if (databases.containsKey(name)) read(name);
            sendPage(name, 0);
        }
    }

    /** What the server's /itemdb command does: sends the database names, sorted. */
    public void sendList() throws IOException
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeByte(1);
        d.writeInt(databases.size());
        for (String name : databases.keySet()) d.writeUTF(name);
        send(b);
    }

    private void sendPage(String name, int page) throws IOException
    {
        List<String[]> items = databases.get(name);
        if (items == null) {
            message("Unknown database: " + name);
            return;
        }
        int from = Math.min(items.size(), page * PAGE), to = Math.min(items.size(), from + PAGE);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeByte(4);
        d.writeUTF(name);
        d.writeInt(items.size());
        d.writeInt(to - from);
        for (String[] item : items.subList(from, to)) {
            d.writeUTF(item[0]);
            d.writeUTF(item[1]);
            d.writeUTF(item[2]);
            d.writeFloat(item[3].isEmpty() ? 0 : Float.parseFloat(item[3]));
            writeList(d, item[4], "\\|");
            writeList(d, item[5], ",");
        }
        send(b);
    }

    private static void writeList(DataOutputStream d, String field, String separator) throws IOException
    {
        String[] parts = field.isEmpty() ? new String[0] : field.split(separator);
        d.writeInt(parts.length);
        for (String part : parts) d.writeUTF(part);
    }

    private void give(String key, int amount) throws IOException
    {
        for (List<String[]> items : databases.values()) {
            for (String[] item : items) {
                if (!item[0].equals(key)) continue;
                out.println("server: gave " + amount + " x " + key);
                message("Gave " + amount + " x " + key);
                return;
            }
        }
        message("Unknown item: " + key);
    }

    private void message(String text) throws IOException
    {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(b);
        d.writeByte(2);
        d.writeUTF(text);
        send(b);
    }

    private void send(ByteArrayOutputStream b)
    {
        Packet250CustomPayload p = new Packet250CustomPayload();
        p.field_73630_a = CHANNEL;
        p.field_73629_c = b.toByteArray();
        p.field_73628_b = p.field_73629_c.length;
        toClient.add(p);
    }
}
