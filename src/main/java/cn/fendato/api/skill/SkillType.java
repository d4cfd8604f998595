/*
 * Two kinds of skill; the Skill builder defaults to PASSIVE.
 */
package cn.fendato.api.skill;

public enum SkillType {
    PASSIVE,
    ACTIVE
}
