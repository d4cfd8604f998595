// Stand-in for Epic Fight's SkillCastEvent: a player about to cast the skill of a container; hooks may stop it.
package yesman.epicfight.api.event.types.player;

import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

public class SkillCastEvent {
    private final ServerPlayerPatch entityPatch;
    private final SkillContainer skillContainer;
    private boolean skillExecutable = true;

    public SkillCastEvent(ServerPlayerPatch entityPatch, SkillContainer skillContainer) {
        this.entityPatch = entityPatch;
        this.skillContainer = skillContainer;
    }

    public ServerPlayerPatch getEntityPatch() { return entityPatch; }

    public SkillContainer getSkillContainer() { return skillContainer; }

    public boolean isSkillExecutable() { return skillExecutable; }

    public void setSkillExecutable(boolean skillExecutable) { this.skillExecutable = skillExecutable; }
}
