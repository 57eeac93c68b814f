// Stand-in for FML's Side (Forge is not served).
package cpw.mods.fml.relauncher;

public enum Side { CLIENT, SERVER }
