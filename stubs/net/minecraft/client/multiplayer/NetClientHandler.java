// Stand-in for the game's client connection (the game is the host): keeps what is sent until the host
// stand-in carries it to the server stand-in.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.packet.Packet;

public class NetClientHandler
{
    public final List<Packet> sent = new ArrayList<Packet>();

    public void func_72552_c(Packet packet)
    {
        sent.add(packet);
    }
}
