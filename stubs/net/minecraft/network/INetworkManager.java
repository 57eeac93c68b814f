// Stand-in for the game's network manager interface (the game is the host): only passed on.
package net.minecraft.network;

public interface INetworkManager {}
