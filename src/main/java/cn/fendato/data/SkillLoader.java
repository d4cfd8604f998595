/*
 * Loads skill definitions from JSON under "fendato/skills" on each resource reload. It resets the
 * SkillDataManager, parses each file into a Skill, registers it, and then rebuilds the
 * prerequisite connections. Each skill's ID comes from its resource path, and a file that fails to
 * parse is logged and skipped. The nested CategoryLoader reads "fendato/categories" the same way
 * into SkillCategory records, then checks that parent references resolve.
 */
package cn.fendato.data;

import cn.fendato.api.effect.EffectType;
import cn.fendato.api.skill.Skill;
import cn.fendato.api.skill.SkillCategory;
import cn.fendato.api.skill.SkillEffect;
import cn.fendato.api.skill.SkillType;
import cn.fendato.registry.ModEffectTypes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

/**
 * Resource reload listener that loads skill definitions and categories from JSON files.
 */
public class SkillLoader extends SimpleJsonResourceReloadListener {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Lenient parsing accepts some non-standard JSON that strict Gson would reject.
     */
    private static final Gson GSON = new GsonBuilder().setLenient().create();

    public SkillLoader() {
        super(GSON, "fendato/skills");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> skillMap,
                         ResourceManager resourceManager,
                         ProfilerFiller profiler) {
        SkillDataManager manager = SkillDataManager.getInstance();
        // Clearing first drops the previous reload's skills, categories and connections and puts
        // dynamically registered skills and categories back; a JSON skill with the same ID then
        // replaces the dynamic one in the active map.
        manager.clear();

        for (Map.Entry<ResourceLocation, JsonElement> entry : skillMap.entrySet()) {
            ResourceLocation id = entry.getKey();
            // Any exception from one file, including one from a required field whose get call
            // returns null, is caught so the remaining files still load.
            try {
                JsonObject json = entry.getValue().getAsJsonObject();
                Skill skill = parseSkill(id, json);
                manager.addSkill(skill);
            } catch (Exception e) {
                LOGGER.error("Failed to load skill: {}", id, e);
            }
        }

        // Runs after every skill is added, so a prerequisite is linked whatever the file order; a
        // prerequisite with no loaded skill gets no connection.
        manager.buildConnections();
        LOGGER.info("FendaTo: Loaded {} skills from datapacks.", manager.getSkillCount());
    }

