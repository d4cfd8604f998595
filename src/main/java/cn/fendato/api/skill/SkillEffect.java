/*
 * Base for skill effects: subclasses implement apply, which receives the player's level, and
 * remove, while the trigger string and per-level amount are stored here for them.
 */
package cn.fendato.api.skill;

import net.minecraft.server.level.ServerPlayer;

public abstract class SkillEffect {
    protected final String trigger;
    protected final double perLevel;

    public SkillEffect(String trigger, double perLevel) {
        this.trigger = trigger;
        this.perLevel = perLevel;
    }

    public abstract void apply(ServerPlayer player, int level);
    public abstract void remove(ServerPlayer player);

    public String getTrigger() { return trigger; }
    public double getPerLevel() { return perLevel; }
}
