/*
 * Registers five network payloads and routes them between server and client. Three
 * server-to-client syncs (a player's skill data, all skill and category definitions, and a single
 * cooldown) are passed on the client thread into ClientSkillCache. Two client-to-server requests
 * (toggling a skill and using an active skill) are checked against SkillDataManager and the
 * player's PlayerSkillData attachment, then change that data, apply or remove effects, and push
 * the outcome back through syncSkillData or syncCooldown. syncSkillDefinitions and
 * broadcastSkillDefinitions build the same definitions packet, one for a single player and one for
 * everyone.
 */
package cn.fendato.registry;

import cn.fendato.Config;
import cn.fendato.api.skill.Skill;
import cn.fendato.api.skill.SkillCategory;
import cn.fendato.api.skill.SkillType;
import cn.fendato.client.ClientSkillCache;
import cn.fendato.compat.ExternalSkillMapping;
import cn.fendato.compat.epicfight.EpicFightCompat;
import cn.fendato.data.PlayerSkillData;
import cn.fendato.data.SkillDataManager;
import cn.fendato.network.ClientboundSkillCooldownSync;
import cn.fendato.network.ClientboundSkillDataSync;
import cn.fendato.network.ClientboundSkillDefinitionsSync;
import cn.fendato.network.ServerboundActiveSkillUse;
import cn.fendato.network.ServerboundSkillToggle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Subscribes on the mod event bus so that register runs during payload registration.
 */
@EventBusSubscriber(modid = "fendato", bus = EventBusSubscriber.Bus.MOD)
public class ModNetwork {

    // ======== 注册 ========

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // The version string "1" is attached to every payload registered through this registrar.
        PayloadRegistrar registrar = event.registrar("1");

        registrar.playToClient(
            ClientboundSkillDataSync.TYPE,
            ClientboundSkillDataSync.STREAM_CODEC,
            (payload, context) -> {
                // enqueueWork defers the handler to the main client thread, so the cache is not
                // touched from the network thread.
                context.enqueueWork(() -> ClientPacketHandlers.handleSkillDataSync(payload));
            }
        );

        registrar.playToClient(
            ClientboundSkillDefinitionsSync.TYPE,
            ClientboundSkillDefinitionsSync.STREAM_CODEC,
            (payload, context) -> {
                context.enqueueWork(() -> ClientPacketHandlers.handleSkillDefinitionsSync(payload));
            }
        );

        registrar.playToClient(
            ClientboundSkillCooldownSync.TYPE,
            ClientboundSkillCooldownSync.STREAM_CODEC,
            (payload, context) -> {
                context.enqueueWork(() -> ClientPacketHandlers.handleCooldownSync(payload));
            }
        );

        // Server-bound handlers read the sending player from the context, which on this side is a
        // ServerPlayer, hence the casts below.
        registrar.playToServer(
            ServerboundSkillToggle.TYPE,
            ServerboundSkillToggle.STREAM_CODEC,
            (payload, context) -> {
                // Game state changes are queued onto the server thread rather than run on the
                // network thread.
                context.enqueueWork(() -> ServerPacketHandlers.handleSkillToggle(payload, (ServerPlayer) context.player()));
            }
        );

