package cn.fendato.compat.kubejs;

import cn.fendato.api.skill.Skill;
import cn.fendato.api.skill.SkillCategory;
import cn.fendato.compat.ExternalSkillMapping;
import cn.fendato.data.SkillDataManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Entry point for KubeJS integration.
 * Exposed as {@code FendaTo} in KubeJS scripts via the plugin's bindings.
 */
public class FendaToJS {

    /**
     * Get a player wrapper for getting/setting skill data.
     * <pre>{@code FendaTo.of(player).isUnlocked("fendato:fireball")}</pre>
     */
    public FendaToPlayerJS of(ServerPlayer player) {
        // A new wrapper is made on every call. It holds only the player and reads the skill data
        // on each query.
        return new FendaToPlayerJS(player);
    }

    // ==================== Bridge ====================

    /**
     * Register a mapping from an external skill ID to a FendaTo skill ID.
     * <pre>{@code FendaTo.mapSkill("origins:fire_resistance", "fendato:fire_resistance")}</pre>
     */
    public void mapSkill(String externalSkillId, String fendaToSkillId) {
        ExternalSkillMapping.register(externalSkillId, fendaToSkillId);
    }

    // ==================== Skill Queries ====================

    /**
     * Get all registered skill IDs.
     * <pre>{@code const ids = FendaTo.getSkillIds()}</pre>
     */
    public List<String> getSkillIds() {
        // Stream.toList gives an unmodifiable list in the order getAllSkills returns.
        return SkillDataManager.getInstance().getAllSkills().stream()
                .map(Skill::getId)
                .map(ResourceLocation::toString)
                .toList();
    }

    /**
     * Get skill definition as a map of properties.
     * <pre>{@code const skill = FendaTo.getSkill("fendato:fireball")}</pre>
     */
    public Map<String, Object> getSkill(String skillId) {
        // parse throws on a malformed id, while a well-formed but unknown id returns null to the
        // script.
        Skill skill = SkillDataManager.getInstance().getSkill(ResourceLocation.parse(skillId));
        if (skill == null) return null;

        // LinkedHashMap keeps insertion order, so scripts see the keys in the order written below.
        // null values are allowed.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", skill.getId().toString());
        map.put("name", skill.getName());
        map.put("comment", skill.getComment());
        // Lower-cased, e.g. ACTIVE becomes "active", the same spelling SkillBuilderJS.type
        // accepts.
        map.put("type", skill.getType().name().toLowerCase());
        map.put("categoryId", skill.getCategoryId() != null ? skill.getCategoryId().toString() : null);
        map.put("icon", skill.getIcon().toString());
        map.put("maxLevel", skill.getMaxLevel());
        map.put("cooldownTicks", skill.getCooldownTicks());
        map.put("keybindKey", skill.getKeybindKey());
        map.put("keybindCategory", skill.getKeybindCategory());
        // x and y are present only for positioned skills, so scripts must check for the keys
        // before reading them.
        if (skill.hasPosition()) {
            map.put("x", skill.getX());
            map.put("y", skill.getY());
        }
        map.put("prerequisites", skill.getPrerequisites().stream().map(ResourceLocation::toString).toList());
        // Only the count of effects is exposed, not the effects themselves.
        map.put("effectCount", skill.getEffects().size());
        return map;
    }

    // ==================== Category Queries ====================

    /**
     * Get all registered category IDs.
     * <pre>{@code const ids = FendaTo.getCategoryIds()}</pre>
     */
    public List<String> getCategoryIds() {
        return SkillDataManager.getInstance().getAllCategories().stream()
                .map(SkillCategory::id)
                .map(ResourceLocation::toString)
                .toList();
    }

    /**
     * Get category definition as a map of properties.
     * <pre>{@code const cat = FendaTo.getCategory("fendato:offense")}</pre>
     */
    public Map<String, Object> getCategory(String catId) {
        SkillCategory cat = SkillDataManager.getInstance().getCategory(ResourceLocation.parse(catId));
        if (cat == null) return null;

        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", cat.id().toString());
        map.put("name", cat.name());
        map.put("icon", cat.icon() != null ? cat.icon().toString() : null);
        map.put("order", cat.order());
        map.put("parent", cat.parent() != null ? cat.parent().toString() : null);
        map.put("iconSize", cat.iconSize());
        map.put("background", cat.hasBackground() ? cat.background().toString() : null);
        return map;
    }

    /**
     * Get root categories (categories without a parent).
     * <pre>{@code const roots = FendaTo.getRootCategories()}</pre>
     */
    public List<Map<String, Object>> getRootCategories() {
        // Goes through getCategory so root entries have the same keys as a single lookup. Each id
        // string is parsed back to the same id.
        return SkillDataManager.getInstance().getRootCategories().stream()
                .map(c -> getCategory(c.id().toString()))
                .toList();
    }

    /**
     * Get sub-categories of a parent category.
     * <pre>{@code const subs = FendaTo.getSubCategories("fendato:combat")}</pre>
     */
    public List<Map<String, Object>> getSubCategories(String parentId) {
        // A malformed parent id throws from parse before any lookup.
        return SkillDataManager.getInstance().getSubCategories(ResourceLocation.parse(parentId)).stream()
                .map(c -> getCategory(c.id().toString()))
                .toList();
    }

    // ==================== Dynamic Definition Builders ====================

    /**
     * Create a skill builder for dynamic skill registration.
     * <pre>{@code FendaTo.createSkill("myaddon:fire")
     *     .name("Fire")
     *     .icon("minecraft:item/blaze_rod")
     *     .position(0, 0)
     *     .register()}</pre>
     */
    public SkillBuilderJS createSkill(String id) {
        return new SkillBuilderJS(id);
    }

    /**
     * Create a category builder for dynamic category registration.
     * <pre>{@code FendaTo.createCategory("myaddon:fire")
     *     .name("Fire Skills")
     *     .icon("minecraft:item/blaze_rod")
     *     .register()}</pre>
     */
    public CategoryBuilderJS createCategory(String id) {
        return new CategoryBuilderJS(id);
    }
}
