/*
 * Exercises skill toggling, passive and active effects, and login defaults under a server config
 * written before boot. Toggles and uses are sent from the client as packets. Results are read both
 * from the server attachment and from ClientSkillCache. The login unlocks are snapshotted right
 * after boot, because each test's reset wipes them.
 */
package cn.fendato;

import cn.fendato.client.ClientSkillCache;
import cn.fendato.data.PlayerSkillData;
import cn.fendato.network.ServerboundActiveSkillUse;
import cn.fendato.network.ServerboundSkillToggle;
import cn.fendato.registry.ModAttachments;

import host.GameHost;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Toggling, passive and active effects and default unlocks, with maxActiveSkills = 2 and half cooldowns. */
class SkillEffectsTest {
    static final ResourceLocation DASH = ResourceLocation.parse("fendato:dash");
    static final ResourceLocation EVASION = ResourceLocation.parse("fendato:evasion");
    static final ResourceLocation BATTLE_CRY = ResourceLocation.parse("fendato:battle_cry");
    static GameHost host;
    /**
     * Captured once in boot(), before any reset, so the default-unlock test sees only what login
     * granted.
     */
    static Set<ResourceLocation> unlockedAtLogin;

    @BeforeAll
    static void boot() {
        host = TestGame.boot(game -> TestGame.write(game.resolve("world/serverconfig/fendato-server.toml"),
                "maxActiveSkills = 2\nglobalCooldownMultiplier = 0.5\ndefaultUnlockedSkills = [\"fendato:toughness\"]\n"),
                "kubejs", "ftbquests", "epicfight");
        // Set.copyOf freezes the contents, so later syncs into the cache cannot change the
        // snapshot.
        unlockedAtLogin = Set.copyOf(ClientSkillCache.getSkillData().getUnlockedSkills());
    }

    @BeforeEach
    void reset() {
        // op comes first so that reset and the unlock commands work again after
        // equipAndUseEffectsWithScaledCooldown deops Dev.
        host.run("op", "/fendato reset Dev");
    }

    static PlayerSkillData data() {
        return host.player().getData(ModAttachments.PLAYER_SKILL_DATA);
    }

    /**
     * Sends the toggle the way the client would; whether it is accepted is decided by the server.
     */
    static void toggle(ResourceLocation id, boolean on) {
        PacketDistributor.sendToServer(new ServerboundSkillToggle(id, on));
    }

    @Test
    void defaultSkillsAreUnlockedAtLogin() {
        assertEquals(Set.of(ResourceLocation.parse("fendato:toughness")), unlockedAtLogin);
    }

    @Test
    void toggleNeedsUnlockAndPrerequisitesAndKeepsTheCap() {
        // Swiftness stays locked, and evasion lacks its prerequisite dash, so both toggles are
        // refused.
        host.run("/fendato unlock Dev fendato:evasion");
        toggle(ResourceLocation.parse("fendato:swiftness"), true);
        toggle(EVASION, true);
        assertEquals(Set.of(), data().getActiveSkills(), "locked, then prerequisite fendato:dash missing");

        host.run("/fendato unlock Dev fendato:dash", "/fendato unlock Dev fendato:battle_cry");
        toggle(BATTLE_CRY, true);
        // With the cap at 2, battle_cry and dash fill both slots, and the evasion toggle is
        // refused rather than displacing one. Turning battle_cry off frees a slot, so evasion can
        // then be switched on.
        toggle(DASH, true);
        toggle(EVASION, true);
        assertEquals(Set.of(BATTLE_CRY, DASH), data().getActiveSkills(), "cap of 2");
        toggle(BATTLE_CRY, false);
        toggle(EVASION, true);
        assertEquals(Set.of(DASH, EVASION), ClientSkillCache.getSkillData().getActiveSkills());
    }

    @Test
    void passiveEffectsApplyOnTickAndGoOnToggleOff() {
        host.run("/fendato unlock Dev fendato:toughness 2", "/fendato unlock Dev fendato:swiftness");
        toggle(ResourceLocation.parse("fendato:toughness"), true);
        toggle(ResourceLocation.parse("fendato:swiftness"), true);
        // Passive effects are applied on a tick, not at toggle time. Toughness at level 2 raises
        // max health from the base 20 to 26, and swiftness gives an infinite Speed I.
        String out = host.run("tick", "player");
        assertTrue(out.contains("minecraft:generic.max_health = 26.0"), out);
        assertTrue(out.contains("effect minecraft:speed amplifier 0 (infinite)"), out);

        toggle(ResourceLocation.parse("fendato:toughness"), false);
        toggle(ResourceLocation.parse("fendato:swiftness"), false);
        // After toggling off, the next tick removes both the health modifier and the speed effect.
        out = host.run("tick", "player");
        assertTrue(out.contains("minecraft:generic.max_health = 20.0") && !out.contains("minecraft:speed"), out);
    }

    @Test
    void equipAndUseEffectsWithScaledCooldown() {
        host.run("/fendato unlock Dev fendato:battle_cry", "/fendato unlock Dev fendato:dash", "deop");
        String out = host.capture(() -> {
            toggle(BATTLE_CRY, true);
            toggle(DASH, true);
            // The second use falls inside the fresh cooldown and is refused, so "Dash!" appears
            // once. Battle_cry's message fires when it is toggled on.
            PacketDistributor.sendToServer(new ServerboundActiveSkillUse(DASH));
            PacketDistributor.sendToServer(new ServerboundActiveSkillUse(DASH));
        });
        assertTrue(out.contains("[Dev] For glory, Dev!"), out);
        assertEquals(1, out.split("\\[Dev] Dash!", -1).length - 1, out);
        // Dash's 100-tick cooldown, halved by the 0.5 multiplier, gives 50 on both server and
        // client.
        assertEquals(50, data().getCooldown(DASH));
        assertEquals(50, ClientSkillCache.getCooldowns().get(DASH));

        // 49 ticks leave 1 tick. The 50th tick removes the entry rather than keeping a 0, on both
        // sides.
        host.run("tick 49");
        assertEquals(1, data().getCooldown(DASH));
        host.run("tick");
        assertFalse(data().getCooldowns().containsKey(DASH));
        assertFalse(ClientSkillCache.getCooldowns().containsKey(DASH));
    }
}
