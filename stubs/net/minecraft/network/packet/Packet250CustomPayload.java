// Stand-in for the game's plugin channel packet (the game is the host): channel, data and length.
package net.minecraft.network.packet;

public class Packet250CustomPayload extends Packet
{
    public String field_73630_a;
    public int field_73628_b;
    public byte[] field_73629_c;
}
