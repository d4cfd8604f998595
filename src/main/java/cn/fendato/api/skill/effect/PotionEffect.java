/*
 * Keeps a mob effect on the player with infinite duration while the skill is held, with an
 * amplifier that rises with skill level, and clears it on removal. Apply never replaces an
 * existing instance of the same effect whose amplifier is equal or higher. Remove clears that
 * effect whatever its source.
 */
package cn.fendato.api.skill.effect;

import cn.fendato.api.skill.SkillEffect;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * 药水效果效果。
 * <p>
 * 给予或移除玩家的药水效果（缓慢、抗性、速度等）。
 * 玩家在持有技能期间获得永久效果（duration = -1），移除时立即清除该效果。
 * 如果玩家已有相同或更高放大器的同名药水效果，则不会覆盖。
 * </p>
 */
public class PotionEffect extends SkillEffect {

    /** 药水效果 ID（如 minecraft:strength） */
    private final ResourceLocation effectId;
    /** 1 级时的放大器（0 = 等级 I，1 = 等级 II 等） */
    private final int baseAmplifier;
    /** 是否为环境效果（如信标效果，粒子更少） */
    private final boolean ambient;
    /** 是否显示粒子效果 */
    private final boolean showParticles;

    /**
     * @param effectId       药水效果 ID
     * @param baseAmplifier  基础放大器 (0=I, 1=II, ...)
     * @param perLevel       每级加成放大器的乘数
     * @param ambient        是否为环境效果
     * @param showParticles  是否显示粒子
     */
    public PotionEffect(ResourceLocation effectId, int baseAmplifier, double perLevel,
                        boolean ambient, boolean showParticles) {
        super("always", perLevel);
        this.effectId = effectId;
        this.baseAmplifier = baseAmplifier;
        this.ambient = ambient;
        this.showParticles = showParticles;
    }

    @Override
    public void apply(ServerPlayer player, int skillLevel) {
        // An unknown effect id turns both apply and remove into no-ops.
        Holder<MobEffect> effectHolder = BuiltInRegistries.MOB_EFFECT.getHolder(effectId).orElse(null);
        if (effectHolder == null) return;

        // 放大器随技能等级递增
        int amplifier = baseAmplifier + (int) (getPerLevel() * (skillLevel - 1));
        // 不覆盖已有的更高或同等级的同名效果
        MobEffectInstance existing = player.getEffect(effectHolder);
        // An equal amplifier also returns, so an existing effect at that level from another source
        // keeps its own duration.
        if (existing != null && existing.getAmplifier() >= amplifier) return;
        // duration = -1 表示无限持续时间，直到手动移除
        player.addEffect(new MobEffectInstance(effectHolder, -1, amplifier, ambient, showParticles));
    }

    @Override
    public void remove(ServerPlayer player) {
        Holder<MobEffect> effectHolder = BuiltInRegistries.MOB_EFFECT.getHolder(effectId).orElse(null);
        if (effectHolder == null) return;
        player.removeEffect(effectHolder);
    }
}
