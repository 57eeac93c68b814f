// Stand-in for the game's texture manager (the game's renderer is not here): only passed on.
package net.minecraft.client.renderer.texture;

public class TextureManager {}
