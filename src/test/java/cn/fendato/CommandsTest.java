/*
 * Drives the /fendato admin commands through one booted game host and checks two things: the chat
 * output and the skill data that results, both on the server attachment and in ClientSkillCache.
 * Before boot, a datapack skill blink is written: an active skill with a 40-tick cooldown that
 * runs a command on use. The pack then holds six skills in total. Each test starts with Dev
 * holding op rights and all skills reset, so tests do not depend on each other's order. host.run
 * takes several console lines and returns their combined output for the assertions.
 */
package cn.fendato;

import cn.fendato.client.ClientSkillCache;
import cn.fendato.data.PlayerSkillData;
import cn.fendato.network.ServerboundActiveSkillUse;
import cn.fendato.network.ServerboundSkillToggle;
import cn.fendato.registry.ModAttachments;

import host.GameHost;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CommandsTest {
    static final ResourceLocation TOUGHNESS = ResourceLocation.parse("fendato:toughness");
    static final ResourceLocation SWIFTNESS = ResourceLocation.parse("fendato:swiftness");
    /**
     * Booted once in boot() and shared by every test in the class.
     */
    static GameHost host;

    @BeforeAll
    static void boot() {
        // The blink definition goes into the world's example datapack before the server starts.
        // Its cooldown_ticks of 40 is exactly what resetcdClearsEveryCooldown expects, because
        // this boot writes no server config that could scale it.
        host = TestGame.boot(game -> TestGame.write(game.resolve("world/datapacks/fendato_example/data/fendato/fendato/skills/blink.json"),
                "{\"type\": \"active\", \"category\": \"fendato:swordsmanship\", \"icon\": \"minecraft:feather\", \"cooldown_ticks\": 40, \"x\": 0, \"y\": 100,"
                        + " \"effects\": [{\"type\": \"fendato:command_execution\", \"trigger\": \"on_use\", \"commands\": [\"say Blink!\"]}]}"),
                "kubejs", "ftbquests", "epicfight");
    }

    @BeforeEach
    void reset() {
        // op comes first because badArgumentsAndPermissionsAreRefused deops Dev, and later tests
        // need the permission back. The reset then clears unlocks and levels left by earlier
        // tests.
        host.run("op", "/fendato reset Dev");
    }

    /**
     * Reads the server-side attachment, as opposed to ClientSkillCache, which holds what was
     * synced to the client.
     */
    static PlayerSkillData data() {
        return host.player().getData(ModAttachments.PLAYER_SKILL_DATA);
    }

    @Test
    void unlockLevelLockListAndReset() {
        // @s resolves to the command source, Dev, and an omitted level defaults to 1, as the
        // second message shows.
        String out = host.run("/fendato unlock Dev fendato:toughness 2", "/fendato unlock @s fendato:swiftness", "/fendato list");
        assertTrue(out.contains("Unlocked skill fendato:toughness for Dev at level 2"), out);
        assertTrue(out.contains("Unlocked skill fendato:swiftness for Dev at level 1"), out);
        assertTrue(out.contains("Unlocked (2): ") && out.contains("fendato:toughness (Lv.2)"), out);

        // Setting a level on swiftness after locking it is refused as not unlocked, so lock
        // removes the unlock itself rather than only deactivating it.
        out = host.run("/fendato level Dev fendato:toughness 3", "/fendato lock Dev fendato:swiftness", "/fendato level Dev fendato:swiftness 2");
        assertTrue(out.contains("Set skill fendato:toughness level to 3 for Dev"), out);
        assertTrue(out.contains("Locked skill fendato:swiftness for Dev"), out);
        assertTrue(out.contains("Player has not unlocked skill: fendato:swiftness"), out);
        // The cache checks prove that each command also synced its change to the client.
        assertEquals(3, ClientSkillCache.getSkillData().getLevel(TOUGHNESS));
        assertFalse(ClientSkillCache.getSkillData().isUnlocked(SWIFTNESS));

        out = host.run("/fendato reset Dev", "/fendato list Dev");
        assertTrue(out.contains("Reset all skills for Dev") && out.contains("Unlocked (0)"), out);
        assertTrue(ClientSkillCache.getSkillData().getUnlockedSkills().isEmpty());
    }

    @Test
    void badArgumentsAndPermissionsAreRefused() {
        // Each failure is reported without stopping the rest of the batch. The four cases are an
        // unknown skill id, a level below the minimum of 1, an unknown player name, and an id that
        // ResourceLocation rejects because it has uppercase letters.
        String out = host.run("/fendato unlock Dev fendato:nope", "/fendato unlock Dev fendato:toughness 0",
                "/fendato unlock Nobody fendato:toughness", "/fendato unlock Dev Bad:Id");
        assertTrue(out.contains("Unknown skill: fendato:nope"), out);
        assertTrue(out.contains("Integer must not be less than 1, found 0"), out);
        assertTrue(out.contains("No player was found"), out);
        assertTrue(out.contains("Invalid ID"), out);

        // After deop, unlock and resetcd are hidden from Dev, so exactly two "Unknown or
        // incomplete command" replies appear, while list stays available to non-ops.
        out = host.run("deop", "/fendato unlock Dev fendato:toughness", "/fendato resetcd Dev", "/fendato list");
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one equals the
        // number of occurrences, even when the last one ends the text.
        assertEquals(2, out.split("Unknown or incomplete command", -1).length - 1, out);
        assertTrue(out.contains("=== Skills for Dev ==="), out);
        // The refused unlock changed nothing on the server.
        assertTrue(data().getUnlockedSkills().isEmpty());
    }

    @Test
    void unlockAllPanelReloadAndSuggestions() {
        // The second unlockall finds nothing left and reports 0. The reload subcommand only points
        // the user to vanilla /reload.
        String out = host.run("/fendato unlockall Dev", "/fendato unlockall Dev", "/fendato panel", "/fendato reload");
        assertTrue(out.contains("Unlocked 6 skills for Dev") && out.contains("Unlocked 0 skills for Dev"), out);
        assertTrue(out.contains("Skill panel data synced.") && out.contains("Use /reload to reload skill definitions from datapacks."), out);
        // The same six definitions that unlockall counted have reached the client.
        assertEquals(6, ClientSkillCache.getSkillDefs().size());

        // Tab completion of the skill argument offers both the bundled ids and the datapack's
        // blink for the prefix f.
        out = host.run("suggest /fendato unlock Dev f");
        assertTrue(out.contains("fendato:dash") && out.contains("fendato:blink"), out);
        assertTrue(host.run("suggest /fendato re").contains("resetcd"));
    }

    @Test
    void resetcdClearsEveryCooldown() {
        // A skill must be toggled on before use, so each one is switched on and then used once,
        // which starts its cooldown.
        host.run("/fendato unlock Dev fendato:dash", "/fendato unlock Dev fendato:blink");
        for (String id : new String[]{"fendato:dash", "fendato:blink"}) {
            PacketDistributor.sendToServer(new ServerboundSkillToggle(ResourceLocation.parse(id), true));
            PacketDistributor.sendToServer(new ServerboundActiveSkillUse(ResourceLocation.parse(id)));
        }
        // Two cooldowns exist on the server, and the same two have been synced to the client.
        assertEquals(2, data().getCooldowns().size());
        assertEquals(2, ClientSkillCache.getCooldowns().size());

        // resetcd reports how many entries it removed, here both, and the cleared map reaches the
        // client as well.
        String out = host.run("/fendato resetcd Dev");
        assertTrue(out.contains("Reset 2 cooldowns for Dev"), out);
        assertTrue(data().getCooldowns().isEmpty());
        assertTrue(ClientSkillCache.getCooldowns().isEmpty());
        // Using both again right after the reset shows nothing blocks them. Dash restarts at its
        // 100 ticks and blink at the 40 from its JSON.
        PacketDistributor.sendToServer(new ServerboundActiveSkillUse(ResourceLocation.parse("fendato:dash")));
        PacketDistributor.sendToServer(new ServerboundActiveSkillUse(ResourceLocation.parse("fendato:blink")));
        assertEquals(100, data().getCooldown(ResourceLocation.parse("fendato:dash")));
        assertEquals(40, data().getCooldown(ResourceLocation.parse("fendato:blink")));
    }
}
