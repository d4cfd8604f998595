// Stand-in for FTB Library's Icon: an icon named by a texture id, or the empty icon.
package dev.ftb.mods.ftblibrary.icon;

import net.minecraft.resources.ResourceLocation;

public final class Icon {
    private static final Icon EMPTY = new Icon(null);
    private final ResourceLocation texture;

    private Icon(ResourceLocation texture) {
        this.texture = texture;
    }

    /** The icon of a texture id such as "minecraft:item/knowledge_book"; "" is the empty icon. Throws on a bad id. */
    public static Icon getIcon(String id) {
        return id.isEmpty() ? EMPTY : new Icon(ResourceLocation.parse(id));
    }

    public static Icon empty() { return EMPTY; }

    @Override
    public String toString() { return texture == null ? "empty" : texture.toString(); }
}
