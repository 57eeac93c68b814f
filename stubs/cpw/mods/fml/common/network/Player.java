// Stand-in for FML's Player marker interface (Forge is not served).
package cpw.mods.fml.common.network;

public interface Player {}
