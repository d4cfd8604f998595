/*
 * Drives the skill screen through simulated key presses and clicks at screen coordinates. It
 * checks both the server attachment and the screen's private category selection. Boot writes a
 * client config with unlock toasts off. Each test first closes any open screen and resets Dev, so
 * the panel always reopens on Combat with nothing unlocked.
 */
package cn.fendato.client;

import cn.fendato.TestGame;
import cn.fendato.data.PlayerSkillData;
import cn.fendato.registry.ModAttachments;

import host.ClientHost;
import host.GameHost;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The panel opens on Combat: its sidebar tabs are Combat (y 16-44, fold arrow at x 28) and Swordsmanship (y 44-72);
 *  the first skill of the selected category (toughness, dash) sits at the canvas centre (288, 135), the next 120 to its right. */
class SkillPanelTest {
    static final ResourceLocation TOUGHNESS = ResourceLocation.parse("fendato:toughness");
    static GameHost host;

    @BeforeAll
    static void boot() {
        // toasts are off here (UnlockToastTest has them on)
        host = TestGame.boot(game -> TestGame.write(game.resolve("config/fendato-client.toml"), "showUnlockToasts = false\n"),
                "kubejs", "ftbquests", "epicfight");
        // op is given once here, and no test in this class takes it away.
        host.run("op");
    }

    @BeforeEach
    void fresh() {
        // esc closes a screen left open by the previous test, so every test opens the panel from
        // scratch.
        host.run("esc", "/fendato reset Dev");
    }

    static PlayerSkillData data() {
        return host.player().getData(ModAttachments.PLAYER_SKILL_DATA);
    }

    /**
     * selectedCategoryId is private in SkillScreen, so it is read by reflection from whatever
     * screen is currently open. If the current screen is not a SkillScreen, Field.get throws.
     */
    static Object selectedCategory() throws ReflectiveOperationException {
        var field = SkillScreen.class.getDeclaredField("selectedCategoryId");
        field.setAccessible(true);
        return field.get(Minecraft.getInstance().screen);
    }

    static int count(String text, String part) {
        // Pattern.quote makes part match literally, and limit -1 keeps trailing empty pieces. For
        // "a Dash! b Dash!" the split gives three pieces, so the count is 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void keyKOpensThePanel() {
        host.run("key K");
        assertInstanceOf(SkillScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void clickTogglesOnlyUnlockedNodes() {
        // Toughness is the first Combat skill and sits at the canvas centre, so one click there
        // toggles it on and a second click toggles it off.
        host.run("/fendato unlock Dev fendato:toughness", "key K", "click 288 135");
        assertTrue(data().isActive(TOUGHNESS));
        host.run("click 288 135");
        assertFalse(data().isActive(TOUGHNESS));
        // The node 120 to the right is locked swiftness. No sound is played, showing the click did
        // nothing.
        assertFalse(host.run("click 408 135").contains("[Sound]")); // swiftness is locked
        assertTrue(data().getActiveSkills().isEmpty());
    }

    @Test
    void skillKeyUsesTheActiveSkillOncePerPress() {
        // "click 60 56" switches to Swordsmanship, so the centre node is dash. Dash is activated
        // there before the screen is closed.
        host.run("/fendato unlock Dev fendato:dash", "key K", "click 60 56", "click 288 135", "esc");
        // 82 is the GLFW key code for R, the same key that "key R" presses below.
        ClientHost.setKey(82, true);
        // Holding R for 5 ticks uses the skill once, so only the press itself triggers a use, not
        // each tick it stays held.
        String held = host.run("tick 5");
        ClientHost.setKey(82, false);
        assertEquals(1, count(held, "Dash!"));
        // After 100 ticks dash's cooldown has ended, so a fresh press uses it again.
        assertEquals(1, count(host.run("tick 100", "key R"), "Dash!"));
    }

    @Test
    void keyBeforeDefinitionsShowsLoadingOnce() {
        // Empty definitions make the cache look unloaded. The warning shows only on the first
        // press. The final /fendato panel resyncs the definitions for later tests.
        ClientSkillCache.updateDefinitions(List.of(), List.of()); // as an empty sync would
        assertTrue(host.run("key R").contains("[Action bar] Skills are still loading, please wait..."));
        assertFalse(host.run("key R").contains("loading"));
        host.run("/fendato panel");
    }

    @Test
    void sidebarSelectsSubcategoryAndArrowFoldsIt() throws ReflectiveOperationException {
        host.run("key K", "click 60 56");
        assertEquals(ResourceLocation.parse("fendato:swordsmanship"), selectedCategory());
        // Selecting Combat and then clicking its arrow folds Swordsmanship away, so clicking where
        // that tab was leaves Combat selected.
        host.run("click 60 22", "click 30 22", "click 60 56"); // Combat, its arrow, then where Swordsmanship was
        assertEquals(ResourceLocation.parse("fendato:combat"), selectedCategory());
    }

    @Test
    void collapsedSidebarTabsAreHitWhereTheyAreDrawn() throws ReflectiveOperationException {
        // With the sidebar collapsed, tabs are still 28 high, so y 45 lands in the second tab,
        // Swordsmanship.
        host.run("key K", "click 5 5", "click 16 45"); // collapsed tabs are 28 high: Swordsmanship from y 44
        assertEquals(ResourceLocation.parse("fendato:swordsmanship"), selectedCategory());
    }

    @Test
    void noUnlockToastWhenTurnedOff() {
        // No toast is shown because boot() turned them off in the client config.
        assertFalse(host.run("/fendato unlock Dev fendato:toughness").contains("[Toast]"));
    }
}