    private Skill parseSkill(ResourceLocation id, JsonObject json) {
        Skill.Builder builder = Skill.builder(id);

        // The name falls back to the ID path, and the comment to an empty string.
        builder.name(json.has("name") ? json.get("name").getAsString() : id.getPath());
        builder.comment(json.has("comment") ? json.get("comment").getAsString() : "");

        if (json.has("type")) {
            // Any type text other than "active" yields PASSIVE; when the field is absent, the
            // builder keeps its own default.
            builder.type("active".equals(json.get("type").getAsString())
                    ? SkillType.ACTIVE : SkillType.PASSIVE);
        }
        if (!json.has("category")) {
            throw new IllegalArgumentException("Skill '" + id + "' is missing required field: category");
        }
        // Category and icon are both required; a missing icon makes get return null, the call
        // throws, and apply skips the skill.
        builder.categoryId(ResourceLocation.parse(json.get("category").getAsString()));

        // Icon (required)
        builder.icon(ResourceLocation.parse(json.get("icon").getAsString()));

        if (json.has("max_level")) {
            // max_level and cooldown_ticks are optional and are set only when present.
            builder.maxLevel(json.get("max_level").getAsInt());
        }
        if (json.has("cooldown_ticks")) {
            builder.cooldownTicks(json.get("cooldown_ticks").getAsInt());
        }

        // Keybind
        if (json.has("keybind")) {
            // The keybind is optional as a whole, and each of its two fields is optional on its
            // own.
            JsonObject kb = json.getAsJsonObject("keybind");
            if (kb.has("key")) {
                builder.keybindKey(kb.get("key").getAsInt());
            }
            if (kb.has("category")) {
                builder.keybindCategory(kb.get("category").getAsString());
            }
        }

        // Position is required; prerequisites and effects are optional
        if (json.has("x") && json.has("y")) {
            // Prerequisites and effects are read only inside this branch, since a skill without
            // both x and y is rejected below.
            builder.position(json.get("x").getAsFloat(), json.get("y").getAsFloat());

            if (json.has("prerequisites")) {
                List<ResourceLocation> prereqs = new ArrayList<>();
                // Each prerequisite string is parsed as a resource location, so one bad entry
                // fails the whole skill.
                json.getAsJsonArray("prerequisites").forEach(e ->
                        prereqs.add(ResourceLocation.parse(e.getAsString())));
                builder.prerequisites(prereqs);
            }

            if (json.has("effects")) {
                List<SkillEffect> effects = new ArrayList<>();
                JsonArray arr = json.getAsJsonArray("effects");
                for (int i = 0; i < arr.size(); i++) {
                    // The effect object is edited in place, adding the owning skill's ID as
                    // skill_id before the factory reads it.
                    JsonObject eff = arr.get(i).getAsJsonObject();
                    // Inject the owning skill ID into the effect JSON
                    eff.addProperty("skill_id", id.toString());
                    String type = eff.get("type").getAsString();
                    ResourceLocation typeId = ResourceLocation.parse(type);
                    // An unregistered effect type is logged and dropped, and the skill still loads
                    // with its other effects.
                    EffectType<?> effectType = ModEffectTypes.get(typeId);
                    if (effectType != null) {
                        effects.add(effectType.factory().create(eff));
                    } else {
                        LOGGER.warn("Unknown effect type '{}' for skill '{}'", type, id);
                    }
                }
                builder.effects(effects);
            }
        } else {
            throw new IllegalArgumentException("Skill '" + id + "' is missing required fields: x, y");
        }

        return builder.build();
    }

    /**
     * Loads skill category definitions from fendato/categories/.
     */
    public static class CategoryLoader extends SimpleJsonResourceReloadListener {

        public CategoryLoader() {
            super(GSON, "fendato/categories");
        }

        @Override
        protected void apply(Map<ResourceLocation, JsonElement> catMap,
                             ResourceManager resourceManager,
                             ProfilerFiller profiler) {
            // Nothing is cleared here; removing old categories is left to SkillDataManager.clear,
            // which SkillLoader.apply calls.
            SkillDataManager manager = SkillDataManager.getInstance();

            for (Map.Entry<ResourceLocation, JsonElement> entry : catMap.entrySet()) {
                try {
                    JsonObject json = entry.getValue().getAsJsonObject();
                    // The category ID comes from the "id" field, not the file path; the path is
                    // used only in the error log.
                    ResourceLocation id = ResourceLocation.parse(json.get("id").getAsString());
                    String name = json.has("name") ? json.get("name").getAsString() : id.getPath();
                    ResourceLocation icon = json.has("icon")
                            ? ResourceLocation.parse(json.get("icon").getAsString()) : null;
                    // Defaults are order 0, icon size 32, and no icon, parent or background.
                    int order = json.has("order") ? json.get("order").getAsInt() : 0;
                    ResourceLocation parent = json.has("parent")
                            ? ResourceLocation.parse(json.get("parent").getAsString()) : null;
                    int iconSize = json.has("icon_size") ? json.get("icon_size").getAsInt() : 32;
                    ResourceLocation background = json.has("background")
                            ? ResourceLocation.parse(json.get("background").getAsString()) : null;
                    // A later category with the same ID replaces an earlier one.
                    manager.addCategory(new SkillCategory(id, name, icon, order, parent, iconSize, background));
                } catch (Exception e) {
                    LOGGER.error("Failed to load skill category: {}", entry.getKey(), e);
                }
            }

            // Validate parent references
            manager.validateCategoryParents();
        }
    }
}
