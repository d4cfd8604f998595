package cn.fendato.compat.epicfight;

import static org.junit.jupiter.api.Assertions.*;

import cn.fendato.TestGame;
import cn.fendato.compat.ExternalSkillMapping;
import cn.fendato.network.ServerboundSkillToggle;
import cn.fendato.registry.ModAttachments;
import host.GameHost;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** Started with --without epicfight: the mapping from the KubeJS script is there, but nothing calls Epic Fight. */
class EpicFightAbsentTest {
    @Test
    void toggleWorksWithNoEpicFightCall() {
        GameHost host = TestGame.boot("epicfight");
        host.run("op", "/fendato unlock Dev fendato:dash", "/fendato unlock Dev fendato:evasion");
        ResourceLocation evasion = ResourceLocation.parse("fendato:evasion");
        assertTrue(ExternalSkillMapping.hasReverseMapping(evasion));
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            PacketDistributor.sendToServer(new ServerboundSkillToggle(evasion, true));
            assertTrue(host.player().getData(ModAttachments.PLAYER_SKILL_DATA).isActive(evasion));
            PacketDistributor.sendToServer(new ServerboundSkillToggle(evasion, false));
        } finally {
            System.setOut(out);
        }
        assertFalse(host.player().getData(ModAttachments.PLAYER_SKILL_DATA).isActive(evasion));
        assertFalse(printed.toString().contains("EpicFight") || printed.toString().contains("Epic Fight"), printed.toString());
    }
}
