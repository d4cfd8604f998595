/*
 * Runs the server-side skill logic for each player, reading definitions from the SkillDataManager
 * singleton and per-player state from the player's data attachment. Each tick it counts down
 * cooldowns, tells the client which ones ended, and reapplies the "always"-triggered effects of
 * active passive skills. On login it grants the configured default skills and sends the skill
 * definitions and player data. On a clone it either wipes the data or strips active skill effects
 * from the old player, then resyncs.
 */
package cn.fendato.data;

import cn.fendato.Config;
import cn.fendato.api.skill.Skill;
import cn.fendato.api.skill.SkillEffect;
import cn.fendato.api.skill.SkillType;
import cn.fendato.registry.ModAttachments;
import cn.fendato.registry.ModNetwork;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Applies passive skill effects to players each tick.
 */
public class SkillEffectApplicator {

    public static void onPlayerTick(ServerPlayer player) {
        PlayerSkillData data = player.getData(ModAttachments.PLAYER_SKILL_DATA);
        SkillDataManager manager = SkillDataManager.getInstance();

        // Tick cooldowns and sync expired ones to client
        Set<ResourceLocation> expiredCooldowns = data.tickCooldownsAndCollectExpired();
        for (ResourceLocation skillId : expiredCooldowns) {
            // Only cooldowns that expired this tick are sent, each with 0 as the remaining time.
            ModNetwork.syncCooldown(player, skillId, 0);
        }

        // Apply passive effects only for actively toggled passive skills
        for (ResourceLocation skillId : data.getActiveSkills()) {
            Skill skill = manager.getSkill(skillId);
            // IDs missing from the loaded library are skipped, and so are skills of the active
            // type.
            if (skill == null || skill.getType() != SkillType.PASSIVE) continue;

            // A skill with no stored level gets level 0.
            int level = data.getLevel(skillId);
            for (SkillEffect effect : skill.getEffects()) {
                if ("always".equals(effect.getTrigger())) {
                    effect.apply(player, level);
                }
            }
        }
    }

    public static void onPlayerLoggedIn(ServerPlayer player) {
        PlayerSkillData data = player.getData(ModAttachments.PLAYER_SKILL_DATA);

        // Auto-unlock default skills
        for (ResourceLocation skillId : Config.defaultUnlockedSkills) {
            // Only skills the library knows are unlocked, at level 1; skills already unlocked are
            // left untouched.
            if (!data.isUnlocked(skillId)) {
                Skill skill = SkillDataManager.getInstance().getSkill(skillId);
                if (skill != null) {
                    data.unlockSkill(skillId, 1);
                }
            }
        }

        ModNetwork.syncSkillDefinitions(player);
        ModNetwork.syncSkillData(player);
    }

    public static void onPlayerClone(ServerPlayer oldPlayer, ServerPlayer newPlayer, boolean wasDeath) {
        if (wasDeath) {
            PlayerSkillData newData = newPlayer.getData(ModAttachments.PLAYER_SKILL_DATA);

            if (Config.resetOnDeath) {
                newData.resetAll();
            } else {
                // Remove the effects of all active skills from the old player
                SkillDataManager manager = SkillDataManager.getInstance();
                // Effects of every active skill known to the library are removed here, not only
                // passive ones, and they are removed from the old player entity.
                for (ResourceLocation skillId : newData.getActiveSkills()) {
                    Skill skill = manager.getSkill(skillId);
                    if (skill != null) {
                        for (SkillEffect effect : skill.getEffects()) {
                            effect.remove(oldPlayer);
                        }
                    }
                }
            }
        }

        ModNetwork.syncSkillDefinitions(newPlayer);
        ModNetwork.syncSkillData(newPlayer);
    }
}
