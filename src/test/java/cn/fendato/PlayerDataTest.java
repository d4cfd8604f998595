/*
 * Checks that a player's skill attachment survives relog and death under the default server
 * config. Also checks that the public FendaToAPI reads and unlocks that same data.
 */
package cn.fendato;

import cn.fendato.api.FendaToAPI;
import cn.fendato.registry.ModAttachments;

import host.GameHost;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlayerDataTest {
    static final ResourceLocation TOUGHNESS = ResourceLocation.parse("fendato:toughness");
    static GameHost host;

    @BeforeAll
    static void boot() {
        // No files are written before boot, so the default server config applies, and there death
        // keeps skills; ResetOnDeathTest covers the opposite setting.
        host = TestGame.boot("kubejs", "ftbquests", "epicfight");
    }

    @Test
    void skillsSurviveRelogAndDeath() {
        // op must precede the unlocks. relog recreates the player, so the level read afterwards
        // has to have outlived that.
        host.run("op", "/fendato unlock Dev fendato:toughness", "/fendato level Dev fendato:toughness 2", "relog");
        assertEquals(2, host.player().getData(ModAttachments.PLAYER_SKILL_DATA).getLevel(TOUGHNESS));
        host.run("die");
        assertEquals(2, host.player().getData(ModAttachments.PLAYER_SKILL_DATA).getLevel(TOUGHNESS));
        // The list command shows the same kept level after death.
        assertTrue(host.run("/fendato list").contains("fendato:toughness (Lv.2)"));
    }

    @Test
    void apiReadsAndUnlocksOnce() {
        ResourceLocation dash = ResourceLocation.parse("fendato:dash");
        // unlockSkill returns true only when it newly unlocks. The second call, with level 1,
        // returns false and leaves level 3 in place.
        assertTrue(FendaToAPI.unlockSkill(host.player(), dash, 3));
        assertFalse(FendaToAPI.unlockSkill(host.player(), dash, 1));
        assertTrue(FendaToAPI.isSkillUnlocked(host.player(), dash));
        assertEquals(3, FendaToAPI.getSkillLevel(host.player(), dash));
        // Unlocking through the API does not activate the skill.
        assertFalse(FendaToAPI.isSkillActive(host.player(), dash));
    }
}
