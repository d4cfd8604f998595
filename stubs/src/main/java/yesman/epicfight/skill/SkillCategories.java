// Stand-in for Epic Fight's SkillCategories: the categories of the stand-in's skills, with each player's container count.
package yesman.epicfight.skill;

public enum SkillCategories {
    DODGE(1), GUARD(1), PASSIVE(2);

    public final int containers;

    SkillCategories(int containers) {
        this.containers = containers;
    }
}
