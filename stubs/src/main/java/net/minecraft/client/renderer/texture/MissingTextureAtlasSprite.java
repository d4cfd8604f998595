// Stand-in for Minecraft's MissingTextureAtlasSprite: the one magenta/black texture shown for a texture that cannot be read.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

public final class MissingTextureAtlasSprite {
    private static AbstractTexture texture;

    private MissingTextureAtlasSprite() {}

    public static AbstractTexture getTexture() {
        if (texture == null) {
            BufferedImage missing = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            for (int x = 0; x < 16; x++) {
                for (int y = 0; y < 16; y++) missing.setRGB(x, y, (x < 8) == (y < 8) ? 0xFFF800F8 : 0xFF000000);
            }
            texture = new AbstractTexture(missing);
        }
        return texture;
    }
}
