/*
 * Applies a skill's attribute bonus to a player as a single named modifier on one registry
 * attribute, and takes it off again by that same name. The amount grows linearly with skill level
 * from the base value. Apply replaces any earlier modifier with the same id, so calling it again
 * after a level change updates the bonus instead of stacking a second one. The trigger passed to
 * the parent is fixed as "always".
 */
package cn.fendato.api.skill.effect;

import cn.fendato.api.skill.SkillEffect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * 属性修饰符效果。
 * <p>
 * 通过 Minecraft 原生 AttributeModifier 系统修改玩家属性值。
 * 修饰符 ID 基于技能 ID 自动生成，确保同一技能的修饰符可被正确移除。
 * 移除时仅移除技能添加的特定修饰符，而非重置整个属性。
 * </p>
 */
public class AttributeModifierEffect extends SkillEffect {

    /** 目标属性 ID（如 minecraft:generic.max_health） */
    private final ResourceLocation attributeId;
    /** 修饰符运算方式（加法、乘法、复合乘法） */
    private final AttributeModifier.Operation operation;
    /** 基础数值 */
    private final double baseAmount;
    /** 该属性修饰符的唯一 ID（根据技能 ID 生成，用于精确移除） */
    private final ResourceLocation modifierId;

    /**
     * @param attributeId  目标属性 ID
     * @param op           修饰符运算方式
     * @param baseAmount   基础数值
     * @param perLevel     每级加成
     * @param skillId      技能 ID（用于生成唯一修饰符 ID）
     */
    public AttributeModifierEffect(ResourceLocation attributeId, AttributeModifier.Operation op,
                                   double baseAmount, double perLevel, ResourceLocation skillId) {
        super("always", perLevel);
        this.attributeId = attributeId;
        this.operation = op;
        this.baseAmount = baseAmount;
        // 以技能 ID 为基础生成唯一 modifier ID，确保不同技能不会互相覆盖修饰符
        this.modifierId = ResourceLocation.fromNamespaceAndPath(skillId.getNamespace(), "skill_modifier/" + skillId.getPath());
    }

    @Override
    public void apply(ServerPlayer player, int skillLevel) {
        // An attribute id with no registry entry, or an attribute the player does not have, makes
        // the method return without doing anything.
        Holder<Attribute> attrHolder = BuiltInRegistries.ATTRIBUTE.getHolder(attributeId).orElse(null);
        if (attrHolder == null) return;
        AttributeInstance instance = player.getAttribute(attrHolder);
        if (instance == null) return;

        // Level 1 gets exactly baseAmount; for example, base 4 and perLevel 2 at level 3 give 4 +
        // 2 * 2 = 8.
        double totalAmount = baseAmount + getPerLevel() * (skillLevel - 1);
        // With a zero total the method returns before it looks at any existing modifier.
        if (totalAmount == 0) return;

        // 移除旧的修饰符（如有）并添加更新后的版本
        AttributeModifier existing = instance.getModifier(modifierId);
        if (existing != null) {
            // Removing first keeps exactly one modifier per skill, because the attribute instance
            // rejects adding a second modifier with an id it already holds.
            instance.removeModifier(modifierId);
        }
        instance.addPermanentModifier(new AttributeModifier(modifierId, totalAmount, operation));
    }

    @Override
    public void remove(ServerPlayer player) {
        // No level is needed here, because the id alone identifies the modifier.
        Holder<Attribute> attrHolder = BuiltInRegistries.ATTRIBUTE.getHolder(attributeId).orElse(null);
        if (attrHolder == null) return;
        AttributeInstance instance = player.getAttribute(attrHolder);
        if (instance == null) return;
        // 精确移除该技能添加的修饰符，不影响其他来源
        instance.removeModifier(modifierId);
    }

    public ResourceLocation getAttributeId() { return attributeId; }
    public AttributeModifier.Operation getOperation() { return operation; }
    public double getBaseAmount() { return baseAmount; }
}
