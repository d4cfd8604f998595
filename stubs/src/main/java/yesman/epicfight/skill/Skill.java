// Stand-in for Epic Fight's Skill: a skill of one category, named by its id in the Epic Fight skill registry.
package yesman.epicfight.skill;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

import yesman.epicfight.registry.entries.EpicFightSkills;

public class Skill {
    private final SkillCategories category;

    public Skill(SkillCategories category) {
        this.category = category;
    }

    public SkillCategories getCategory() { return category; }

    /** Its id in the skill registry, or null when it is not registered. */
    public ResourceLocation getRegistryName() {
        return Registry.lookup(EpicFightSkills.REGISTRY.getRegistryKey()).getKey(this);
    }
}
