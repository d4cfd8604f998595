/*
 * Gates EpicFight skill casts on the server and lets FendaTo put EpicFight skills into, or take
 * them out of, a player's EpicFight skill containers. init hooks onSkillCast into EpicFight's
 * cast-skill event, and onSkillCast handles each cast by a server player. It maps the EpicFight id
 * through ExternalSkillMapping.resolve and cancels the cast when SkillDataManager knows the
 * resulting skill but FendaToAPI reports it inactive. equipSkill and unequipSkill go the other
 * way. They map a FendaTo id back with resolveReverse and look it up in the server's EpicFight
 * skill registry. They then edit the player's containers and learned skills, sending EpicFight's
 * container sync packet to the player.
 */
package cn.fendato.compat.epicfight;

import cn.fendato.Config;
import cn.fendato.api.FendaToAPI;
import cn.fendato.api.skill.Skill;
import cn.fendato.compat.ExternalSkillMapping;
import cn.fendato.data.SkillDataManager;

import com.mojang.logging.LogUtils;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;

import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.types.player.SkillCastEvent;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.registry.entries.EpicFightSkills;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/**
 * EpicFight integration:
 * 1. Blocks EpicFight skill casts whose FendaTo counterpart is not active for the player.
 * 2. Provides equipSkill/unequipSkill to put EpicFight skills into or out of a player's containers.
 */
public final class EpicFightCompat {

    private static final Logger LOGGER = LogUtils.getLogger();
    private EpicFightCompat() {}

    /**
     * Registers the cast listener and logs how many explicit mappings ExternalSkillMapping holds;
     * gating has no effect until this runs.
     */
    public static void init() {
        EpicFightEventHooks.Player.CAST_SKILL.registerEvent(EpicFightCompat::onSkillCast);
        LOGGER.info("FendaTo: EpicFight skill gating enabled ({} explicit mappings, fallback: same-id check)",
                ExternalSkillMapping.size());
    }

    private static void onSkillCast(SkillCastEvent event) {
        // A cast already marked non-executable needs no check, and this handler only ever clears
        // the flag, never sets it back.
        if (!event.isSkillExecutable()) return;

        var patch = event.getEntityPatch();
        // Non-player entities and anything not on the server side are not gated; the pattern also
        // binds the player used for the activity check.
        if (!(patch.getOriginal() instanceof ServerPlayer player)) return;

        var skillContainer = event.getSkillContainer();
        var efSkill = skillContainer.getSkill();
        ResourceLocation efSkillId = efSkill.getRegistryName();
        // A skill with no registry name cannot be mapped, so its cast is allowed through.
        if (efSkillId == null) return;

        ResourceLocation fendaToSkillId = ExternalSkillMapping.resolve(efSkillId);

        Skill skill = SkillDataManager.getInstance().getSkill(fendaToSkillId);
        // EpicFight skills with no FendaTo definition are never gated, so unrelated skills cast
        // normally.
        if (skill == null) return; // not a FendaTo-managed skill

        if (!FendaToAPI.isSkillActive(player, fendaToSkillId)) {
            // Clearing the executable flag is how the cast is cancelled.
            event.setSkillExecutable(false);
            // Logged at debug level, and only when Config.logSkillGating is on.
            if (Config.logSkillGating) {
                LOGGER.debug("FendaTo blocked EpicFight skill '{}' (FendaTo: '{}') for {} — not active",
                        efSkillId, fendaToSkillId, player.getGameProfile().getName());
            }
        }
    }

    // ==================== Skill Equipment ====================

