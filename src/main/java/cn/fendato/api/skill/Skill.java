/*
 * Immutable definition of one skill, created only through its Builder. The builder holds defaults
 * for every optional field, and build() enforces that an icon and a position were given before the
 * constructor copies the fields and snapshots both lists. Equality and hashing use the id alone,
 * so sets and maps keyed by Skill treat two definitions with the same id as the same skill.
 */
package cn.fendato.api.skill;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

public final class Skill {
    private final ResourceLocation id;
    private final String name;
    private final String comment;
    private final SkillType type;
    private final ResourceLocation categoryId;
    private final ResourceLocation icon;
    private final int maxLevel;
    private final int cooldownTicks;
    private final int keybindKey;
    private final String keybindCategory;
    private final float x;
    private final float y;
    private final boolean hasPosition;
    private final List<ResourceLocation> prerequisites;
    private final List<SkillEffect> effects;

    private Skill(Builder builder) {
        this.id = builder.id;
        this.name = builder.name;
        this.comment = builder.comment;
        this.type = builder.type;
        this.categoryId = builder.categoryId;
        this.icon = builder.icon;
        this.maxLevel = builder.maxLevel;
        this.cooldownTicks = builder.cooldownTicks;
        this.keybindKey = builder.keybindKey;
        this.keybindCategory = builder.keybindCategory;
        this.x = builder.x;
        this.y = builder.y;
        this.hasPosition = builder.hasPosition;
        // List.copyOf snapshots the builder's lists, so later changes to a list passed to the
        // builder do not reach this skill; it throws if a list or any element is null.
        this.prerequisites = List.copyOf(builder.prerequisites);
        this.effects = List.copyOf(builder.effects);
    }

    public ResourceLocation getId() { return id; }
    public String getName() { return name; }
    public String getComment() { return comment; }
    public SkillType getType() { return type; }
    public ResourceLocation getCategoryId() { return categoryId; }
    public ResourceLocation getIcon() { return icon; }
    public int getMaxLevel() { return maxLevel; }
    public int getCooldownTicks() { return cooldownTicks; }
    public int getKeybindKey() { return keybindKey; }
    public String getKeybindCategory() { return keybindCategory; }
    public float getX() { return x; }
    public float getY() { return y; }
    public boolean hasPosition() { return hasPosition; }
    public List<ResourceLocation> getPrerequisites() { return prerequisites; }
    public List<SkillEffect> getEffects() { return effects; }

    /**
     * Only the id is compared, so two skills differing in name, level or effects are still equal
     * if their ids match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Skill other)) return false;
        return this.id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }

    public static Builder builder(ResourceLocation id) {
        return new Builder(id);
    }

    public static class Builder {
        private final ResourceLocation id;
        private String name = "";
        private String comment = "";
        private SkillType type = SkillType.PASSIVE;
        /**
         * Left null unless set; build() does not require a category, unlike the icon.
         */
        private ResourceLocation categoryId;
        private ResourceLocation icon;
        private int maxLevel = 1;
        private int cooldownTicks = 0;
        /**
         * -1 is the value when no key is assigned.
         */
        private int keybindKey = -1;
        private String keybindCategory = "";
        private float x = 0;
        private float y = 0;
        private boolean hasPosition = false;
        private List<ResourceLocation> prerequisites = List.of();
        private List<SkillEffect> effects = List.of();

        private Builder(ResourceLocation id) {
            this.id = id;
        }

        public Builder name(String v) { this.name = v; return this; }
        public Builder comment(String v) { this.comment = v; return this; }
        public Builder type(SkillType v) { this.type = v; return this; }
        public Builder categoryId(ResourceLocation v) { this.categoryId = v; return this; }
        public Builder icon(ResourceLocation v) { this.icon = v; return this; }
        /**
         * Values below 1 are clamped, e.g. maxLevel(0) or maxLevel(-5) both store 1.
         */
        public Builder maxLevel(int v) { this.maxLevel = Math.max(1, v); return this; }
        public Builder cooldownTicks(int v) { this.cooldownTicks = v; return this; }
        public Builder keybindKey(int v) { this.keybindKey = v; return this; }
        public Builder keybindCategory(String v) { this.keybindCategory = v; return this; }
        /**
         * Setting the position flags it as given, so position(0, 0) passes build() even though the
         * stored coordinates equal the defaults.
         */
        public Builder position(float px, float py) { this.x = px; this.y = py; this.hasPosition = true; return this; }
        /**
         * Lists are held by reference until build() copies them.
         */
        public Builder prerequisites(List<ResourceLocation> v) { this.prerequisites = v; return this; }
        public Builder effects(List<SkillEffect> v) { this.effects = v; return this; }

        /**
         * Throws IllegalStateException naming the id when the icon is null or position() was never
         * called; all other fields fall back to the defaults above.
         */
        public Skill build() {
            if (icon == null) throw new IllegalStateException("Skill icon is required: " + id);
            if (!hasPosition) throw new IllegalStateException("Skill position (x, y) is required: " + id);
            return new Skill(this);
        }
    }
}
