/*
 * Checks the Epic Fight bridge with all mods loaded and skill gating logged. Casting
 * epicfight:roll is blocked until its mapped FendaTo skill, evasion, is active, while unmapped
 * skills cast freely. Toggling evasion equips or removes roll in the player's Epic Fight skill
 * containers. The host boots and unlocks dash and evasion in static initialisers, so those unlocks
 * hold for every test, and each test that turns evasion on turns it off again.
 */
package cn.fendato.compat.epicfight;

import static org.junit.jupiter.api.Assertions.*;

import cn.fendato.TestGame;
import cn.fendato.network.ServerboundSkillToggle;
import host.GameHost;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import yesman.epicfight.registry.entries.EpicFightSkills;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** Default boot: the KubeJS startup script maps epicfight:roll to fendato:evasion; gating is logged. */
class EpicFightCompatTest {
    /**
     * logSkillGating produces the second, FendaTo-side log line checked when a cast is blocked.
     */
    static final GameHost host = TestGame.boot(dir -> TestGame.write(dir.resolve("world/serverconfig/fendato-server.toml"), "logSkillGating = true\n"));

    static {
        // Dash is unlocked because evasion requires it before evasion can be toggled on.
        host.run("op", "/fendato unlock Dev fendato:dash", "/fendato unlock Dev fendato:evasion");
    }

    static void toggle(boolean on) {
        PacketDistributor.sendToServer(new ServerboundSkillToggle(ResourceLocation.parse("fendato:evasion"), on));
    }

    static Skill skill(String id) {
        // Looks the skill up by id in Epic Fight's skill registry on the server.
        return host.server().registryAccess().registryOrThrow(EpicFightSkills.REGISTRY.getRegistryKey()).get(ResourceLocation.parse(id));
    }

    @Test
    void mappedCastIsBlockedAndLoggedUntilItsSkillIsActive() {
        // Roll maps to evasion, which is unlocked but not active, so the cast is refused.
        String blocked = host.run("cast epicfight:roll");
        assertTrue(blocked.contains("epicfight:roll blocked for Dev"), blocked);
        assertTrue(blocked.contains("FendaTo blocked EpicFight skill 'epicfight:roll' (FendaTo: 'fendato:evasion') for Dev"), blocked);
        toggle(true);
        String cast = host.run("cast epicfight:roll");
        // Turned off right after the cast so other tests start with evasion inactive.
        toggle(false);
        assertTrue(cast.contains("Dev cast epicfight:roll"), cast);
    }

    @Test
    void unmanagedCastIsNeverBlocked() {
        String out = host.run("cast epicfight:guard");
        assertTrue(out.contains("Dev cast epicfight:guard"), out);
    }

    @Test
    void toggleEquipsIntoAFullCategoryAndUnequips() {
        var skills = EpicFightCapabilities.getEntityPatch(host.player(), ServerPlayerPatch.class).getPlayerSkills();
        Skill roll = skill("epicfight:roll"), step = skill("epicfight:step");
        // Putting step into the first empty container of roll's category fills it before the
        // toggle.
        skills.getFirstEmptyContainer(roll.getCategory()).setSkill(step, true);
        toggle(true);
        // Roll took over step's container: step is no longer equipped, and roll counts as learned.
        SkillContainer container = skills.getSkillContainer(roll);
        assertEquals(roll.getCategory(), container.getCategory());
        assertNull(skills.getSkillContainer(step));
        assertTrue(skills.hasLearned(roll));
        toggle(false);
        // Toggling off empties that container and unlearns roll.
        assertFalse(container.hasSkill());
        assertFalse(skills.hasLearned(roll));
    }
}