    /**
     * Equip an EpicFight skill for a player and send the container sync packet
     * via EpicFightNetworkManager.sendToPlayer().
     */
    public static void equipSkill(ServerPlayer player, ResourceLocation fendaToSkillId) {
        ResourceLocation efSkillId = ExternalSkillMapping.resolveReverse(fendaToSkillId);

        // Each lookup failure from here to the registry get logs a warning and returns before any
        // container or learned skill is touched.
        var patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        if (patch == null) {
            LOGGER.warn("FendaTo: No EpicFight ServerPlayerPatch for {}",
                    player.getGameProfile().getName());
            return;
        }

        Registry<yesman.epicfight.skill.Skill> registry;
        try {
            // Any exception here is caught, including registryOrThrow's failure when the EpicFight
            // skill registry key is absent.
            registry = player.getServer().registryAccess()
                    .registryOrThrow(EpicFightSkills.REGISTRY.getRegistryKey());
        } catch (Exception e) {
            LOGGER.warn("FendaTo: Cannot access EpicFight skill registry: {}", e.getMessage());
            return;
        }

        yesman.epicfight.skill.Skill efSkill = registry.get(efSkillId);
        if (efSkill == null) {
            LOGGER.warn("FendaTo: EpicFight skill '{}' not found in registry", efSkillId);
            return;
        }

        var playerSkills = patch.getPlayerSkills();

        // Already equipped?
        if (playerSkills.getSkillContainer(efSkill) != null) {
            LOGGER.info("FendaTo: EpicFight skill '{}' already equipped for {}",
                    efSkillId, player.getGameProfile().getName());
            return;
        }

        // Learn if needed
        if (!playerSkills.hasLearned(efSkill)) {
            // The skill is learned before a container is found, so it stays learned even if the
            // method later returns without equipping it.
            playerSkills.addLearnedSkill(efSkill);
        }

        // Ensure an empty container exists for this skill's category.
        // If all containers of this category are full, clear an existing skill to make room.
        var category = efSkill.getCategory();
        if (!playerSkills.hasEmptyContainer(category)) {
            // Find any container with a skill of this category and clear it
            boolean reclaimed = false;
            // Clears the first container, in skillContainers order, that holds a skill of the same
            // category. The displaced skill is not removed from the learned list.
            for (SkillContainer c : playerSkills.skillContainers) {
                if (c.hasSkill() && c.getSkill().getCategory() == category) {
                    var oldSkill = c.getSkill();
                    c.setSkill(null, true);
                    reclaimed = true;
                    LOGGER.info("FendaTo: Reclaimed container slot {} (was '{}') for category {}",
                            c.getSlot(), oldSkill.getRegistryName(), category);
                    break;
                }
            }
            if (!reclaimed) {
                LOGGER.warn("FendaTo: No empty or reclaimable container for category {} (skill '{}')",
                        category, efSkillId);
                // Reached when the category has no empty container and no container holding a
                // skill of that category.
                return;
            }
        }

        // Relies on the check or reclaim above having left at least one empty container for this
        // category.
        SkillContainer container = playerSkills.getFirstEmptyContainer(category);
        container.setSkill(efSkill, true);

        // Sync to client via EpicFight's network layer
        EpicFightNetworkManager.sendToPlayer(container.createSyncPacketToLocalPlayer(), player);

        LOGGER.info("FendaTo: Equipped EpicFight skill '{}' (slot {}) for player {}",
                efSkillId, container.getSlot(), player.getGameProfile().getName());
    }

    /**
     * Remove an EpicFight skill from a player.
     */
    public static void unequipSkill(ServerPlayer player, ResourceLocation fendaToSkillId) {
        ResourceLocation efSkillId = ExternalSkillMapping.resolveReverse(fendaToSkillId);

        var patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        // Unlike equipSkill, a missing patch or an unknown skill returns silently; only a registry
        // failure is logged.
        if (patch == null) return;

        Registry<yesman.epicfight.skill.Skill> registry;
        try {
            registry = player.getServer().registryAccess()
                    .registryOrThrow(EpicFightSkills.REGISTRY.getRegistryKey());
        } catch (Exception e) {
            LOGGER.warn("FendaTo: Cannot access EpicFight skill registry: {}", e.getMessage());
            return;
        }

        yesman.epicfight.skill.Skill efSkill = registry.get(efSkillId);
        if (efSkill == null) return;

        var playerSkills = patch.getPlayerSkills();
        SkillContainer container = playerSkills.getSkillContainer(efSkill);
        // Only an equipped skill is removed. A skill that is learned but in no container stays
        // learned.
        if (container != null) {
            container.setSkill(null, true);
            // The container is cleared and synced before the skill is forgotten.
            EpicFightNetworkManager.sendToPlayer(container.createSyncPacketToLocalPlayer(), player);
            if (playerSkills.hasLearned(efSkill)) {
                playerSkills.removeLearnedSkill(efSkill);
            }
            LOGGER.info("FendaTo: Unequipped EpicFight skill '{}' (slot {}) for player {}",
                    efSkillId, container.getSlot(), player.getGameProfile().getName());
        }
    }
}
