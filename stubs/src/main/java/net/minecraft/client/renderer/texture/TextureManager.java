// Stand-in for Minecraft's TextureManager: loads textures from assets/<namespace>/<path> on the classpath, once each;
// a texture that cannot be read is the magenta/black missing texture, as in Minecraft.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, AbstractTexture> textures = new HashMap<>();

    public AbstractTexture getTexture(ResourceLocation id) {
        return textures.computeIfAbsent(id, TextureManager::load);
    }

    private static AbstractTexture load(ResourceLocation id) {
        try (InputStream in = TextureManager.class.getClassLoader().getResourceAsStream("assets/" + id.getNamespace() + "/" + id.getPath())) {
            BufferedImage image = in != null ? ImageIO.read(in) : null;
            if (image != null) return new AbstractTexture(image);
        } catch (IOException ignored) {
            // unreadable: the missing texture
        }
        BufferedImage missing = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) missing.setRGB(x, y, (x < 8) == (y < 8) ? 0xFFF800F8 : 0xFF000000);
        }
        return new AbstractTexture(missing);
    }
}
