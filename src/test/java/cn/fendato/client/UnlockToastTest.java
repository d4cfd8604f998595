package cn.fendato.client;

import cn.fendato.TestGame;
import cn.fendato.data.PlayerSkillData;

import host.GameHost;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Toasts on (the default); SkillPanelTest turns them off. */
class UnlockToastTest {
    @Test
    void newUnlocksShowOneToastEach() {
        // Has its own boot with the default client config, so toasts are on.
        GameHost host = TestGame.boot("kubejs", "ftbquests", "epicfight");
        String out = host.run("op", "/fendato unlock Dev fendato:toughness");
        // Expects exactly one toast, named by the skill definition.
        assertEquals(List.of("[Toast] Skill Unlocked!: Toughness"), out.lines().filter(l -> l.startsWith("[Toast]")).toList());
        // Unlocking a skill that is already unlocked shows no toast.
        assertFalse(host.run("/fendato unlock Dev fendato:toughness").contains("[Toast]"));
        // the first data after joining is the player's existing state, whatever the client held before
        ClientSkillCache.updateFromServer(new PlayerSkillData());
        assertFalse(host.run("relog").contains("[Toast]"));
        // a skill without a synced definition is named by its id
        ClientSkillCache.updateDefinitions(List.of(), List.of());
        assertTrue(host.run("/fendato unlock Dev fendato:dash").contains("[Toast] Skill Unlocked!: fendato:dash"));
    }
}
