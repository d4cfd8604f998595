/*
 * Checks the FTB Quests reward that unlocks a FendaTo skill. It covers completing quest
 * first_steps, the reward's NBT and network round trip, its display line, and choosing its skill
 * in the editor. The host boots with every mod loaded so the quest and reward type exist. All
 * tests share one host and player, and the first test's completion leaves toughness unlocked.
 */
package cn.fendato.compat.ftbquests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.fendato.TestGame;
import cn.fendato.registry.ModAttachments;

import dev.ftb.mods.ftbquests.quest.reward.Reward;

import host.GameHost;

import io.netty.buffer.Unpooled;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class FTBQuestsTest {
    static final GameHost host = TestGame.boot();
    static final ResourceLocation TOUGHNESS = ResourceLocation.parse("fendato:toughness");

    static int toughness() {
        return host.player().getData(ModAttachments.PLAYER_SKILL_DATA).getLevel(TOUGHNESS);
    }

    @Test
    void completingUnlocksAtRewardLevelRaisesLowerKeepsHigher() {
        // The reward unlocks toughness at level 2. From locked it sets 2, from level 1 it raises
        // to 2, and from level 3 it keeps 3, since it never lowers a level.
        host.run("op", "quest complete first_steps");
        assertEquals(2, toughness());
        host.run("/fendato level Dev fendato:toughness 1", "quest complete first_steps");
        assertEquals(2, toughness());
        host.run("/fendato level Dev fendato:toughness 3", "quest complete first_steps");
        assertEquals(3, toughness());
    }

    @Test
    void rewardSurvivesSaveLoadAndNetSync() {
        var access = host.server().registryAccess();
        CompoundTag saved = new CompoundTag();
        // The reward is written with id 7, dash and level 3, read into a reward created with a
        // different id, then sent through a buffer into a third reward. Writing that third reward
        // out must still give all three original values.
        new SkillUnlockReward(7, null, ResourceLocation.parse("fendato:dash"), 3).writeData(saved, access);
        Reward loaded = FTBQuestsCompat.SKILL_UNLOCK_REWARD.createReward(1, null);
        loaded.readData(saved, access);
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), access);
        loaded.writeNetData(buf);
        Reward synced = FTBQuestsCompat.SKILL_UNLOCK_REWARD.createReward(2, null);
        synced.readNetData(buf);
        CompoundTag out = new CompoundTag();
        synced.writeData(out, access);
        // The id is written as a 16-digit zero-padded hex string, so 7 becomes 0000000000000007,
        // and the readers' own ids 1 and 2 do not replace it.
        assertEquals("{id:\"0000000000000007\",level:3,skill_id:\"fendato:dash\"}", out.toString());
        assertTrue(host.run("quest show first_steps")
                .contains("Unlock skill fendato:toughness (level 2) | icon minecraft:item/knowledge_book | button 2"));
    }

    @Test
    void pickingFromRightClickMenuSetsSkillId() {
        // The editor menu lists skills with numbers. The test finds dash's number in that list and
        // picks it, which must store dash as skill_id.
        Matcher m = Pattern.compile("(\\d+)\\. fendato:dash").matcher(host.run("quest edit first_steps 1 0"));
        assertTrue(m.find());
        assertTrue(host.run("quest edit first_steps 1 " + m.group(1)).contains("skill_id:\"fendato:dash\""));
    }
}
