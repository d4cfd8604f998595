// Stand-in for Minecraft's TextureManager: loads textures from assets/<namespace>/<path> on the classpath, once each;
// a texture that cannot be read is MissingTextureAtlasSprite's texture, as in Minecraft.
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
        return MissingTextureAtlasSprite.getTexture();
    }
}
