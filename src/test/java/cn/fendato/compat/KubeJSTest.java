/*
 * Checks the KubeJS integration: script-defined skills and categories, the epicfight:roll mapping,
 * a login script, and the FendaToJS player wrapper. Boot also adds a broken startup script. Its
 * error is caught by redirecting System.out during boot and kept in bootLog for the test that
 * checks it. No mods are left out of the boot, so KubeJS and its scripts load.
 */
package cn.fendato.compat;

import static org.junit.jupiter.api.Assertions.*;

import cn.fendato.TestGame;
import cn.fendato.client.ClientSkillCache;
import cn.fendato.compat.kubejs.FendaToJS;
import cn.fendato.compat.kubejs.FendaToPlayerJS;
import cn.fendato.data.PlayerSkillData;
import cn.fendato.data.SkillDataManager;
import cn.fendato.registry.ModAttachments;
import host.GameHost;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** KubeJS scripts of example/kubejs (plus a broken one) through the FendaTo binding and events. */
class KubeJSTest {
    static final ResourceLocation FIREBALL = ResourceLocation.parse("fendato:fireball");
    static final ResourceLocation MAGIC = ResourceLocation.parse("fendato:magic");
    static GameHost host;
    static String bootLog;

    @BeforeAll
    static void boot() {
        // System.out is replaced only around boot and restored in finally, so even a failing boot
        // leaves console output working.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            // The broken script gives its skill a position but no icon, so register() throws
            // during startup.
            host = TestGame.boot(dir -> TestGame.write(dir.resolve("kubejs/startup_scripts/broken.js"),
                    "FendaToEvents.startup(e => FendaTo.createSkill('test:no_icon').position(0, 0).register())"));
        } finally {
            System.setOut(out);
        }
        bootLog = log.toString();
    }

    @Test
    void scriptSkillAndCategoryExistAfterStartAndReloadAndReachTheClient() {
        var skill = SkillDataManager.getInstance().getSkill(FIREBALL);
        assertEquals(MAGIC, skill.getCategoryId());
        assertEquals(List.of(ResourceLocation.parse("fendato:toughness")), skill.getPrerequisites());
        assertEquals(1, skill.getEffects().size());
        assertEquals("Magic", SkillDataManager.getInstance().getCategory(MAGIC).name());
        // The script's mapping lets the external id epicfight:roll resolve to the FendaTo skill
        // evasion.
        assertEquals(ResourceLocation.parse("fendato:evasion"), ExternalSkillMapping.resolve(ResourceLocation.parse("epicfight:roll")));
        // The definitions synced to the client carry the script's name and category.
        assertEquals("Fireball", ClientSkillCache.getSkillDefs().get(FIREBALL).name());
        assertEquals(MAGIC, ClientSkillCache.getSkillDefs().get(FIREBALL).categoryId());
        assertEquals("Magic", ClientSkillCache.getCategoryDefs().get(MAGIC).name());

        // /reload must keep the script skills and categories alongside the datapack ones, rather
        // than dropping either set.
        host.run("op", "/reload");
        assertNotNull(SkillDataManager.getInstance().getSkill(FIREBALL));
        assertNotNull(SkillDataManager.getInstance().getCategory(MAGIC));
        assertNotNull(SkillDataManager.getInstance().getSkill(ResourceLocation.parse("fendato:toughness")));
    }

    @Test
    void loginScriptUnlocksThroughThePlayerWrapper() {
        assertTrue(data().isUnlocked(FIREBALL));
        // On relog the login script reads the skill back, reporting its name, effect count and
        // prerequisite.
        assertTrue(host.run("relog").contains("Dev knows Fireball (1 effect, needs fendato:toughness)"));
    }

    @Test
    void playerWrapperChangesDataAndSyncsIt() {
        FendaToPlayerJS js = new FendaToJS().of(host.player());
        js.lock("fendato:fireball");
        // Locking keeps the stored level. setLevel and setActive on a locked skill are then
        // ignored, so the level stays as kept and the skill stays inactive, on both server and
        // client.
        int kept = data().getLevel(FIREBALL); // a locked skill keeps its level for a later unlock
        js.setLevel("fendato:fireball", 3);
        js.setActive("fendato:fireball", true);
        for (PlayerSkillData d : List.of(data(), ClientSkillCache.getSkillData())) {
            assertFalse(d.isUnlocked(FIREBALL));
            assertEquals(kept, d.getLevel(FIREBALL));
            assertFalse(d.isActive(FIREBALL));
        }
        // Unlocking at level 2 sets that level, after which setLevel and setActive take effect and
        // are synced.
        js.unlock("fendato:fireball", 2);
        assertEquals(2, ClientSkillCache.getSkillData().getLevel(FIREBALL));
        js.setLevel("fendato:fireball", 3);
        js.setActive("fendato:fireball", true);
        for (PlayerSkillData d : List.of(data(), ClientSkillCache.getSkillData())) {
            assertTrue(d.isUnlocked(FIREBALL));
            assertEquals(3, d.getLevel(FIREBALL));
            assertTrue(d.isActive(FIREBALL));
        }
    }

    @Test
    void registerNeedsIconAndPosition() {
        // The error names the script and the event, and the skill without an icon is never
        // registered.
        assertTrue(bootLog.contains("[KubeJS] Error in broken.js (FendaToEvents.startup): java.lang.IllegalStateException: Skill icon is required for: test:no_icon"), bootLog);
        var noPosition = new FendaToJS().createSkill("test:no_position").icon("minecraft:book");
        // A skill with an icon but no position fails at register(), which here throws straight to
        // the caller with its own message.
        assertEquals("Skill position (x, y) is required for: test:no_position", assertThrows(IllegalStateException.class, noPosition::register).getMessage());
        assertNull(SkillDataManager.getInstance().getSkill(ResourceLocation.parse("test:no_icon")));
    }

    static PlayerSkillData data() {
        return host.player().getData(ModAttachments.PLAYER_SKILL_DATA);
    }
}
