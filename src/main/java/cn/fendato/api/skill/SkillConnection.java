/*
 * Directed link between two skill ids, from one to another.
 */
package cn.fendato.api.skill;

import net.minecraft.resources.ResourceLocation;

public record SkillConnection(ResourceLocation from, ResourceLocation to) {}
