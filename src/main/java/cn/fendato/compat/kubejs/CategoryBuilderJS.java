/*
 * Collects a skill category's fields from script calls through chainable setters, each of which
 * returns this builder, and register() turns them into a SkillCategory added to SkillDataManager
 * as a dynamic category. Setters may be called in any order or repeated, with the last value
 * winning. When a server is running, register() also broadcasts skill definitions so connected
 * clients receive the new category.
 */
package cn.fendato.compat.kubejs;

import cn.fendato.api.skill.SkillCategory;
import cn.fendato.data.SkillDataManager;
import cn.fendato.registry.ModNetwork;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * JS-facing fluent builder for skill categories.
 */
public class CategoryBuilderJS {

    private final ResourceLocation id;
    private String name;
    /**
     * Icon, parent and background stay null unless their setters are called, and are handed to
     * SkillCategory as null.
     */
    private ResourceLocation icon;
    private int order = 0;
    private ResourceLocation parent;
    private int iconSize = 32;
    private ResourceLocation background;

    public CategoryBuilderJS(String id) {
        // ResourceLocation.parse throws on malformed ids, so a bad id fails here before any
        // builder exists.
        this.id = ResourceLocation.parse(id);
        // The display name defaults to the id's path, for example "myaddon:fire" gives "fire".
        this.name = this.id.getPath();
    }

    public CategoryBuilderJS name(String v) { this.name = v; return this; }
    public CategoryBuilderJS icon(String v) { this.icon = ResourceLocation.parse(v); return this; }
    public CategoryBuilderJS order(int v) { this.order = v; return this; }

    /**
     * Set parent category for sub-category hierarchy.
     */
    public CategoryBuilderJS parent(String v) { this.parent = ResourceLocation.parse(v); return this; }

    public CategoryBuilderJS iconSize(int v) { this.iconSize = v; return this; }

    /**
     * Set background texture path for tree view.
     */
    public CategoryBuilderJS background(String v) { this.background = ResourceLocation.parse(v); return this; }

    /**
     * Finalize and register this category.
     */
    public void register() {
        SkillCategory category = new SkillCategory(id, name, icon, order, parent, iconSize, background);
        SkillDataManager.getInstance().addDynamicCategory(category);

        // With no current server, the category is only stored in the data manager and nothing is
        // sent.
        if (ServerLifecycleHooks.getCurrentServer() != null && ServerLifecycleHooks.getCurrentServer().isRunning()) {
            ModNetwork.broadcastSkillDefinitions();
        }
    }
}
