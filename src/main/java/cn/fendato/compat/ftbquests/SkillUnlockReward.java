/*
 * A quest reward that, when claimed, unlocks a skill at a set level or raises an already-unlocked
 * skill to that level, then syncs the player's skill data. The skill id and level are saved to NBT
 * under "skill_id" and "level". They are sent over the network in the same order and edited
 * through the quest config group, where level is limited to at least 1.
 */
package cn.fendato.compat.ftbquests;

import cn.fendato.data.PlayerSkillData;
import cn.fendato.registry.ModAttachments;
import cn.fendato.registry.ModNetwork;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.reward.Reward;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * FTBQuests 奖励：完成任务后解锁指定技能
 */
public class SkillUnlockReward extends Reward {

    private ResourceLocation skillId;
    private int level; // 奖励解锁时的初始等级

    /**
     * Used by the reward type registration in FTBQuestsCompat; the placeholder id and level stand
     * until readData or the editor replaces them.
     */
    public SkillUnlockReward(long id, Quest quest) {
        super(id, quest);
        this.skillId = ResourceLocation.fromNamespaceAndPath("fendato", "example");
        this.level = 1;
    }

    public SkillUnlockReward(long id, Quest quest, ResourceLocation skillId, int level) {
        super(id, quest);
        this.skillId = skillId;
        this.level = level;
    }

    @Override
    public RewardType getType() {
        return FTBQuestsCompat.SKILL_UNLOCK_REWARD;
    }

    @Override
    public void claim(ServerPlayer player, boolean notify) {
        // Example: the player already has the skill at level 3. A level 2 reward changes nothing
        // and sends no sync; a level 5 reward sets level 5 and syncs.
        PlayerSkillData data = player.getData(ModAttachments.PLAYER_SKILL_DATA);
        if (!data.isUnlocked(skillId)) {
            data.unlockSkill(skillId, level);
        } else if (data.getLevel(skillId) < level) {
            data.setLevel(skillId, level);
        } else {
            return; // 已解锁且等级不低于奖励，不重复奖励
        }
        // Reached only when the data actually changed.
        ModNetwork.syncSkillData(player);
    }

    @Override
    public void writeData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.writeData(nbt, provider);
        nbt.putString("skill_id", skillId.toString());
        nbt.putInt("level", level);
    }

    @Override
    public void readData(CompoundTag nbt, HolderLookup.Provider provider) {
        super.readData(nbt, provider);
        skillId = ResourceLocation.parse(nbt.getString("skill_id"));
        level = nbt.getInt("level");
    }

    @Override
    public void writeNetData(RegistryFriendlyByteBuf buf) {
        super.writeNetData(buf);
        // Written in the same order readNetData reads: id first, then level as a VarInt.
        buf.writeResourceLocation(skillId);
        buf.writeVarInt(level);
    }

    @Override
    public void readNetData(RegistryFriendlyByteBuf buf) {
        super.readNetData(buf);
        skillId = buf.readResourceLocation();
        level = buf.readVarInt();
    }

    @Override
    public void fillConfigGroup(ConfigGroup config) {
        super.fillConfigGroup(config);
        config.add("skill_id", new SkillIdConfig(), skillId.toString(),
                v -> { // 非法 ID 不保存，保留原技能
                    ResourceLocation parsed = ResourceLocation.tryParse(v);
                    if (parsed != null) skillId = parsed;
                }, "fendato:example")
                .setNameKey("fendato.reward.skill_id");
        // Defaults to 1 and accepts values from 1 to Integer.MAX_VALUE.
        config.addInt("level", level, v -> level = v, 1, 1, Integer.MAX_VALUE)
                .setNameKey("fendato.reward.level");
    }

    @Override
    public Component getAltTitle() {
        return Component.translatable("fendato.reward.skill_unlock", skillId.toString(), level);
    }

    @Override
    public Icon getAltIcon() {
        return Icon.getIcon("minecraft:item/knowledge_book");
    }

    @Override
    public String getButtonText() {
        // The reward button shows the granted level number.
        return String.valueOf(level);
    }
}
