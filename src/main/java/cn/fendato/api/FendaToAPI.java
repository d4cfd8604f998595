/*
 * Static helpers that read or change a player's skill state through the skill data attachment on
 * the server player, letting other code query unlock, active and level status or unlock a skill.
 */
package cn.fendato.api;

import cn.fendato.data.PlayerSkillData;
import cn.fendato.registry.ModAttachments;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public final class FendaToAPI {
    private FendaToAPI() {}

    public static boolean isSkillUnlocked(ServerPlayer player, ResourceLocation skillId) {
        PlayerSkillData data = player.getData(ModAttachments.PLAYER_SKILL_DATA);
        return data.isUnlocked(skillId);
    }

    public static boolean isSkillActive(ServerPlayer player, ResourceLocation skillId) {
        PlayerSkillData data = player.getData(ModAttachments.PLAYER_SKILL_DATA);
        return data.isActive(skillId);
    }

    public static int getSkillLevel(ServerPlayer player, ResourceLocation skillId) {
        PlayerSkillData data = player.getData(ModAttachments.PLAYER_SKILL_DATA);
        return data.getLevel(skillId);
    }

    /**
     * Returns false and leaves the data unchanged when the skill is already unlocked, so an
     * existing level is never overwritten through this call; true means the unlock was applied.
     */
    public static boolean unlockSkill(ServerPlayer player, ResourceLocation skillId, int level) {
        PlayerSkillData data = player.getData(ModAttachments.PLAYER_SKILL_DATA);
        if (data.isUnlocked(skillId)) return false;
        data.unlockSkill(skillId, level);
        return true;
    }
}
