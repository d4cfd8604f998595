// Stand-in for Epic Fight's mod class: only the skill cast that the host's `cast <id>` console line plays.
package yesman.epicfight;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.api.event.EpicFightEventHooks;
import yesman.epicfight.api.event.types.player.SkillCastEvent;
import yesman.epicfight.registry.entries.EpicFightSkills;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public final class EpicFightMod {
    private EpicFightMod() {}

    /** The player casts the skill: CAST_SKILL hooks run on its container (a free-standing one if it is not equipped), then it is cast or blocked. */
    public static void cast(ServerPlayer player, String skillId) {
        ResourceLocation id = ResourceLocation.tryParse(skillId);
        Skill skill = id == null ? null : player.getServer().registryAccess().registryOrThrow(EpicFightSkills.REGISTRY.getRegistryKey()).get(id);
        if (skill == null) {
            System.out.println("[Epic Fight] Unknown skill: " + skillId);
            return;
        }
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        SkillContainer container = patch.getPlayerSkills().getSkillContainer(skill);
        if (container == null) {
            container = new SkillContainer(-1, skill.getCategory());
            container.setSkill(skill, true);
        }
        SkillCastEvent event = EpicFightEventHooks.Player.CAST_SKILL.post(new SkillCastEvent(patch, container));
        String name = player.getGameProfile().getName();
        System.out.println(event.isSkillExecutable() ? "[Epic Fight] " + name + " cast " + id : "[Epic Fight] " + id + " blocked for " + name);
    }
}
