// Stand-in for Epic Fight's ServerPlayerPatch: a server player's skill containers (one per category, two for passive) and learned skills.
package yesman.epicfight.world.capabilities.entitypatch.player;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategories;
import yesman.epicfight.skill.SkillContainer;

public class ServerPlayerPatch {
    private final ServerPlayer original;
    private final PlayerSkills playerSkills = new PlayerSkills();

    public ServerPlayerPatch(ServerPlayer original) {
        this.original = original;
    }

    public ServerPlayer getOriginal() { return original; }

    public PlayerSkills getPlayerSkills() { return playerSkills; }

    public static class PlayerSkills {
        public final SkillContainer[] skillContainers;
        private final Set<Skill> learned = new HashSet<>();

        PlayerSkills() {
            int slots = 0;
            for (SkillCategories c : SkillCategories.values()) slots += c.containers;
            skillContainers = new SkillContainer[slots];
            int slot = 0;
            for (SkillCategories c : SkillCategories.values()) {
                for (int i = 0; i < c.containers; i++, slot++) skillContainers[slot] = new SkillContainer(slot, c);
            }
        }

        /** The container holding the skill, or null. */
        public SkillContainer getSkillContainer(Skill skill) {
            for (SkillContainer c : skillContainers) if (c.getSkill() == skill) return c;
            return null;
        }

        public boolean hasLearned(Skill skill) { return learned.contains(skill); }

        public void addLearnedSkill(Skill skill) { learned.add(skill); }

        public void removeLearnedSkill(Skill skill) { learned.remove(skill); }

        public boolean hasEmptyContainer(SkillCategories category) { return getFirstEmptyContainer(category) != null; }

        /** The first empty container of the category, or null. */
        public SkillContainer getFirstEmptyContainer(SkillCategories category) {
            for (SkillContainer c : skillContainers) if (c.getCategory() == category && !c.hasSkill()) return c;
            return null;
        }
    }
}
