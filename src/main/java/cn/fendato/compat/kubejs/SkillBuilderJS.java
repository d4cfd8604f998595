/*
 * Collects a skill's fields through chainable setters, appending prerequisites and effects to
 * lists as they are added. register() checks that an icon and a position were given, copies every
 * field into Skill.builder, stores the built skill in SkillDataManager and rebuilds its
 * connections. If a server is running, definitions are then broadcast to clients.
 */
package cn.fendato.compat.kubejs;

import cn.fendato.api.skill.Skill;
import cn.fendato.api.skill.SkillEffect;
import cn.fendato.api.skill.SkillType;
import cn.fendato.api.skill.effect.AttributeModifierEffect;
import cn.fendato.api.skill.effect.CommandExecutionEffect;
import cn.fendato.api.skill.effect.PotionEffect;
import cn.fendato.data.SkillDataManager;
import cn.fendato.registry.ModNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * JS-facing fluent builder for skills.
 */
public class SkillBuilderJS {

    private final ResourceLocation id;
    private String name;
    private String comment = "";
    /**
     * Until a setter runs, a skill is passive, at level cap 1, with no cooldown, empty comment and
     * empty keybind category.
     */
    private SkillType type = SkillType.PASSIVE;
    private ResourceLocation categoryId;
    private ResourceLocation icon;
    private int maxLevel = 1;
    private int cooldownTicks = 0;
    private int keybindKey = -1;
    private String keybindCategory = "";
    /**
     * x and y start at 0, but register() looks only at hasPosition, so position(0, 0) is still a
     * valid explicit position.
     */
    private float x, y;
    private boolean hasPosition = false;
    private final List<ResourceLocation> prerequisites = new ArrayList<>();
    private final List<SkillEffect> effects = new ArrayList<>();

    public SkillBuilderJS(String id) {
        this.id = ResourceLocation.parse(id);
        this.name = this.id.getPath();
    }

    public SkillBuilderJS name(String v) { this.name = v; return this; }
    public SkillBuilderJS comment(String v) { this.comment = v; return this; }
    /**
     * Only the exact lowercase string "active" selects ACTIVE; "Active", "passive" or any other
     * text gives PASSIVE.
     */
    public SkillBuilderJS type(String v) { this.type = "active".equals(v) ? SkillType.ACTIVE : SkillType.PASSIVE; return this; }
    public SkillBuilderJS category(String v) { this.categoryId = ResourceLocation.parse(v); return this; }
    public SkillBuilderJS icon(String v) { this.icon = ResourceLocation.parse(v); return this; }
    /**
     * Clamped to at least 1: maxLevel(0) and maxLevel(-3) both store 1.
     */
    public SkillBuilderJS maxLevel(int v) { this.maxLevel = Math.max(1, v); return this; }
    /**
     * Unlike maxLevel, the cooldown is stored as given, including negative values.
     */
    public SkillBuilderJS cooldownTicks(int v) { this.cooldownTicks = v; return this; }
    public SkillBuilderJS position(float px, float py) { this.x = px; this.y = py; this.hasPosition = true; return this; }
    public SkillBuilderJS keybind(int key, String category) { this.keybindKey = key; this.keybindCategory = category; return this; }

    /**
     * Prerequisites are appended without removing duplicates.
     */
    public SkillBuilderJS prerequisite(String v) { this.prerequisites.add(ResourceLocation.parse(v)); return this; }
    public SkillBuilderJS prerequisites(List<String> v) {
        // Ids are parsed one at a time, so if the third string is malformed the first two stay in
        // the list when the exception propagates.
        for (String s : v) this.prerequisites.add(ResourceLocation.parse(s));
        return this;
    }

    /**
     * Add attribute modifier effect (constant).
     */
    public SkillBuilderJS attributeEffect(String attribute, String operation, double amount) {
        // The constant form is the four-argument form with perLevel 0.0.
        return attributeEffect(attribute, operation, amount, 0.0);
    }

    /**
     * Add attribute modifier effect (with perLevel).
     */
    public SkillBuilderJS attributeEffect(String attribute, String operation, double amount, double perLevel) {
        ResourceLocation attrId = ResourceLocation.parse(attribute);
        // The operation text is upper-cased and must match an AttributeModifier.Operation constant
        // name, so lowercase input works, while an unknown name throws IllegalArgumentException
        // from valueOf.
        AttributeModifier.Operation op = AttributeModifier.Operation.valueOf(operation.toUpperCase());
        // The skill's own id is handed to the effect along with the attribute data.
        this.effects.add(new AttributeModifierEffect(attrId, op, amount, perLevel, id));
        return this;
    }

    /**
     * Add potion effect.
     */
    public SkillBuilderJS potionEffect(String effect, int amplifier) {
        // Defaults are perLevel 0.0, ambient false and showParticles true.
        return potionEffect(effect, amplifier, 0.0, false, true);
    }

    /**
     * Add potion effect (with perLevel, ambient, showParticles).
     */
    public SkillBuilderJS potionEffect(String effect, int amplifier, double perLevel, boolean ambient, boolean showParticles) {
        this.effects.add(new PotionEffect(ResourceLocation.parse(effect), amplifier, perLevel, ambient, showParticles));
        return this;
    }

    /**
     * Add command execution effect.
     */
    public SkillBuilderJS commandEffect(List<String> commands) {
        // Defaults are trigger "always" and perLevel 0.0.
        return commandEffect(commands, "always", 0.0);
    }

    /**
     * Add command execution effect (with trigger and perLevel).
     */
    public SkillBuilderJS commandEffect(List<String> commands, String trigger, double perLevel) {
        this.effects.add(new CommandExecutionEffect(commands, trigger, perLevel));
        return this;
    }

    /**
     * Finalize and register this skill into SkillDataManager.
     */
    public void register() {
        // Both checks throw before anything is stored, so a failed register() leaves
        // SkillDataManager unchanged.
        if (icon == null) {
            throw new IllegalStateException("Skill icon is required for: " + id);
        }
        if (!hasPosition) {
            throw new IllegalStateException("Skill position (x, y) is required for: " + id);
        }

        Skill.Builder builder = Skill.builder(id)
                .name(name)
                .comment(comment)
                .type(type)
                .icon(icon)
                .maxLevel(maxLevel)
                .cooldownTicks(cooldownTicks)
                .keybindKey(keybindKey)
                .keybindCategory(keybindCategory)
                .prerequisites(prerequisites)
                .effects(effects)
                .position(x, y);

        // A category is only set when one was given; otherwise Skill.Builder keeps its own
        // default.
        if (categoryId != null) {
            builder.categoryId(categoryId);
        }

        SkillDataManager.getInstance().addDynamicSkill(builder.build());
        // Connections are rebuilt after every dynamic skill, so a script registering ten skills
        // triggers ten rebuilds.
        SkillDataManager.getInstance().buildConnections();

        // Without a running server, the skill is only stored and no definitions are sent.
        if (ServerLifecycleHooks.getCurrentServer() != null && ServerLifecycleHooks.getCurrentServer().isRunning()) {
            ModNetwork.broadcastSkillDefinitions();
        }
    }
}
