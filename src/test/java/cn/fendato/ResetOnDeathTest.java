/*
 * Checks the resetOnDeath = true setting in the server config. With it on, dying clears every
 * unlock on the server, and the cleared state reaches the client cache, where toughness then reads
 * level 0.
 */
package cn.fendato;

import cn.fendato.registry.ModAttachments;

import host.GameHost;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ResetOnDeathTest {
    @Test
    void deathResetsSkillsWhenConfigured() {
        // This test boots its own host because the config file must exist before the server
        // starts.
        GameHost host = TestGame.boot(game -> TestGame.write(game.resolve("world/serverconfig/fendato-server.toml"), "resetOnDeath = true\n"),
                "kubejs", "ftbquests", "epicfight");
        host.run("op", "/fendato unlock Dev fendato:toughness 2", "die");
        assertTrue(host.player().getData(ModAttachments.PLAYER_SKILL_DATA).getUnlockedSkills().isEmpty());
        assertEquals(0, cn.fendato.client.ClientSkillCache.getSkillData().getLevel(net.minecraft.resources.ResourceLocation.parse("fendato:toughness")));
    }
}
