// Stand-in for FML's init event (Forge is not served): passed to each @Mod.EventHandler method.
package cpw.mods.fml.common.event;

public class FMLInitializationEvent {}
