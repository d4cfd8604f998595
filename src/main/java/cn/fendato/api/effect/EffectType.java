package cn.fendato.api.effect;

import cn.fendato.api.skill.SkillEffect;

import com.google.gson.JsonObject;

/**
 * Registry holder for an effect type.
 * @param factory Factory to create an instance of this effect type from JSON
 */
public record EffectType<T extends SkillEffect>(EffectFactory<T> factory) {
    /**
     * One factory per registered type, called with an effect's JSON object to build its instance.
     */
    @FunctionalInterface
    public interface EffectFactory<T extends SkillEffect> {
        T create(JsonObject json);
    }
}
