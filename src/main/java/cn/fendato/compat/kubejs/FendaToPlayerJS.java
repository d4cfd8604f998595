package cn.fendato.compat.kubejs;

import cn.fendato.data.PlayerSkillData;
import cn.fendato.registry.ModAttachments;
import cn.fendato.registry.ModNetwork;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * JS-facing wrapper for per-player skill data operations.
 * Obtain via {@code FendaTo.of(player)}.
 */
public class FendaToPlayerJS {

    private final ServerPlayer player;

    public FendaToPlayerJS(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Looked up on every call, since the wrapper caches nothing but the player.
     */
    private PlayerSkillData data() {
        return player.getData(ModAttachments.PLAYER_SKILL_DATA);
    }

    // ==================== Query ====================

    /**
     * Check if a skill is unlocked.
     * <pre>{@code FendaTo.of(player).isUnlocked("fendato:fireball")}</pre>
     */
    public boolean isUnlocked(String skillId) {
        return data().isUnlocked(ResourceLocation.parse(skillId));
    }

    /**
     * Check if an active skill is currently active.
     * <pre>{@code FendaTo.of(player).isActive("fendato:fireball")}</pre>
     */
    public boolean isActive(String skillId) {
        return data().isActive(ResourceLocation.parse(skillId));
    }

    /**
     * Get the level of a skill.
     * <pre>{@code FendaTo.of(player).getLevel("fendato:fireball")}</pre>
     */
    public int getLevel(String skillId) {
        return data().getLevel(ResourceLocation.parse(skillId));
    }

    /**
     * Get the remaining cooldown ticks for a skill.
     * <pre>{@code FendaTo.of(player).getCooldown("fendato:fireball")}</pre>
     */
    public int getCooldown(String skillId) {
        return data().getCooldown(ResourceLocation.parse(skillId));
    }

    // ==================== Modify ====================

    /**
     * Unlock a skill at level 1. Syncs to client.
     * <pre>{@code FendaTo.of(player).unlock("fendato:fireball")}</pre>
     */
    public void unlock(String skillId) {
        // Level 1 is the default unlock level.
        unlock(skillId, 1);
    }

    /**
     * Unlock a skill at the given level. Syncs to client.
     * <pre>{@code FendaTo.of(player).unlock("fendato:iron_fist", 3)}</pre>
     */
    public void unlock(String skillId, int level) {
        // The id is parsed before any change, so a malformed id throws with no data modified and
        // nothing synced.
        ResourceLocation id = ResourceLocation.parse(skillId);
        data().unlockSkill(id, level);
        // Every modifying call syncs on its own, so changing several skills in a row sends one
        // sync per call.
        ModNetwork.syncSkillData(player);
    }

    /**
     * Lock (remove) a skill. Syncs to client.
     * <pre>{@code FendaTo.of(player).lock("fendato:fireball")}</pre>
     */
    public void lock(String skillId) {
        // Syncs even when the skill was not unlocked.
        data().lockSkill(ResourceLocation.parse(skillId));
        ModNetwork.syncSkillData(player);
    }

    /**
     * Set the level of an unlocked skill. Syncs to client.
     * <pre>{@code FendaTo.of(player).setLevel("fendato:iron_fist", 5)}</pre>
     */
    public void setLevel(String skillId, int level) {
        ResourceLocation id = ResourceLocation.parse(skillId);
        // For a locked skill this does nothing, sends no sync and reports nothing. The level is
        // passed on unchecked.
        if (data().isUnlocked(id)) {
            data().setLevel(id, level);
            ModNetwork.syncSkillData(player);
        }
    }

    /**
     * Set the active state of an unlocked skill. Syncs to client.
     * <pre>{@code FendaTo.of(player).setActive("fendato:fireball", true)}</pre>
     */
    public void setActive(String skillId, boolean active) {
        ResourceLocation id = ResourceLocation.parse(skillId);
        // Same guard as setLevel: a locked skill is silently ignored.
        if (data().isUnlocked(id)) {
            data().setActive(id, active);
            ModNetwork.syncSkillData(player);
        }
    }

    /**
     * Get the number of currently active skills.
     * <pre>{@code const count = FendaTo.of(player).getActiveCount()}</pre>
     */
    public int getActiveCount() {
        return data().getActiveCount();
    }

    // ==================== Bulk ====================

    /**
     * Get all unlocked skill IDs.
     * <pre>{@code const ids = FendaTo.of(player).getUnlockedSkillIds()}</pre>
     */
    public List<String> getUnlockedSkillIds() {
        return data().getUnlockedSkills().stream()
                .map(ResourceLocation::toString)
                .toList();
    }

    /**
     * Get all active skill IDs.
     * <pre>{@code const ids = FendaTo.of(player).getActiveSkillIds()}</pre>
     */
    public List<String> getActiveSkillIds() {
        return data().getActiveSkills().stream()
                .map(ResourceLocation::toString)
                .toList();
    }

    /**
     * Get all player cooldowns (skillId -> remaining ticks).
     * <pre>{@code const cooldowns = FendaTo.of(player).getCooldowns()}</pre>
     */
    public Map<String, Object> getCooldowns() {
        // A fresh HashMap copy, so key order is unspecified and script edits do not reach the
        // player's cooldowns.
        Map<String, Object> result = new HashMap<>();
        for (Map.Entry<ResourceLocation, Integer> entry : data().getCooldowns().entrySet()) {
            result.put(entry.getKey().toString(), entry.getValue());
        }
        return result;
    }

    /**
     * Reset all skill data. Syncs to client.
     * <pre>{@code FendaTo.of(player).resetAll()}</pre>
     */
    public void resetAll() {
        data().resetAll();
        ModNetwork.syncSkillData(player);
    }
}
