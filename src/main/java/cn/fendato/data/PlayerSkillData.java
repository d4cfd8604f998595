/*
 * Holds one player's skill state in four collections: unlocked and active skill sets, plus level
 * and cooldown maps keyed by skill ID. A record codec serializes them under the fields "unlocked",
 * "active", "levels" and "cooldowns". The mutators store only positive cooldowns and never lower a
 * level on unlock, and locking a skill clears its active flag and its cooldown. Cooldowns count
 * down by one on each call to a tick method, and callers get read-only views of the collections.
 */
package cn.fendato.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Player skill data stored as a NeoForge Data Attachment.
 */
public final class PlayerSkillData {

    /**
     * Sets are written as lists and read back through the private constructor, which adds them
     * into fresh sets, so duplicate IDs in saved data collapse to one entry.
     */
    public static final Codec<PlayerSkillData> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    ResourceLocation.CODEC.listOf().fieldOf("unlocked").forGetter(d -> List.copyOf(d.unlockedSkills)),
                    ResourceLocation.CODEC.listOf().fieldOf("active").forGetter(d -> List.copyOf(d.activeSkills)),
                    Codec.unboundedMap(ResourceLocation.CODEC, Codec.INT).fieldOf("levels").forGetter(d -> d.skillLevels),
                    Codec.unboundedMap(ResourceLocation.CODEC, Codec.INT).fieldOf("cooldowns").forGetter(d -> d.cooldowns)
            ).apply(instance, (unlocked, active, levels, cooldowns) ->
                    new PlayerSkillData(unlocked, active, levels, cooldowns))
    );

    private final Set<ResourceLocation> unlockedSkills = new HashSet<>();
    /**
     * Activation is tracked separately from unlocking; setActive does not check that a skill is
     * unlocked.
     */
    private final Set<ResourceLocation> activeSkills = new HashSet<>();
    /**
     * Absent entries read as level 0 through getLevel.
     */
    private final Map<ResourceLocation, Integer> skillLevels = new HashMap<>();
    /**
     * Holds only skills still cooling down; setCooldown and the tick methods never leave a value
     * at zero or below.
     */
    private final Map<ResourceLocation, Integer> cooldowns = new HashMap<>();

    public PlayerSkillData() {
    }

    private PlayerSkillData(List<ResourceLocation> unlocked, List<ResourceLocation> active,
                            Map<ResourceLocation, Integer> levels, Map<ResourceLocation, Integer> cooldowns) {
        this.unlockedSkills.addAll(unlocked);
        this.activeSkills.addAll(active);
        this.skillLevels.putAll(levels);
        this.cooldowns.putAll(cooldowns);
    }

    // --- Unlocked skills ---

    public boolean isUnlocked(ResourceLocation skillId) {
        return this.unlockedSkills.contains(skillId);
    }

    public void unlockSkill(ResourceLocation skillId, int level) {
        this.unlockedSkills.add(skillId);
        // Keeps the higher of the new and stored level: a skill stored at level 3 and unlocked
        // again with level 1 stays at 3.
        this.skillLevels.put(skillId, Math.max(level, this.skillLevels.getOrDefault(skillId, 0)));
    }

    public void lockSkill(ResourceLocation skillId) {
        // The level entry is kept, so unlocking the skill again later restores at least its old
        // level.
        this.unlockedSkills.remove(skillId);
        this.activeSkills.remove(skillId);
        this.cooldowns.remove(skillId);
    }

    // --- Active skills ---

    public boolean isActive(ResourceLocation skillId) {
        return this.activeSkills.contains(skillId);
    }

    public int getActiveCount() {
        return this.activeSkills.size();
    }

    public void setActive(ResourceLocation skillId, boolean active) {
        if (active) {
            this.activeSkills.add(skillId);
        } else {
            this.activeSkills.remove(skillId);
        }
    }

    // --- Levels ---

    public int getLevel(ResourceLocation skillId) {
        return this.skillLevels.getOrDefault(skillId, 0);
    }

    public void setLevel(ResourceLocation skillId, int level) {
        this.skillLevels.put(skillId, level);
    }

    // --- Cooldowns ---

    public int getCooldown(ResourceLocation skillId) {
        return this.cooldowns.getOrDefault(skillId, 0);
    }

    public void setCooldown(ResourceLocation skillId, int ticks) {
        // Zero or negative ticks clear the entry instead of storing it, so getCooldown then reads
        // 0.
        if (ticks <= 0) {
            this.cooldowns.remove(skillId);
        } else {
            this.cooldowns.put(skillId, ticks);
        }
    }

    public void tickCooldowns() {
        this.cooldowns.entrySet().removeIf(entry -> {
            // Each call takes one tick off: an entry at 3 is removed on the third call, and an
            // entry at 1 on the next call.
            int remaining = entry.getValue() - 1;
            if (remaining <= 0) return true;
            entry.setValue(remaining);
            return false;
        });
    }

    /** Ticks cooldowns and returns the set of skill IDs whose cooldowns expired this tick. */
    public Set<ResourceLocation> tickCooldownsAndCollectExpired() {
        // Uses the same countdown as tickCooldowns, but gathers the keys removed on this call so
        // the caller can react to just those skills; the set is empty when nothing expired.
        Set<ResourceLocation> expired = new HashSet<>();
        this.cooldowns.entrySet().removeIf(entry -> {
            int remaining = entry.getValue() - 1;
            if (remaining <= 0) {
                expired.add(entry.getKey());
                return true;
            }
            entry.setValue(remaining);
            return false;
        });
        return expired;
    }

    // --- Accessors ---

    public Set<ResourceLocation> getUnlockedSkills() {
        // These are read-only views backed by the live collections, so they reflect later changes
        // to this object.
        return Collections.unmodifiableSet(this.unlockedSkills);
    }

    public Set<ResourceLocation> getActiveSkills() {
        return Collections.unmodifiableSet(this.activeSkills);
    }

    public Map<ResourceLocation, Integer> getSkillLevels() {
        return Collections.unmodifiableMap(this.skillLevels);
    }

    public Map<ResourceLocation, Integer> getCooldowns() {
        return Collections.unmodifiableMap(this.cooldowns);
    }

    // --- Reset ---

    public void resetAll() {
        this.unlockedSkills.clear();
        this.activeSkills.clear();
        this.skillLevels.clear();
        this.cooldowns.clear();
    }
}
