// Stand-in for Minecraft's AbstractTexture: the pixels of a loaded texture.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

public record AbstractTexture(BufferedImage image) {
}
