/*
 * Registers the fendato:skill_unlock quest reward type with FTBQuests. Rewards of that type are
 * built with SkillUnlockReward's (id, quest) constructor and shown with the knowledge book icon.
 */
package cn.fendato.compat.ftbquests;

import dev.ftb.mods.ftblibrary.icon.Icon;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;
import dev.ftb.mods.ftbquests.quest.reward.RewardTypes;

import net.minecraft.resources.ResourceLocation;

/**
 * FTBQuests 集成：注册任务奖励类型
 */
public class FTBQuestsCompat {

    public static final RewardType SKILL_UNLOCK_REWARD = RewardTypes.register(
            ResourceLocation.fromNamespaceAndPath("fendato", "skill_unlock"),
            SkillUnlockReward::new,
            () -> Icon.getIcon("minecraft:item/knowledge_book")
    );

    /**
     * Calling this static method forces the class to initialize, which runs the
     * SKILL_UNLOCK_REWARD registration above.
     */
    public static void init() {
        // 类加载时自动注册
    }
}
