package cn.fendato.api.skill;

import net.minecraft.resources.ResourceLocation;

/**
 * A category groups skills.
 * Categories can be nested via the parent field.
 *
 * @param iconSize   Size of category icon nodes; values below 1 fall back to 32.
 * @param background Background texture for the category canvas. null = no background.
 */
public record SkillCategory(
        ResourceLocation id,
        String name,
        ResourceLocation icon,
        int order,
        ResourceLocation parent,
        int iconSize,
        ResourceLocation background
) {
    /**
     * Compact constructor normalises iconSize: 0 or -5 becomes 32, while 1 stays 1.
     */
    public SkillCategory {
        if (iconSize < 1) iconSize = 32;
    }

    /** Convenience: constructor without parent, with default icon size and no background. */
    public SkillCategory(ResourceLocation id, String name, ResourceLocation icon, int order) {
        // Goes through the canonical constructor, so parent is null and the category is top level.
        this(id, name, icon, order, null, 32, null);
    }

    public boolean hasParent() {
        return parent != null;
    }

    public boolean hasBackground() {
        return background != null;
    }
}
