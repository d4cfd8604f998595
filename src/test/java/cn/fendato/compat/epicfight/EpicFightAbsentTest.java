/*
 * Checks that a toggle still works when Epic Fight is left out of the boot. Evasion stays mapped
 * to epicfight:roll by the KubeJS script, yet toggling it changes only FendaTo data. Output during
 * the toggles is captured and must not name Epic Fight, so no bridge code ran.
 */
package cn.fendato.compat.epicfight;

import static org.junit.jupiter.api.Assertions.*;

import cn.fendato.TestGame;
import cn.fendato.compat.ExternalSkillMapping;
import cn.fendato.network.ServerboundSkillToggle;
import cn.fendato.registry.ModAttachments;
import host.GameHost;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** Started with --without epicfight: the KubeJS script still maps evasion, but nothing calls Epic Fight. */
class EpicFightAbsentTest {
    @Test
    void toggleWorksWithNoEpicFightCall() {
        GameHost host = TestGame.boot("epicfight");
        host.run("op", "/fendato unlock Dev fendato:dash", "/fendato unlock Dev fendato:evasion");
        ResourceLocation evasion = ResourceLocation.parse("fendato:evasion");
        // The reverse mapping exists, so with Epic Fight present this toggle would reach it.
        assertTrue(ExternalSkillMapping.hasReverseMapping(evasion));
        // An array lets the lambda record both states, since locals captured by a lambda must be
        // effectively final.
        boolean[] active = new boolean[2];
        String out = host.capture(() -> {
            PacketDistributor.sendToServer(new ServerboundSkillToggle(evasion, true));
            active[0] = host.player().getData(ModAttachments.PLAYER_SKILL_DATA).isActive(evasion);
            PacketDistributor.sendToServer(new ServerboundSkillToggle(evasion, false));
            active[1] = host.player().getData(ModAttachments.PLAYER_SKILL_DATA).isActive(evasion);
        });
        assertArrayEquals(new boolean[] {true, false}, active);
        assertFalse(out.contains("EpicFight") || out.contains("Epic Fight"), out);
    }
}
