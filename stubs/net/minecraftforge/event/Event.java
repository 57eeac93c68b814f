// Stand-in for Forge's Event base class (Forge is not served).
package net.minecraftforge.event;

public class Event {}