        registrar.playToServer(
            ServerboundActiveSkillUse.TYPE,
            ServerboundActiveSkillUse.STREAM_CODEC,
            (payload, context) -> {
                context.enqueueWork(() -> ServerPacketHandlers.handleActiveSkillUse(payload, (ServerPlayer) context.player()));
            }
        );
    }

    // ======== 发送方法 ========

    public static void syncSkillDefinitions(ServerPlayer player) {
        // Reads the current registry at send time, so it reflects whatever definitions are loaded
        // when the player is synced.
        SkillDataManager manager = SkillDataManager.getInstance();

        // 构建技能条目列表
        List<ClientboundSkillDefinitionsSync.SkillDefEntry> skillEntries = new ArrayList<>();
        for (Skill skill : manager.getAllSkills()) {
            // Each skill's type enum travels as its name() string; the field order here must match
            // the SkillDefEntry constructor.
            skillEntries.add(new ClientboundSkillDefinitionsSync.SkillDefEntry(
                skill.getId(),
                skill.getName(),
                skill.getComment(),
                skill.getType().name(),
                skill.getCategoryId(),
                skill.getIcon(),
                skill.getMaxLevel(),
                skill.getCooldownTicks(),
                skill.getKeybindKey(),
                skill.getKeybindCategory(),
                skill.getX(),
                skill.getY(),
                skill.hasPosition(),
                skill.getPrerequisites()
            ));
        }

        // 构建分类条目列表
        List<ClientboundSkillDefinitionsSync.CategoryDefEntry> catEntries = new ArrayList<>();
        for (SkillCategory cat : manager.getAllCategories()) {
            catEntries.add(new ClientboundSkillDefinitionsSync.CategoryDefEntry(
                cat.id(),
                cat.name(),
                cat.icon(),
                cat.order(),
                cat.parent(),
                cat.iconSize(),
                cat.background()
            ));
        }

        ClientboundSkillDefinitionsSync packet = new ClientboundSkillDefinitionsSync(skillEntries, catEntries);
        // Sends only to this player; broadcastSkillDefinitions sends the identical payload to
        // every connected player.
        PacketDistributor.sendToPlayer(player, packet);
    }

    public static void syncSkillData(ServerPlayer player) {
        // The packet wraps the player's live PlayerSkillData attachment, so call this after the
        // data has been changed.
        PlayerSkillData data = player.getData(ModAttachments.PLAYER_SKILL_DATA);
        ClientboundSkillDataSync packet = new ClientboundSkillDataSync(data);
        PacketDistributor.sendToPlayer(player, packet);
    }

    /**
     * Sends one skill's cooldown in ticks, letting the client update a single entry instead of the
     * whole data set.
     */
    public static void syncCooldown(ServerPlayer player, ResourceLocation skillId, int ticks) {
        PacketDistributor.sendToPlayer(player, new ClientboundSkillCooldownSync(skillId, ticks));
    }

    /**
     * Any field added to the definition packet has to be added both here and in
     * syncSkillDefinitions, since the two build lists separately.
     */
    public static void broadcastSkillDefinitions() {
        SkillDataManager manager = SkillDataManager.getInstance();

        // 构建技能条目列表（与 syncSkillDefinitions 保持一致）
        List<ClientboundSkillDefinitionsSync.SkillDefEntry> skillEntries = new ArrayList<>();
        for (Skill skill : manager.getAllSkills()) {
            skillEntries.add(new ClientboundSkillDefinitionsSync.SkillDefEntry(
                skill.getId(),
                skill.getName(),
                skill.getComment(),
                skill.getType().name(),
                skill.getCategoryId(),
                skill.getIcon(),
                skill.getMaxLevel(),
                skill.getCooldownTicks(),
                skill.getKeybindKey(),
                skill.getKeybindCategory(),
                skill.getX(),
                skill.getY(),
                skill.hasPosition(),
                skill.getPrerequisites()
            ));
        }

        // 构建分类条目列表（与 syncSkillDefinitions 保持一致）
        List<ClientboundSkillDefinitionsSync.CategoryDefEntry> catEntries = new ArrayList<>();
        for (SkillCategory cat : manager.getAllCategories()) {
            catEntries.add(new ClientboundSkillDefinitionsSync.CategoryDefEntry(
                cat.id(),
                cat.name(),
                cat.icon(),
                cat.order(),
                cat.parent(),
                cat.iconSize(),
                cat.background()
            ));
        }

        ClientboundSkillDefinitionsSync packet = new ClientboundSkillDefinitionsSync(skillEntries, catEntries);
        // Goes to every online player, for example after the definitions have been reloaded on the
        // server.
        PacketDistributor.sendToAllPlayers(packet);
    }

    // ======== 客户端处理器 ========

    private static class ClientPacketHandlers {
        static void handleSkillDataSync(ClientboundSkillDataSync payload) {
            // Replaces the client's view of this player's unlocked, active and level state with
            // the server copy.
            ClientSkillCache.updateFromServer(payload.data());
        }

        static void handleSkillDefinitionsSync(ClientboundSkillDefinitionsSync payload) {
            // Skills and categories arrive together, so the client cache gets both lists in one
            // update.
            ClientSkillCache.updateDefinitions(payload.skills(), payload.categories());
        }

        static void handleCooldownSync(ClientboundSkillCooldownSync payload) {
            ClientSkillCache.updateCooldown(payload.skillId(), payload.cooldownTicks());
        }
    }

    // ======== 服务端处理器 ========

    private static class ServerPacketHandlers {
        /**
         * Activation passes only if the skill exists, is unlocked, is not already active, all its
         * prerequisites are unlocked, and the active-skill limit is not reached; any failed check
         * returns silently with no sync.
         */
        static void handleSkillToggle(ServerboundSkillToggle payload, ServerPlayer player) {
            PlayerSkillData data = player.getData(ModAttachments.PLAYER_SKILL_DATA);
            // Unknown skill ids are dropped before any data changes, in both the activate and
            // deactivate branches.
            Skill skill = SkillDataManager.getInstance().getSkill(payload.skillId());

            // 技能不存在时跳过
            if (skill == null) return;

            if (payload.active()) {
                // 只有已解锁的技能才能激活
                if (!data.isUnlocked(payload.skillId())) return;

                // 已激活的技能不重复应用装备效果
                if (data.isActive(payload.skillId())) return;

                // 检查前置技能是否已解锁
                for (ResourceLocation prereq : skill.getPrerequisites()) {
                    // One locked prerequisite is enough to refuse activation.
                    if (!data.isUnlocked(prereq)) return;
                }

                // 检查激活技能上限
                if (Config.maxActiveSkills > 0 && data.getActiveCount() >= Config.maxActiveSkills) return;

                // Marked active before the on_equip effects run, so the active count already
                // includes this skill.
                data.setActive(payload.skillId(), true);

                // 应用装备时的效果
                for (cn.fendato.api.skill.SkillEffect effect : skill.getEffects()) {
                    if ("on_equip".equals(effect.getTrigger())) {
                        // Effects get the skill's current level from the player data, so the
                        // strength of the equip effect follows that level.
                        effect.apply(player, data.getLevel(payload.skillId()));
                    }
                }

                // 同步激活状态到额外兼容模组
                if (ModList.get().isLoaded("epicfight") && ExternalSkillMapping.hasReverseMapping(payload.skillId())) {
                    // The Epic Fight bridge is only called when that mod is loaded and the skill
                    // has a reverse mapping there.
                    EpicFightCompat.equipSkill(player, payload.skillId());
                }
            } else {
                // Deactivation has none of the activation checks and runs even for a skill that
                // was not active.
                data.setActive(payload.skillId(), false);

                // 移除效果
                for (cn.fendato.api.skill.SkillEffect effect : skill.getEffects()) {
                    // Every effect of the skill is removed, whatever its trigger, not just the
                    // on_equip ones.
                    effect.remove(player);
                }

                // 从额外兼容模组取消激活
                if (ModList.get().isLoaded("epicfight") && ExternalSkillMapping.hasReverseMapping(payload.skillId())) {
                    EpicFightCompat.unequipSkill(player, payload.skillId());
                }
            }

            // 同步数据
            syncSkillData(player);
        }

        /**
         * A use needs an existing ACTIVE-type skill that the player has active and whose stored
         * cooldown is zero; otherwise it is ignored without a reply.
         */
        static void handleActiveSkillUse(ServerboundActiveSkillUse payload, ServerPlayer player) {
            PlayerSkillData data = player.getData(ModAttachments.PLAYER_SKILL_DATA);
            Skill skill = SkillDataManager.getInstance().getSkill(payload.skillId());

            // 技能不存在时跳过
            if (skill == null) return;

            // 只有主动技能才能使用
            if (skill.getType() != SkillType.ACTIVE) return;

            // 技能必须已激活
            if (!data.isActive(payload.skillId())) return;

            // 检查冷却
            if (data.getCooldown(payload.skillId()) > 0) return;

            // 应用使用效果
            int level = data.getLevel(payload.skillId());
            // Only effects whose trigger is on_use fire here, each at the player's level for the
            // skill.
            for (cn.fendato.api.skill.SkillEffect effect : skill.getEffects()) {
                if ("on_use".equals(effect.getTrigger())) {
                    effect.apply(player, level);
                }
            }

            // 设置冷却
            int cooldown = (int) (skill.getCooldownTicks() * Config.globalCooldownMultiplier);
            // The scaled cooldown is truncated by the int cast: 100 ticks times 0.5 gives 50,
            // while 100 times 0.004 gives 0.4, which becomes 0 and leaves the skill with no
            // cooldown set and nothing synced.
            if (cooldown > 0) {
                data.setCooldown(payload.skillId(), cooldown);
                // The client learns the new cooldown right away, since no full data sync follows a
                // skill use.
                syncCooldown(player, payload.skillId(), cooldown);
            }
        }
    }
}
